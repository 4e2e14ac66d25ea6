/*
 * Service side of the notification daemon binder: a subclass implements addTask and removeTask,
 * and onTransact unpacks incoming calls and dispatches to them. asInterface gives callers the
 * local object when it lives in the same process, and otherwise wraps the binder in
 * NotificationDaemonProxy.
 */
package com.tencent.habo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NotificationDaemonStub extends Binder implements INotificationDaemon {
    private static final String DESCRIPTOR = "com.tencent.habo.INotificationDaemon";

    public NotificationDaemonStub() {
    	// Registering the descriptor lets queryLocalInterface on this binder return this object
    	// in-process.
    	attachInterface(this, DESCRIPTOR);
    }
    
    public static INotificationDaemon asInterface(IBinder obj) {
    	if (obj == null) return null;
    	
    	IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    	
    	if (iin != null && iin instanceof INotificationDaemon) {
    		return (INotificationDaemon)iin;
    	}
    	
    	return new NotificationDaemonProxy(obj);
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
    		case TRANSACTION_addTask: {
    			// Throws SecurityException if the caller's interface token does not match the
    			// descriptor.
    			data.enforceInterface(DESCRIPTOR); 
    			AppInfo arg0;
    			if (0 != data.readInt()) {
    				arg0 = (AppInfo) AppInfo.CREATOR.createFromParcel(data);
    			}
    			else {
    				arg0 = null;
    			}
    			this.addTask(arg0);
    			reply.writeNoException();
    			return true;
    		}
    		case TRANSACTION_removeTask: {
    			data.enforceInterface(DESCRIPTOR);
    			AppInfo arg0;
    			if (0 != data.readInt()) {
    				arg0 = (AppInfo) AppInfo.CREATOR.createFromParcel(data);
    			}
    			else {
    				arg0 = null;
    			}
    			this.removeTask(arg0);
    			reply.writeNoException();
    			return true;
    		}
    	}
    	
    	// Codes that Binder does not handle make this return false.
    	return super.onTransact(code, data, reply, flags);
    }

    /**
     * Each code is an offset from FIRST_CALL_TRANSACTION, and the proxy must use the same numbers.
     */
    static final int TRANSACTION_addTask = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_removeTask = (IBinder.FIRST_CALL_TRANSACTION + 1);
}
