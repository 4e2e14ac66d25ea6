/*
 * After the user accepts uploading over mobile data, blocks further upload clicks and starts the
 * quota check for the owning row on the thread pool; UploadRuleCheckTask reopens uploads when it
 * finishes.
 */
package com.tencent.habo;

import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.concurrent.Executor;

class UploadConfirmDialogListener implements DialogInterface.OnClickListener {
    final UploadItemView owner;

    UploadConfirmDialogListener(UploadItemView owner) {
    	this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        UploadItemView.uploadAllowed = false;
		UploadRuleCheckTask ruleTask = new UploadRuleCheckTask(owner);
		Executor exec = AsyncTask.THREAD_POOL_EXECUTOR;
		ruleTask.executeOnExecutor(exec, owner.item);
    }
}
