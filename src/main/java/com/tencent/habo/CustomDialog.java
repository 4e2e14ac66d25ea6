/*
 * Shows a dialog with no window title bar, built from the custom_dialog layout, with a title, a
 * message and two text buttons. The setters only store strings and listeners. onCreate copies them
 * into the views when the dialog is created, so a setter called on an already created dialog has
 * no visible effect. Each button runs its optional listener and then dismisses the dialog.
 */
package com.tencent.habo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    private TextView mTitle;
    private TextView mMessage;
    private TextView mPositiveButton;
    private TextView mNegativeButton;
    private String mStringTitle;
    private String mStringMessage;
    private String mStringPositiveButton;
    private String mStringNegativeButton;
    private View.OnClickListener mPostiveListener;
    private View.OnClickListener mNegativeListener;
    private android.content.DialogInterface.OnClickListener mCustomPostiveListener;
    private android.content.DialogInterface.OnClickListener mCustomNegativeListener;
    
    public CustomDialog(Context context) {
        super(context);
        
        mTitle = null;
        mMessage = null;
        mPositiveButton = null;
        mNegativeButton = null;
        // Default title and button captions, kept until the setters replace them.
        mStringTitle = "提示";
        mStringMessage = "";
        mStringPositiveButton = "确定";
        mStringNegativeButton = "取消";
        
        mPostiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomPostiveListener != null) {
                    // The listener gets a null dialog and 0 as which, not
                    // DialogInterface.BUTTON_POSITIVE, so callers must not use the dialog
                    // argument.
                    mCustomPostiveListener.onClick(null, 0);
                }
                CustomDialog.this.dismiss();
            }
        };
        
        mNegativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomNegativeListener != null) {
                    // The negative listener gets a null dialog and 1 as which.
                    mCustomNegativeListener.onClick(null, 1);
                }
                CustomDialog.this.dismiss();
            }
        };
        
        // Listeners stay null until a button setter supplies one; a null listener means the button
        // only dismisses.
        mCustomPostiveListener = null;
        mCustomNegativeListener = null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView; Android refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.custom_dialog);
        mTitle = (TextView)findViewById(R.id.title);
        mMessage = (TextView)findViewById(R.id.message);
        mPositiveButton = (TextView)findViewById(R.id.positive_button);
        mNegativeButton = (TextView)findViewById(R.id.negative_button);
        
        mPositiveButton.setOnClickListener(mPostiveListener);
        mNegativeButton.setOnClickListener(mNegativeListener);
        
        mTitle.setText(mStringTitle);
        mMessage.setText(mStringMessage);
        mPositiveButton.setText(mStringPositiveButton);
        mNegativeButton.setText(mStringNegativeButton);
    }
    
    /**
     * Sets the dialog's title text; it takes effect only if called before the dialog is first
     * shown.
     */
    public void setTile(String title) {
        mStringTitle = title;
    }
    
    public void setMessage(String msg) {
        mStringMessage = msg;
    }
    
    public void setPositiveButton(String text, android.content.DialogInterface.OnClickListener listener) {
        mStringPositiveButton = text;
        mCustomPostiveListener = listener;
    }
    
    public void setNegativeButton(String text, android.content.DialogInterface.OnClickListener listener) {
        mStringNegativeButton = text;
        mCustomNegativeListener = listener;
    }
}
