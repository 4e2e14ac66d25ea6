/*
 * Row offering to upload a file. The constructor shows the file's size, or the stored result when
 * progress is 103, and greys out the button if the file is missing. A click checks size and
 * network, asks for confirmation when not on wifi, and runs UploadTask to fetch the remaining
 * upload quota. If the quota allows, upload() queues the file with UploadManagerBridge and saves
 * the record.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ItemViewUpload extends ItemViewBase {

	/**
	 * Static, so it is shared by every upload row: while one quota check is running, clicks on any
	 * upload row are ignored.
	 */
	private static boolean isFinished = true;
	private long mFileSize = 0;
	
	public ItemViewUpload(Context context, Record record, BaseAdapter adapter) {
		super(context, record, adapter, R.layout.item_upload);

		mItemButton.setText("上传");
		
		File file = new File(record.filePath);
		if (file.exists()) {
			// At progress 103, the stored result replaces the size, falling back to a fixed label
			// when the result is null or empty.
			if (mRecord.progress == 103) {
				if (mRecord.result != null && mRecord.result.isEmpty() == false) {
					mItemState.setText(mRecord.result);
				} else {
					mItemState.setText("未知");
				}
			} else {
				// mFileSize is set only here. For a missing file or progress 103 it stays 0, and
				// the size limit in onClick never blocks those rows.
				mFileSize = file.length();
				mItemState.setText(HaboUtil.getFileSizeString(file.length()));
			}
			mItemButton.setBackgroundResource(R.drawable.button_nostroke_green);
			mItemButton.setTextColor(Color.rgb(0x00, 0xc0, 0x47));
		} else {
			mItemState.setText("文件丢失");	
			mItemButton.setEnabled(false);
			mItemButton.setBackgroundResource(R.drawable.button_nostroke_gray);
			mItemButton.setTextColor(Color.rgb(0xac, 0xac, 0xac));
		}
	}

	@Override
	protected void onClick(View v) {		
		HaboLog.d("onClick:" + String.valueOf(isFinished));
		if (isFinished == false) {
			return;
		}
		// 52428800 bytes is 50 × 1024 × 1024, so files of exactly 50 MiB are still allowed.
		if (mFileSize > 52428800L) {
			HaboUtil.Toast(mContext, "目前不支持超过50M的文件上传", Gravity.CENTER);
		} else if (HaboUtil.checkNetState(mContext) == false) {
			// do nothing
		} else {
			// Only the confirm choice of the dialog starts the check; the other button has no
			// listener, so nothing happens.
			if (HaboUtil.isWifiConnected(mContext)) {
				isFinished = false;
				new UploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mRecord);
			} else {
				HaboUtil.DialogYesNo(mContext, "您不在wifi环境，上传将消耗很大流量，是否继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isFinished = false;
						new UploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mRecord);
					}
				}, null);
			}
		}
	}
	
	private class UploadTask extends AsyncTask<Record, String, Integer> {

		@Override
		protected Integer doInBackground(Record... params) {
			Integer left = null;
			try {
				String url = "https://app.scanservice.example/Login/checkUploadRule";
				Map<String, String> header = new HashMap<String, String>();
				Map<String, String> param = new HashMap<String, String>();
				// The request carries the login token as a cookie. The reply must be JSON with a
				// "left" field.
				header.put("cookie", "token=" + Authorize.getToken());
				String str = HaboUtil.httpPost(url, header, param);
				JSONObject json = new JSONObject(str);
				left = Integer.valueOf(json.get("left").toString());

			} catch (Exception e) {
				HaboLog.e("", e);
			}
			return left;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Cleared before the result is checked, so a failed or refused check lets the next
			// click try again.
			isFinished = true;
			if (result == null) {
				HaboUtil.Toast(mContext, "网络异常", Gravity.CENTER);
			}
			else if (result != 0 && result >= ReportManager.getInstance().getUploadingCount()) {
				upload();
			} else {
				HaboUtil.Toast(mContext, "您当天上传次数过多", Gravity.CENTER);
			}
		}
	}
	
	private void upload() {
		// The record is marked -1 before the task is queued and saved, so the next rebuild shows
		// it as uploading.
		mRecord.progress = -1;

		UploadManagerBridge.getInstance().addTask(mRecord.filePath);
		
		// Only types 2 and 1 are saved; other types are queued but not stored.
		if (mItemType == 2) {
			ReportManager.getInstance().updateRecord(mRecord);
		}
		if (mItemType == 1) {
			ReportFileManager.getInstance().updateRecord(mRecord);
		}
		mAdapter.notifyDataSetChanged();
	}
}
