/*
 * Lets the user add APK files or scanned QR texts to the shared FileRecordStore and follow their
 * checks. The popup menu and two on-screen buttons open either the QR capture screen with request
 * code 1 or the file selector with request code 2. onActivityResult turns each result into an
 * AppInfo with status -3 and safe type "unkown", stores it, and starts a background task on the
 * thread pool. The list adapter reads the store, and a handler redraws the list every second so
 * progress changes appear.
 */
package com.tencent.habo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.habo.AppInfo;
import com.tencent.habo.AppLog;
import com.tencent.habo.FileRecordStore;
import com.tencent.habo.HaboUtils;
import com.tencent.habo.R;
import com.tencent.habo.adapter.SwipeDeleteAdapter;
import com.tencent.habo.scan.ApkCheckTask;
import com.tencent.habo.scan.CloudScanTask;

import java.io.File;

public class FileScanActivity extends Activity {
	
	/**
	 * Built once in onCreate by showPopup and shared with the listeners that show and close it.
	 */
	PopupWindow popupWindow = null;
	private PackageManager packageManager = null;
	Handler handler = new Handler();
	BaseAdapter adapter = null;
	/**
	 * Start time in milliseconds for logElapsed. The QR click sets it and each log resets it.
	 */
	long lastTime = 0;
	/**
	 * Created once so the popup rows and the on-screen buttons share the same handlers.
	 */
	private View.OnClickListener qrListener = new QrScanClickListener(this);
	private View.OnClickListener fileListener = new FilePickClickListener(this);
	private View.OnClickListener dismissListener = new CloseClickListener(this);
	
	/**
	 * Can be called at any time: a popup that was never built or is already hidden is left alone.
	 */
	final void dismissPopup() {
		
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
	}
	
	/**
	 * Logs the milliseconds since lastTime under the label, then restarts the clock. For example,
	 * label "x" with 250 ms passed logs "x:250".
	 */
	final void logElapsed(String label) {
		
		AppLog.logDebug(String.format("%s:%d",label,System.currentTimeMillis() - lastTime));
		lastTime = System.currentTimeMillis();
		
	}
	
	/**
	 * Reads the archive at path without installing it and fills an AppInfo with label, icon, PNG
	 * icon bytes, package name and signature MD5. Returns null when the package manager cannot
	 * parse the file.
	 */
	private AppInfo parseApk(String path) {
		
		AppInfo app = new AppInfo();
		
		app.filePath = path;
		
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES |
				PackageManager.GET_SIGNATURES);
		
		if (packageInfo != null) {
			
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			// An archive read this way has no source paths set, so both are pointed at the file
			// before the label and icon are loaded from it.
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			app.label = appInfo.loadLabel(packageManager).toString();
			app.icon = appInfo.loadIcon(packageManager);
			
			if (app.icon != null) {
				
				app.iconBytes = HaboUtils.drawableToPngBytes(app.icon);
				
			}
			
			app.packageName = appInfo.packageName;
			
			// Only the first signature is hashed, and an archive with no signatures leaves
			// signatureMd5 unset.
			if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
				
				app.signatureMd5 = HaboUtils.getByteMd5(packageInfo.signatures[0].toByteArray());
				
			}

