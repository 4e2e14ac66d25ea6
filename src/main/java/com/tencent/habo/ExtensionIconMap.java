/*
 * Maps each known file extension to its drawable id, so a file type can pick its icon; exe, dll
 * and sys share the generic icon, which is also stored under the key other.
 */
package com.tencent.habo;

import java.util.HashMap;

class ExtensionIconMap extends HashMap {
	ExtensionIconMap() {
		put("apk", R.drawable.ic_apk);
		put("pdf", R.drawable.ic_pdf);
		put("doc", R.drawable.ic_doc);
		put("xls", R.drawable.ic_xls);
		put("ppt", R.drawable.ic_ppt);
		put("zip", R.drawable.ic_zip);
		put("rar", R.drawable.ic_rar);
		put("7z", R.drawable.ic_7z);
		put("html", R.drawable.ic_html);
		put("exe", R.drawable.ic_other);
		put("dll", R.drawable.ic_other);
		put("sys", R.drawable.ic_other);
		put("other", R.drawable.ic_other);
	}
}
