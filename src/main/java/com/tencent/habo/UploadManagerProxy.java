/*
 * Client side of the upload manager binder. Each call writes the interface token and then the path
 * when there is one, makes a synchronous transact, rethrows any exception the service recorded,
 * and reads the result; both parcels are recycled in finally whether or not the call throws.
 * Argument and result order must mirror UploadManagerStub.onTransact.
 */
package com.tencent.habo;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class UploadManagerProxy implements IUploadManager {
	private IBinder remote;
    
    UploadManagerProxy(IBinder remote) {
    	this.remote = remote;
    }
    
    @Override
	public void addUpload(String path) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try {
			_data.writeInterfaceToken("com.tencent.habo.IUploadManager");
			_data.writeString(path);
			// Flags 0 make the call block until the service replies.
			remote.transact(UploadManagerStub.TRANSACTION_addUpload, _data, _reply, 0);
			_reply.readException();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
	}
	
    @Override
	public List getUploadList() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		List<String> _result;
		
		try {
           _data.writeInterfaceToken("com.tencent.habo.IUploadManager");
           remote.transact(UploadManagerStub.TRANSACTION_getUploadList, _data, _reply, 0);
           _reply.readException();
           // Reads the list written by writeStringList; a null list on the service side comes back
           // as null.
           _result = _reply.createStringArrayList();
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
	
	@Override
	public void removeUpload(String path) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try {
			_data.writeInterfaceToken("com.tencent.habo.IUploadManager");
			// The path is written right after the token, where the stub's readString expects it.
			_data.writeString(path);
			remote.transact(UploadManagerStub.TRANSACTION_removeUpload, _data, _reply, 0);
			_reply.readException();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
	}
	
	@Override
	public int getUploadStatus(String path) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		// The value returned is always the one read from the reply, since any throw inside the try
		// skips the return.
		int _result = 0;
		
		try {
			_data.writeInterfaceToken("com.tencent.habo.IUploadManager");
			_data.writeString(path);
			remote.transact(UploadManagerStub.TRANSACTION_getUploadStatus, _data, _reply, 0);
			_reply.readException();
			
			_result = _reply.readInt();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		
		return _result;
	}
	
	@Override
	public String getUploadMessage(String path) throws RemoteException {
	    Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    String _result;
	    
	    try {
	        _data.writeInterfaceToken("com.tencent.habo.IUploadManager");
	        _data.writeString(path);
	        remote.transact(UploadManagerStub.TRANSACTION_getUploadMessage, _data, _reply, 0);
	        _reply.readException();
	        // A null message from the service arrives here as null.
	        _result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		
		return _result;
	}
}
