/*
 * Confirm-button handler for MessageDialog that calls the positive callback, if set, with a null
 * dialog and which 0, then always dismisses.
 */
package com.tencent.habo;

import android.view.View;

class DialogPositiveListener implements View.OnClickListener {

	final MessageDialog dialog;

	DialogPositiveListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (dialog.positiveCallback != null) {
			dialog.positiveCallback.onClick(null, 0);
		}
		
		dialog.dismiss();
	}
}
