/*
 * Extension list for archive files: zip, rar and 7z.
 */
package com.tencent.habo;

import java.util.ArrayList;

class ArchiveExtensions extends ArrayList {
	ArchiveExtensions() {
		add("zip");
		add("rar");
		add("7z");
	}
}
