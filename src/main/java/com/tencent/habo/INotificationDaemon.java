/*
 * Binder interface for adding and removing AppInfo tasks across processes.
 */
package com.tencent.habo;

import android.os.IInterface;
import android.os.RemoteException;

public interface INotificationDaemon extends IInterface {
	void addTask(AppInfo item) throws RemoteException;
	void removeTask(AppInfo item) throws RemoteException;
}
