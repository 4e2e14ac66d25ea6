/*
 * Holds the five verdict strings, from black to downloadFailed.
 */
package com.tencent.habo;

import java.util.ArrayList;

class VerdictStates extends ArrayList {
	VerdictStates() {
		add("black");
		add("white");
		add("unkown");
		add("notofficial");
		add("downloadFailed");
	}
}
