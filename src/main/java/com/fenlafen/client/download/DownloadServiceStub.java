/*
 * Binder base for the download service: the service's implementation extends it. onTransact
 * unpacks each call by its code, runs the matching interface method, and writes the reply layout
 * the proxy expects. asInterface gives in-process callers the object itself and wraps remote
 * binders in the proxy. The transaction codes start at the first user code and are shared with the
 * proxy.
 */
package com.fenlafen.client.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceStub extends Binder implements IDownloadService {

	public DownloadServiceStub() {
		// Registering itself under the descriptor is what lets queryLocalInterface find this
		// object in the same process.
		this.attachInterface(this, "com.fenlafen.client.download.IServiceDownload");
	}

	public static IDownloadService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		android.os.IInterface iin = obj.queryLocalInterface("com.fenlafen.client.download.IServiceDownload");
		if (iin != null && iin instanceof IDownloadService) {
			return (IDownloadService) iin;
		}
		return new DownloadServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		String url;
		String title;
		String saveName;
		String taskId;
		switch (code) {
		// Answers the system's descriptor query with the same string that is used as the token.
		case INTERFACE_TRANSACTION:
			reply.writeString("com.fenlafen.client.download.IServiceDownload");
			return true;
		case TRANSACTION_enqueueDownload:
			data.enforceInterface("com.fenlafen.client.download.IServiceDownload");
			url = data.readString();
			title = data.readString();
			saveName = data.readString();
			long rc1 = enqueueDownload(url, title, saveName);
			reply.writeNoException();
			// Writing the no-exception marker before the long matches the proxy's readException
			// followed by readLong.
			reply.writeLong(rc1);
			return true;
		case TRANSACTION_pauseDownload:
			data.enforceInterface("com.fenlafen.client.download.IServiceDownload");
			taskId = data.readString();
			pauseDownload(taskId);
			reply.writeNoException();
			return true;
		case TRANSACTION_resumeDownload:
			data.enforceInterface("com.fenlafen.client.download.IServiceDownload");
			taskId = data.readString();
			resumeDownload(taskId);
			reply.writeNoException();
			return true;
		case TRANSACTION_cancelDownload:
			data.enforceInterface("com.fenlafen.client.download.IServiceDownload");
			taskId = data.readString();
			long rc2 = cancelDownload(taskId);
			reply.writeNoException();
			reply.writeLong(rc2);
			return true;
		case TRANSACTION_queryDownloadStatus:
			data.enforceInterface("com.fenlafen.client.download.IServiceDownload");
			taskId = data.readString();
			long rc3 = queryDownloadStatus(taskId);
			reply.writeNoException();
			reply.writeLong(rc3);
			return true;
		}
		// Unknown codes fall through to Binder, which returns false for codes it does not handle.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * These values must match on both sides of a call, because the proxy and the stub dispatch on
	 * these numbers.
	 */
	static final int TRANSACTION_enqueueDownload = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_pauseDownload = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_resumeDownload = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_cancelDownload = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_queryDownloadStatus = IBinder.FIRST_CALL_TRANSACTION + 4;
	
}
