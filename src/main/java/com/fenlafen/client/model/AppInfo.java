/*
 * Mutable holder for one app's listing and download details. Every field is a string except the
 * tag array, and the class has no logic beyond its getters and setters.
 */
package com.fenlafen.client.model;

public final class AppInfo {

	private String appName;
	private String[] tags;
	private String filePath;
	private String status;
	private String downloadUrl;
	private String iconUrl;
	private String title;
	private String versionName;
	private String packageName;
	
	/**
	 * The empty constructor leaves every field null.
	 */
	public AppInfo() {
	}

	/**
	 * Sets every field except title, which stays null until setTitle is called. The argument order
	 * differs from the field order, with packageName first.
	 */
	public AppInfo(String packageName, String appName, String[] tags,
			String filePath, String status, String downloadUrl, String iconUrl, String versionName) {
		this.packageName = packageName;
		this.appName = appName;
		// The array is stored by reference, so later changes to the caller's array show through
		// getTags.
		this.tags = tags;
		this.filePath = filePath;
		this.status = status;
		this.downloadUrl = downloadUrl;
		this.iconUrl = iconUrl;
		this.versionName = versionName;
	}
	
	public final String getAppName() {
		return appName;
	}
	public final void setAppName(String appName) {
		this.appName = appName;
	}
	public final void setTags(String[] tags) {
		this.tags = tags;
	}
	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public final String[] getTags() {
		return tags;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getStatus() {
		return status;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getPackageName() {
		return packageName;
	}
	
}
