/*
 * Binder interface whose two calls hand out the upload manager and the notification daemon
 * interfaces.
 */
package com.tencent.habo;

import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceManager extends IInterface {
	IUploadManager getUploadManager() throws RemoteException;
	INotificationDaemon getNotificationDaemon() throws RemoteException;
}
