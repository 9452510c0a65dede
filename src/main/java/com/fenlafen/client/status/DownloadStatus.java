/*
 * The three status values a record's status text can hold; the store saves each by its name.
 */
package com.fenlafen.client.status;

public enum DownloadStatus {
	PENDING, SUCCESS, INSTALLED
}
