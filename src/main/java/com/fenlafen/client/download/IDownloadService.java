/*
 * Contract shared by the binder stub and the remote proxy. Task ids travel as strings, and every
 * method may throw RemoteException when the call crosses processes.
 */
package com.fenlafen.client.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {
    public long enqueueDownload(String url, String title, String saveName) throws RemoteException;
    public void pauseDownload(String taskId) throws RemoteException;
    public void resumeDownload(String taskId) throws RemoteException;
    public long cancelDownload(String taskId) throws RemoteException;
    public long queryDownloadStatus(String taskId) throws RemoteException;
}
