/*
 * Shows a list of report rows and keeps it refreshed while it is on screen. The constructor
 * inflates the layout, attaches an ItemAdapter and starts a Timer whose task fires once a second.
 * Each tick sends a message to mHandler, which runs the optional refresh Runnable and then
 * notifies the adapter on the handler's thread. Scrolling can force the same refresh, and tapping
 * a finished row opens DetailActivity for its record. Detaching from the window cancels the timer.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.habo.adapter.ItemAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class ItemListView extends LinearLayout {
	public ItemListView(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.report_list, this);
		mListView = (ListView) findViewById(R.id.report_list);
		
		mProgressFileItemAdapter = new ItemAdapter(context);
		
		mListView.setAdapter(mProgressFileItemAdapter);
		
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		// Starts with no delay and repeats every 1000 ms. The task only posts a message, so the
		// adapter is never touched from the timer's own thread.
		mTimer.schedule(mTask, 0, 1000);
	}
	
	/**
	 * A cancelled Timer cannot be scheduled again, and only the constructor schedules it, so
	 * refreshing stops for good once the view is detached.
	 */
	Timer mTimer = new Timer();
	private Runnable mRunnable = null;
	
	public int firstVisibleItem = 0;
	/**
	 * Rows at positions up to and including blackCount count as the "black" part of the list;
	 * mBlack records which side the first visible row was last on.
	 */
	public int blackCount = 0;
	private boolean mBlack = true;
	
	/**
	 * Built with the default Handler constructor, so it is bound to the looper of the thread that
	 * creates this view, and refreshes run there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// The caller's hook runs before the adapter is notified, so any data it updates is
				// seen by the redraw.
				if (mRunnable != null) {
					mRunnable.run();
				}
				mProgressFileItemAdapter.notifyDataSetChanged();
			}
		};
	};
	
	TimerTask mTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	};
	
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			ItemListView.this.firstVisibleItem = firstVisibleItem;
			
			// With blackCount 3, scrolling the first visible row from 3 to 4 turns isBlack from
			// true to false. That triggers one refresh, and further scrolling on the same side
			// does nothing.
			boolean isBlack = ((firstVisibleItem <= blackCount) ? true : false);
			
			if (isBlack != mBlack) {
				if (mRunnable != null) {
					mRunnable.run();
				}
				mProgressFileItemAdapter.notifyDataSetChanged();
				mBlack = isBlack;
			}
			
		}
	};
	
	ListView mListView = null;
	TextView mEmptyTextView = null;
	ItemAdapter mProgressFileItemAdapter = null;
	
	public void notifyDataSetChanged() {
		mProgressFileItemAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDetachedFromWindow() {
		mTimer.cancel();
		super.onDetachedFromWindow();
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows built by ItemViewBase carry their Record as the view tag. A view without a tag
			// is ignored.
			Record r = (Record) view.getTag();
			
			if (r == null) {
				return;
			}
			
			// Only a record whose progress is 102 opens the detail screen; taps on other rows do
			// nothing.
			if (r.progress == 102) {
				showReport(r);
			}
		}
	};
	
	private void showReport(Record r) {
		Intent intent = new Intent(getContext(), DetailActivity.class);
		// The detail address is built from the record's md5, the title from its label, and the
		// deletable extra carries the file path.
		intent.putExtra("INTENT_DETAIL_URL", "https://app.scanservice.example/Scan/detail?md5=" + r.md5);
		intent.putExtra("INTENT_DETIAL_TITLE", r.label);
		intent.putExtra("INTENT_DETAIL_DELETABLE", r.filePath);
		getContext().startActivity(intent);
	}
	
	/**
	 * The runnable runs on the handler's thread before every timer refresh and before every
	 * refresh caused by a scroll. Passing null turns the hook off.
	 */
	public void setRunnableAtListRefresh(Runnable runnable) {
		mRunnable = runnable;  
	}

}
