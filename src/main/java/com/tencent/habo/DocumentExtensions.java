/*
 * Extension list for document files: pdf, doc, xls and ppt.
 */
package com.tencent.habo;

import java.util.ArrayList;

class DocumentExtensions extends ArrayList {
	DocumentExtensions() {
		add("pdf");
		add("doc");
		add("xls");
		add("ppt");
	}
}
