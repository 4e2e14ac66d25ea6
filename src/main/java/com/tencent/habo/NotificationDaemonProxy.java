/*
 * Client side of the notification daemon binder: each call writes the interface token, a presence
 * flag and the parcelled AppInfo, makes a synchronous transact and rethrows any exception the
 * remote side reported. The write order must match what NotificationDaemonStub reads.
 */
package com.tencent.habo;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class NotificationDaemonProxy implements INotificationDaemon {
	private IBinder remote;
    
    NotificationDaemonProxy(IBinder remote) {
    	this.remote = remote;
    }
    
    @Override
	public void addTask(AppInfo item) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try {
			_data.writeInterfaceToken("com.tencent.habo.INotificationDaemon");
			// Flag 1 means an AppInfo follows and 0 means null; the stub reads this int first to
			// decide whether to unparcel.
			if (item != null) {
				_data.writeInt(1);
				item.writeToParcel(_data, 0);
			}
			else {
				_data.writeInt(0);
			}
			remote.transact(NotificationDaemonStub.TRANSACTION_addTask, _data, _reply, 0);
			_reply.readException();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
	}
    
    @Override
	public void removeTask(AppInfo item) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try {
			_data.writeInterfaceToken("com.tencent.habo.INotificationDaemon");
			if (item != null) {
				_data.writeInt(1);
				item.writeToParcel(_data, 0);
			}
			else {
				_data.writeInt(0);
			}
			remote.transact(NotificationDaemonStub.TRANSACTION_removeTask, _data, _reply, 0);
			_reply.readException();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
}
