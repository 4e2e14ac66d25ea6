/*
 * Keeps upload tasks keyed by file path and runs each as a FileUploadTask on a fixed pool of five
 * threads. Each path owns one UploadTaskState shared with its task, so status and message queries
 * read what the upload thread writes. Removal only raises the cancelled flag; the running upload
 * sees it on its next progress report and ends with 104. StatusPollTask reads and updates
 * pendingScans.
 */
package com.tencent.habo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadManager extends UploadManagerStub {

	// 固定5个线程，队列满时由调用线程执行
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 1,
			TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(1000),
			new ThreadPoolExecutor.CallerRunsPolicy());

	// 文件路径到上传任务状态的映射
	private Map tasks = new HashMap();

	Map pendingScans = new ConcurrentHashMap();
	private Runnable statusPoller = new StatusPollTask(this);

	@Override
	public List getUploadList() {
		synchronized (tasks) {
			List uploads = new LinkedList();
			uploads.addAll(tasks.keySet());
			return uploads;
		}
	}

	@Override
	public void addUpload(String path) {
		

		UploadTaskState state = new UploadTaskState();
		synchronized (tasks) {
			// Adding the same path again replaces its state, so later queries and removal see only
			// the newest task.
			tasks.put(path, state);
			executor.execute(new FileUploadTask(path, state, null,
					"https://api.filescan.example/Upload/upFile"));
		}
	}

	@Override
	public void removeUpload(String path) {
		// 获得上传任务对象
		synchronized (tasks) {
			UploadTaskState state = (UploadTaskState) tasks.get(path);
			// state为空，出错
			if (state == null) {
				AppLog.logError("UploadManager removeTask null");
				return;
			}

			// 设置取消标记，让上传线程退出
			state.cancelled = true;
			// 从任务表中删除任务
			tasks.remove(path);
		}
	}

	@Override
	public int getUploadStatus(String path) {
		synchronized (tasks) {
			// 获得上传任务对象
			UploadTaskState task = (UploadTaskState) tasks.get(path);
			// 任务为空，出错
			if (task == null) {
				AppLog.logError("UploadManager getTaskProgress null");
				// An unknown or removed path reads as 0, not the initial -1.
				return 0;
			}

			return task.progress;
		}

	}

	@Override
	public String getUploadMessage(String path) {
		synchronized (tasks) {
			// 获得上传任务对象
			UploadTaskState task = (UploadTaskState) tasks.get(path);
			// 任务为空，出错
			if (task == null) {
				AppLog.logError("UploadManager getTaskResult null");
				return "";
			}

			return task.message;
		}

	}

}
