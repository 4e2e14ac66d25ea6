/*
 * Holds the three scan status strings, from none to processed.
 */
package com.tencent.habo;

import java.util.ArrayList;

class ScanStatuses extends ArrayList {
	ScanStatuses() {
		add("none");
		add("processing");
		add("processed");
	}
}
