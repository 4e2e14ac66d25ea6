/*
 * Merges the apk, archive, document and executable lists from ScanConstants into one list.
 */
package com.tencent.habo;

import java.util.ArrayList;

class SuspiciousExtensions extends ArrayList {
	SuspiciousExtensions() {
		addAll(ScanConstants.apkTypes);
		addAll(ScanConstants.archiveTypes);
		addAll(ScanConstants.documentTypes);
		addAll(ScanConstants.executableTypes);
	}
}
