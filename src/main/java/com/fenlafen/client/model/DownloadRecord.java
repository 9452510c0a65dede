/*
 * One stored download as the controller and the completion receiver see it. It is created pending
 * with the manager's id, URL, file name, path and mime type. Later it gains a success or installed
 * status and a name resolved from the downloaded file.
 */
package com.fenlafen.client.model;

public final class DownloadRecord {

	/**
	 * Holds the system download id as a decimal string, which is the key the completion receiver
	 * looks up.
	 */
	private String taskId;
	private String url;
	private String saveName;
	private String mimeType;
	private String path;
	/**
	 * Holds the toString text of a DownloadStatus value.
	 */
	private String status;
	private String name;
	private String hash;
	private String size;
	public final String getTaskId() {
		return taskId;
	}
	public final void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final String getSaveName() {
		return saveName;
	}
	public final void setSaveName(String saveName) {
		this.saveName = saveName;
	}
	public final String getMimeType() {
		return mimeType;
	}
	public final void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public final String getPath() {
		return path;
	}
	public final void setPath(String path) {
		this.path = path;
	}
	public final String getStatus() {
		return status;
	}
	public final void setStatus(String status) {
		this.status = status;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getHash() {
		return hash;
	}
	public final void setHash(String hash) {
		this.hash = hash;
	}
	/**
	 * Returns the same field as getHash.
	 */
	public final String getChecksum() {
		return this.hash;
	} 
	public final void setSize(String size) {
		this.size = size;
	}
	public final String getSize() {
		return size;
	}
	
}
