package com.tencent.habo;

import android.content.DialogInterface;

class UploadDialogListener implements DialogInterface.OnClickListener {
    final UploadClickListener owner;

    UploadDialogListener(UploadClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.activity.networkChecked = false;
        owner.activity.unknownApps = ScanRecordStore.getInstance().getItemsBySafeType(new String[]{"unkown"});
        OneKeyUploadTask localOneKeyUploadTask = new OneKeyUploadTask(owner.activity);
        localOneKeyUploadTask.execute(new AppInfo[0]);
    }
}
