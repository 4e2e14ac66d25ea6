/*
 * ServiceConnection that holds the bound IServiceManager in a volatile field, set by
 * onServiceConnected and cleared by onServiceDisconnected. getNotificationDaemon and
 * getUploadManager wait briefly for the binding and then fetch their sub-interface from it.
 */
package com.tencent.habo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class ServiceManagerBridge implements ServiceConnection {
	private static ServiceManagerBridge instance = null;
	private volatile IServiceManager serviceManager = null;
	
	public static ServiceManagerBridge getInstance(){
		if(null == instance){
			synchronized(ServiceManagerBridge.class){
				if(null == instance){
					instance = new ServiceManagerBridge();
				}
			}
		}
		
		return instance;
	}
	/**
	 * While unbound, sleeps up to five times with the interval doubling each time: 100, 200, 400,
	 * 800 and 1600 ms, about 3.1 s in all. Returns null if still unbound, if the remote call
	 * throws RemoteException or if the sleep is interrupted. This blocks the calling thread.
	 */
	public INotificationDaemon getNotificationDaemon(){
		INotificationDaemon ret = null;
		int retry = 0;
		int interval = 100;
		try {
			while(retry++ < 5 && null == serviceManager) {
				Thread.sleep(interval);
				interval += interval;
			}
			if(null == serviceManager) {
				AppLog.logError("ServiceManagerBridge getNotificationDaemon mServiceManager == null");
			} else {
				ret = serviceManager.getNotificationDaemon();
			}
		} catch (RemoteException e) {
			AppLog.logException("", e);
		} catch (InterruptedException e) {
			AppLog.logException("", e);
		}
		
		return ret;
	}
    
	/**
	 * Same wait-and-retry schedule as getNotificationDaemon, but fetches the upload manager; null
	 * on timeout or failure.
	 */
	public IUploadManager getUploadManager(){
		IUploadManager ret = null;
		int retry = 0;
		int interval = 100;
		try {
			while(retry++ < 5 && null == serviceManager) {
				Thread.sleep(interval);
				interval += interval;
			}
			if(null == serviceManager) {
				AppLog.logError("ServiceManagerBridge getUploadManager mServiceManager == null");
			} else {
				ret = serviceManager.getUploadManager();
			}
		} catch (RemoteException e) {
			AppLog.logException("", e);
		} catch (InterruptedException e) {
			AppLog.logException("", e);
		}
		
		return ret;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("devuser", "@@@ServiceManagerBridge onServiceConnected");
		// Turns the raw binder into the IServiceManager interface; the volatile write makes it
		// visible to threads polling in the getters.
		serviceManager = ServiceManagerStub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d("devuser", "@@@ServiceManagerBridge onServiceDisconnected");
		serviceManager = null;
	}
}
