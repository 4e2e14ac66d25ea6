/*
 * Settings screen: builds a fixed list of four menu items, shows it through SettingAdapter, routes
 * taps to SettingItemClickListener and closes on the back button. The version text comes from
 * UpdateManager.versionName.
 */
package com.tencent.habo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class SettingActivity extends Activity {
	private Runnable updateRunnable = new VersionCheckRunnable(this);
	private Runnable feedbackRunnable = new OpenForumRunnable(this);
	private Runnable historyRunnable = new OpenUploadHistoryRunnable(this);
	
	private static int TYPE_NONE = 0;
	static int TYPE_TOGGLE = 1;
	static int TYPE_ACTION = 2;
	
	/**
	 * Built at construction after the three runnables above, because field initializers run in
	 * order; the last three items carry those runnables, while the first has none and uses
	 * TYPE_ACTION.
	 */
	SettingItem[] menuItems = {
			new SettingItem(this, "任务完成后通知", null, TYPE_ACTION, null),
			new SettingItem(this, "上传历史", null, TYPE_NONE, historyRunnable),
			new SettingItem(this, "反馈", null, TYPE_NONE, feedbackRunnable),
			new SettingItem(this, "版本更新", null, TYPE_NONE, updateRunnable)
	};
	
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new NotificationSwitchListener(this);
	View.OnClickListener onClickListener = new NotificationToggleListener(this);
	
	private View.OnClickListener backClickListener = new FinishClickListener(this);
			
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Must come before content is set, because Android rejects window features requested
		// afterward.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.setting_layout);
        
        // inflater stays null until this point, so code that reads it must run after onCreate.
        inflater = LayoutInflater.from(this);
        TextView versionView = (TextView) findViewById(R.id.version);
        versionView.setText(UpdateManager.versionName);
        
        listView = (ListView) findViewById(R.id.file_analyse_list_view);
        
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);

		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(backClickListener);
	}
	
	/**
	 * Although declared below onCreate, this listener and the adapter are created with the object,
	 * so both exist when onCreate uses them.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new SettingItemClickListener(this);
		
	LayoutInflater inflater = null;
	private ListView listView = null;
	
	private BaseAdapter adapter = new SettingAdapter(this);
}
