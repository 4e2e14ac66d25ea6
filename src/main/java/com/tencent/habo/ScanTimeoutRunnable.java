package com.tencent.habo;

import android.view.View;

class ScanTimeoutRunnable implements Runnable {
    final ScanClickListener owner;

    ScanTimeoutRunnable(ScanClickListener owner) {
        this.owner = owner;
    }

    public void run() {
        // only act if scanning is still running and no newer click replaced this runnable
        if (MainActivity.scanning && owner.pendingRunnable == this) {
            owner.activity.functionAnimation.setVisibility(View.GONE);
            owner.activity.scanningContainer.setVisibility(View.VISIBLE);
            owner.activity.scanAnimator.start();
        }
    }
}
