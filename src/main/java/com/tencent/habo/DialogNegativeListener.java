/*
 * Cancel-button handler for MessageDialog that calls the negative callback, if set, with a null
 * dialog and which 1, then always dismisses.
 */
package com.tencent.habo;

import android.view.View;

class DialogNegativeListener implements View.OnClickListener {

	final MessageDialog dialog;

	DialogNegativeListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (dialog.negativeCallback != null) {
			dialog.negativeCallback.onClick(null, 1);
		}
		
		dialog.dismiss();
	}
}
