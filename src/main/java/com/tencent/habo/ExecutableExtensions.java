/*
 * Extension list for executable types: html, exe, dll and sys.
 */
package com.tencent.habo;

import java.util.ArrayList;

class ExecutableExtensions extends ArrayList {
	ExecutableExtensions() {
		add("html");
		add("exe");
		add("dll");
		add("sys");
	}
}
