/*
 * Extension list for Android packages, holding only apk.
 */
package com.tencent.habo;

import java.util.ArrayList;

class ApkExtensions extends ArrayList {
	ApkExtensions() {
		add("apk");
	}
}
