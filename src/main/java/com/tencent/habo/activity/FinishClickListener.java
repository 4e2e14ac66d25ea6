/*
 * Closes the file selector without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.tencent.habo.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final FileSelectorActivity owner;
	
	FinishClickListener(FileSelectorActivity owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	public void onClick(View v) {
		owner.finish();
	}

}
