/*
 * Service side of the upload manager binder: a subclass implements the five upload calls, and
 * onTransact checks the interface token, reads the path argument, calls the implementation and
 * writes a no-exception marker followed by any result. asInterface returns the local object
 * in-process and an UploadManagerProxy otherwise.
 */
package com.tencent.habo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class UploadManagerStub extends Binder implements IUploadManager {
    private static final String DESCRIPTOR = "com.tencent.habo.IUploadManager";

    public UploadManagerStub() {
    	// Attaching the descriptor lets asInterface find this object without going through a
    	// proxy.
    	attachInterface(this, DESCRIPTOR);
    }
    
    public static IUploadManager asInterface(IBinder obj) {
    	if (obj == null) return null;
    	
    	IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    	
    	if (iin != null && iin instanceof IUploadManager) {
    		return (IUploadManager)iin;
    	}
    	
    	return new UploadManagerProxy(obj);
    }
    
    @Override
	public IBinder asBinder() {
    	return this;
    }
    
    @Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    	switch (code) {
    		// Answers the system's descriptor query without checking a token.
    		case INTERFACE_TRANSACTION: {
    			reply.writeString(DESCRIPTOR);
    			return true;
    		}
    		case TRANSACTION_getUploadList: {
    			data.enforceInterface(DESCRIPTOR); 
    			List<String> _result = this.getUploadList();
    			// The no-exception marker must come before the result, because the proxy calls
    			// readException before it reads the result.
    			reply.writeNoException();
                reply.writeStringList(_result);
    			return true;
    		}
    		case TRANSACTION_addUpload: {
    			data.enforceInterface(DESCRIPTOR); 
    			// The path is passed on as received, including null.
    			String arg0 = data.readString();
    			this.addUpload(arg0);
    			reply.writeNoException();
    			return true;
    		}
    		case TRANSACTION_removeUpload: {
    			data.enforceInterface(DESCRIPTOR);
    			String arg0 = data.readString();
    			this.removeUpload(arg0);
    			reply.writeNoException();
    			return true;
    		}
    		case TRANSACTION_getUploadStatus: {
    			data.enforceInterface(DESCRIPTOR);
    			String path = data.readString();
    			int result = this.getUploadStatus(path);
    			reply.writeNoException();
    			reply.writeInt(result);
    			return true;
    		}
    		case TRANSACTION_getUploadMessage: {
    			data.enforceInterface(DESCRIPTOR);
    			String path = data.readString();
    			String result = this.getUploadMessage(path);
    			reply.writeNoException();
    			reply.writeString(result);
    			return true;
    		}
    	}
    	
    	// Returns false for codes the base Binder does not handle, so the caller's transact
    	// reports failure.
    	return super.onTransact(code, data, reply, flags);
    }

    /**
     * These offsets from FIRST_CALL_TRANSACTION are shared with UploadManagerProxy; renumbering
     * only one side sends calls to the wrong method.
     */
    static final int TRANSACTION_getUploadList = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_addUpload = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_removeUpload = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getUploadStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getUploadMessage = (IBinder.FIRST_CALL_TRANSACTION + 4);
}
