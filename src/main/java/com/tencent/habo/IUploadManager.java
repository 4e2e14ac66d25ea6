package com.tencent.habo;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Uploads are keyed by md5 string.
 */
public interface IUploadManager extends IInterface {
	/**
	 * Elements are strings, as written by writeStringList.
	 */
	List getUploadList() throws RemoteException;
	void addUpload(String md5) throws RemoteException;
	void removeUpload(String md5) throws RemoteException;
	int getUploadStatus(String md5) throws RemoteException;
	String getUploadMessage(String md5) throws RemoteException;
}
