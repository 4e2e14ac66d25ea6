/*
 * Service side of the service manager binder: a subclass supplies the upload manager and the
 * notification daemon, and onTransact answers each getter by writing that object's binder into the
 * reply. asInterface returns the local object in-process and a ServiceManagerProxy otherwise.
 */
package com.tencent.habo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceManagerStub extends Binder implements IServiceManager {
    private static final String DESCRIPTOR = "com.tencent.habo.IServiceManager";

    public ServiceManagerStub() {
    	attachInterface(this, DESCRIPTOR);
    }
    
    public static IServiceManager asInterface(IBinder obj) {
    	if (obj == null) return null;
    	
    	IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    	
    	// Found only when the binder lives in this process and was attached with this descriptor.
    	if (iin != null && iin instanceof IServiceManager) {
    		return (IServiceManager)iin;
    	}
    	
    	return new ServiceManagerProxy(obj);
    }
    
    @Override
	public IBinder asBinder() {
    	return this;
    }
    
    @Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    	switch (code) {
    		case INTERFACE_TRANSACTION: {
    			reply.writeString(DESCRIPTOR);
    			return true;
    		}
    		case TRANSACTION_getUploadManager: {
    			data.enforceInterface(DESCRIPTOR); 

    			IUploadManager _result = this.getUploadManager();
    			reply.writeNoException();
    			// A null manager is sent as a null binder, which the proxy turns back into null.
    			reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
    			return true;
    		}
    		case TRANSACTION_getNotificationDaemon: {
    			data.enforceInterface(DESCRIPTOR); 

    			INotificationDaemon _result = this.getNotificationDaemon();
    			reply.writeNoException();
    			reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
    			return true;
    		}
    	}
    	
    	return super.onTransact(code, data, reply, flags);
    }

    /**
     * These offsets from FIRST_CALL_TRANSACTION must stay in step with the codes the proxy sends.
     */
    static final int TRANSACTION_getUploadManager = (FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getNotificationDaemon = (FIRST_CALL_TRANSACTION + 1);
}
