/*
 * Shows the scan history list: on create and on each new intent it reads ScanHistory's items,
 * shows or hides the empty-list text, and hands the items' md5 values to ScanResultUpdater to
 * query on a background pool.
 */
package com.tencent.habo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class UploadHistoryActivity extends Activity {
	private ListView listView = null;
	private TextView emptyText = null;

	BaseAdapter adapter = new UploadHistoryAdapter(this);
	private View.OnClickListener backClickListener = new UploadHistoryCloseListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_history);
		listView = (ListView) findViewById(R.id.upload_listview);
		listView.setAdapter(adapter);
		
		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		TextView label = (TextView) findViewById(R.id.label);
		label.setText("上传历史");
		backButton.setOnClickListener(backClickListener);
		
		// Must be found before loadHistory runs, because loadHistory changes its visibility.
		emptyText = (TextView) findViewById(R.id.empty_text);
		
		loadHistory();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		loadHistory();
	}
	
	private void loadHistory() {
		List<AppInfo> list = getHistory();
		
		if (list.size() != 0) {
			emptyText.setVisibility(View.GONE);
			
			// For three history items this holds three md5s in list order.
			String[] md5s = new String[list.size()];
			
			for (int i = 0; i < list.size(); i++) {
				md5s[i] = list.get(i).md5;
			}
			
			ScanResultUpdater queryThread = new ScanResultUpdater(this);
			// The thread pool executor lets this query run alongside other AsyncTasks instead of
			// queuing behind them on the default serial executor.
			queryThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, md5s);
		}
		else {
			emptyText.setVisibility(View.VISIBLE);
		}
	}
	
	List getHistory() {
		return ScanHistory.getInstance().getItems();
	}
}
