/*
 * Forwards clicks on a row's action button to that row's onActionClick.
 */
package com.tencent.habo;

import android.view.View;

class ReportItemClickListener implements View.OnClickListener {
    final ReportItemView owner;

    ReportItemClickListener(ReportItemView owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
    	owner.onActionClick(view);
    }
}
