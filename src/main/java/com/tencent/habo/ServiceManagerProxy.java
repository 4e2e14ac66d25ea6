/*
 * Client side of the service manager binder: each getter sends only the interface token, waits for
 * the reply, and turns the returned binder into an interface through the matching stub's
 * asInterface.
 */
package com.tencent.habo;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Direct interaction with remote IServiceManager service
 *
 */
class ServiceManagerProxy implements IServiceManager {
	private IBinder remote;
    
    ServiceManagerProxy(IBinder remote) {
    	this.remote = remote;
    }
    	
    @Override
	public IUploadManager getUploadManager() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		IUploadManager _result;
		
		try {
			_data.writeInterfaceToken("com.tencent.habo.IServiceManager");
			remote.transact(ServiceManagerStub.TRANSACTION_getUploadManager, _data, _reply, 0);
			// Rethrows any exception the service side wrote into the reply before the binder is
			// read.
			_reply.readException();
			// A null binder in the reply yields null, since asInterface returns null for it.
			_result = UploadManagerStub.asInterface(_reply.readStrongBinder());
		}
		finally {
			// Recycling in finally returns both parcels to the pool even when transact or
			// readException throws.
			_reply.recycle();
			_data.recycle();
		}
		
		return _result;
    }
    
    @Override
	public INotificationDaemon getNotificationDaemon() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		INotificationDaemon _result;
		
		try {
			_data.writeInterfaceToken("com.tencent.habo.IServiceManager");
			remote.transact(ServiceManagerStub.TRANSACTION_getNotificationDaemon, _data, _reply, 0);
			_reply.readException();
			_result = NotificationDaemonStub.asInterface(_reply.readStrongBinder());
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		
		return _result;
    }

	@Override
	public IBinder asBinder() {
		return remote;
	}
}
