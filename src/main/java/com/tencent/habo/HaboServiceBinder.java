/*
 * Binder handed out by HaboService; it creates one UploadManager and one ScanNotifier and returns
 * those same instances on every call.
 */
package com.tencent.habo;

class HaboServiceBinder extends ServiceManagerStub {
	final HaboService service;
	
	private UploadManager manager = new UploadManager();
	private ScanNotifier notifier;
	
	
	HaboServiceBinder(HaboService service) {
		this.service = service;
		this.notifier = new ScanNotifier(service);
	}
	@Override
	public IUploadManager getUploadManager() {
		return manager;
	}
	
	@Override
	public INotificationDaemon getNotificationDaemon() {
		return notifier;
	}
}