			HaboUtils.getMd5AndSha1(app);
		}
		else {
			
			app = null;
			
		}
		
		return app;
	}
	
	/**
	 * Builds the popup once without showing it, and ShowMenuClickListener displays it later. Row
	 * one opens the QR scanner and row two opens the file selector. Row three is hidden even
	 * though it has the close handler.
	 */
	private void showPopup() {
		
		View contentView = getLayoutInflater().inflate(R.layout.popup, null);
		
		// The last argument makes the popup focusable.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.linear_layout_container);
		TextView row1 = (TextView) contentView.findViewById(R.id.text_row1);
		TextView row2 = (TextView) contentView.findViewById(R.id.text_row2);
		TextView row3 = (TextView) contentView.findViewById(R.id.text_row3);
		row1.setText("扫一扫");
		row2.setText("Sdcard");
		row3.setVisibility(View.GONE);
		row1.setOnClickListener(qrListener);
		row2.setOnClickListener(fileListener);
		row3.setOnClickListener(dismissListener);
		// Touching anywhere on the content layout also closes the popup.
		layout.setOnTouchListener(new DismissTouchListener(this));
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.logDebug(String.format("requestCode:%d resultCode:%d", requestCode, resultCode));
		
		// The QR branch runs when the capture screen returns RESULT_CANCELED. A null data intent
		// ends the method at once.
		if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
			
			if (data == null) {
				
				return;
			}
			
			String url = data.getStringExtra("INTENT_SCAN_RESULT");
			
			// A non-empty scan text becomes a URL record: the label gets a "URL:" prefix, filePath
			// holds the text, and ApkCheckTask checks it in the background. An empty or missing
			// text only shows an error toast.
			if (url != null && !url.equals("")) {
				
				AppInfo app = new AppInfo();
				app.label = "URL:" + url;
				app.filePath = url;
				app.packageName = "URL";
				app.status = -3;
				app.safeType = "unkown";
				FileRecordStore.getInstance().add(app);
				new ApkCheckTask(adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, app);
				
			} else {
				
				Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
				
			}
		
		}
		
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			
			if (data == null) {
				
				return;
			}
			
			String path = data.getStringExtra("INTENT_FILE_SELECTED");
			
			// A missing path is replaced with a placeholder so it still goes through the existence
			// check below.
			if (path == null || path.equals("")) {
				
				path = "error";
			}
			
			File file = new File(path);
			
			if (!file.exists()) {
				
				Toast.makeText(this, path + "文件不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			
			//已有此文件的记录时不再处理
			if(FileRecordStore.getInstance().containsPath(path)) {
				
				return;
				
			}
			
			// Only a file that exists and has no record yet is parsed, so picking the same path
			// twice adds one record.
			AppInfo appInfo = parseApk(path);
			
			if (appInfo == null) {
				
				Toast.makeText(this, path + "不是有效apk文件", Toast.LENGTH_SHORT).show();
				
			} else {
				
				// Status -3 is the value SwipeDeleteAdapter tests for its cloud-checking row, and
				// the record keeps it until CloudScanTask changes it.
				appInfo.status = -3;
				appInfo.safeType = "unkown";
				FileRecordStore.getInstance().add(appInfo);
				new CloudScanTask(adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appInfo);

			}

		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_scan);
		LinearLayout pick = (LinearLayout)findViewById(R.id.linear_pick_file);
		LinearLayout qrcode = (LinearLayout)findViewById(R.id.linear_qrcode);
		
		
		pick.setOnClickListener(fileListener);
		qrcode.setOnClickListener(qrListener);
		
		// parseApk reads this field, so it must be set before any activity result arrives.
		packageManager = getPackageManager();
		
		TextView text = (TextView) findViewById(R.id.text_title);
		LinearLayout back = (LinearLayout) findViewById(R.id.button_back);
		back.setOnClickListener(new BackClickListener(this));
		text.setText("文件扫描");
		ListView list = (ListView) findViewById(R.id.listview_scan);
		// The adapter reads FileRecordStore on every call, so the list shows records added here
		// and updates from the background tasks.
		adapter = new SwipeDeleteAdapter(this);
		list.setAdapter(adapter);
		// The popup is built here but stays hidden. The menu that would show it is also hidden, so
		// only the two buttons open the pickers.
		showPopup();
		LinearLayout menu = (LinearLayout) findViewById(R.id.linear_layout_menu);
		menu.setOnClickListener(new ShowMenuClickListener(this));
		menu.setVisibility(View.GONE);
		
		// Starts the refresh loop after one second. RefreshRunnable posts itself again each time
		// it runs.
		handler.postDelayed(new RefreshRunnable(this),1000);

	}
	

	
	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
	}
	

}
