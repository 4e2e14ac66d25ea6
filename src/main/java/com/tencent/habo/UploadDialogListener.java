/*
 * After the user accepts uploading over mobile data, collects every "unkown" scan record and runs
 * OneKeyUploadTask, mirroring UploadClickListener's non-mobile path.
 */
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
        OneKeyUploadTask task = new OneKeyUploadTask(owner.activity);
        task.execute(new AppInfo[0]);
    }
}
