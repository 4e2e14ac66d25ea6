package com.tencent.habo;

/** Test inputs that the analysis service recognises by their content. */
final class AnalysisData {
	private AnalysisData() {
	}

	/** The EICAR anti-virus test string, split so that no scanner flags this file. */
	static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
}
