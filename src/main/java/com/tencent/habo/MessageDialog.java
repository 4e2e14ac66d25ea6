/*
 * Shows a custom dialog with a message and two buttons. The setters only store text and callbacks;
 * onCreate, which runs when the dialog is first shown, copies them into the views, so setters
 * called after that do not change what is on screen. No setter exists for the title, so it always
 * keeps its default.
 */
package com.tencent.habo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class MessageDialog extends Dialog {

	private TextView titleView = null;

	private TextView messageView = null;

	private TextView positiveButton = null;
	
	private TextView negativeButton = null;

	private String title = "提示";

	private String message = "";

	private String positiveText = "确定";

	private String negativeText = "取消";
	
	/**
	 * Built during field initialization with this dialog; each one calls the matching callback, if
	 * any, and then dismisses.
	 */
	private View.OnClickListener positiveListener = new DialogPositiveListener(this);

	private View.OnClickListener negativeListener =  new DialogNegativeListener(this);

	DialogInterface.OnClickListener positiveCallback = null;
	DialogInterface.OnClickListener negativeCallback = null;

	public MessageDialog(Context context) {
		super(context);
	} 

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPositiveButton(String text,
			DialogInterface.OnClickListener callback) {
		this.positiveText = text;
		this.positiveCallback = callback;
	}

	public void setNegativeButton(String text,
			DialogInterface.OnClickListener callback) {
		this.negativeText = text;
		this.negativeCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because the window rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The layout must supply all four ids below; a missing button id leaves a null view, and
		// setOnClickListener then fails.
		setContentView(R.layout.custom_dialog);
		
		titleView = (TextView)findViewById(R.id.title);
		messageView = (TextView)findViewById(R.id.message);
		positiveButton = (TextView)findViewById(R.id.positive_button);
		negativeButton  = (TextView)findViewById(R.id.negative_button);
		
		positiveButton.setOnClickListener(positiveListener);
		negativeButton.setOnClickListener(negativeListener);
		
		titleView.setText(this.title);
		messageView.setText(this.message);
		positiveButton.setText(this.positiveText);
		negativeButton.setText(this.negativeText);
	} 

}
