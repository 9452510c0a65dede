/*
 * Client-side marshaller for the download interface, used when the binder lives in another
 * process. Each method takes two pooled parcels and writes the interface token and its arguments.
 * It then makes a blocking transact call with the matching code and rethrows any remote exception.
 * Finally it reads a long result if the method has one and recycles both parcels.
 */
package com.fenlafen.client.download;

import android.os.RemoteException;

final class DownloadServiceProxy implements IDownloadService {

	private android.os.IBinder remote;
	
	DownloadServiceProxy(android.os.IBinder remote) {
		this.remote = remote;
	}
	
	@Override
	public final android.os.IBinder asBinder() {
		return this.remote;
	}
	
	@Override
	public final long enqueueDownload(String url, String title, String saveName) throws RemoteException {
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		long result;
		try {
			// The token must equal the stub's descriptor, or the receiving side's enforceInterface
			// rejects the call. Arguments must be written in the order the stub reads them: url,
			// title, saveName.
			data.writeInterfaceToken("com.fenlafen.client.download.IServiceDownload");
			data.writeString(url);
			data.writeString(title);
			data.writeString(saveName);
			// Flag 0 makes the call block until the reply has been written.
			this.remote.transact(DownloadServiceStub.TRANSACTION_enqueueDownload, data, reply, 0);
			// Rethrows an exception the stub wrote in place of the no-exception marker, before any
			// result is read.
			reply.readException();
			result = reply.readLong();
		} finally {
			// Recycling in finally returns both parcels to the pool even when transact or
			// readException throws.
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public final void pauseDownload(String taskId) throws RemoteException {
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		try {
			data.writeInterfaceToken("com.fenlafen.client.download.IServiceDownload");
			data.writeString(taskId);
			this.remote.transact(DownloadServiceStub.TRANSACTION_pauseDownload, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void resumeDownload(String taskId) throws RemoteException {
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		try {
			data.writeInterfaceToken("com.fenlafen.client.download.IServiceDownload");
			data.writeString(taskId);
			this.remote.transact(DownloadServiceStub.TRANSACTION_resumeDownload, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final long cancelDownload(String taskId) throws RemoteException {
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		long result;
		try {
			data.writeInterfaceToken("com.fenlafen.client.download.IServiceDownload");
			data.writeString(taskId);
			this.remote.transact(DownloadServiceStub.TRANSACTION_cancelDownload, data, reply, 0);
			reply.readException();
			result = reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}
	
	@Override
	public final long queryDownloadStatus(String taskId) throws RemoteException {
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		long result;
		try {
			data.writeInterfaceToken("com.fenlafen.client.download.IServiceDownload");
			data.writeString(taskId);
			this.remote.transact(DownloadServiceStub.TRANSACTION_queryDownloadStatus, data, reply, 0);
			reply.readException();
			result = reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;		
	}
	
}
