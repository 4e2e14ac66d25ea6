/*
 * A LinearLayout that always measures itself at exactly 1.2 times the screen width, whatever width
 * its parent offers, so it overflows a horizontal scroller by a fifth of the screen.
 */
package com.tencent.habo.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class CustomViewForSlide extends LinearLayout {

    public  CustomViewForSlide(Context context) {
        super(context);
    }

    public CustomViewForSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewForSlide(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    public void onMeasure(int spec_width, int spec_height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels ;
        // The height spec passes through unchanged; e.g. a screen 1080 pixels wide gives 1296,
        // truncated by the int cast.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (windowWidth*1.2),MeasureSpec.EXACTLY),spec_height);
    }
}
