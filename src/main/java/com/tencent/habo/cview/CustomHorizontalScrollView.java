/*
 * A horizontal scroll view that, when a drag ends, snaps fully to whichever end is nearer. At most
 * one instance is left snapped to the right at a time. The static focusedView holds the instance
 * last snapped right. The next touch on any instance scrolls that one back to the left and clears
 * it before normal touch handling runs.
 */
package com.tencent.habo.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.tencent.habo.AppLog;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    public  CustomHorizontalScrollView(Context context) {
        super(context);
    }
    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomHorizontalScrollView(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
    }
    public static CustomHorizontalScrollView focusedView = null;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(focusedView != null) {
            AppLog.logDebug("fullScroll FOCUS_LEFT");
            focusedView.fullScroll(View.FOCUS_LEFT);
            focusedView = null;
        }

        boolean ret = false;
        if(focusedView != null && (focusedView != this)) {
            ret = true;
        } else {
            ret = super.onTouchEvent(ev);
            AppLog.logDebug(String.format("super.onTouchEvent:%d,%b",ev.getAction(), ret));
        }

        if(ev.getAction() == MotionEvent.ACTION_UP) {
            // Scrollable distance is content width minus visible width; e.g. range 1200 and extent
            // 1000 give 200, so an offset of 150 passes the 100 midpoint and snaps right.
            int hRange = computeHorizontalScrollRange()-computeHorizontalScrollExtent();
            int hoffset = computeHorizontalScrollOffset();
            AppLog.logDebug(String.format("range:%d,offset:%d",hRange,hoffset));
            if(hoffset > (hRange/2)) {
                fullScroll(View.FOCUS_RIGHT);
                focusedView = this;
            } else {
                fullScroll(View.FOCUS_LEFT);
            }
        }
        return ret;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
}
