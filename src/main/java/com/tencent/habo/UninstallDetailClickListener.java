/*
 * Opens the owning row's detail page for its item when the detail button is clicked.
 */
package com.tencent.habo;

import android.view.View;

class UninstallDetailClickListener implements View.OnClickListener {
    final UninstallItemView owner;

    UninstallDetailClickListener(UninstallItemView owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.showDetail(owner.item);
    }
}
