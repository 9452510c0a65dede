/*
 * Plain bean of descriptive text fields such as artist, album and duration, with a getter and
 * setter for each. It has only the default constructor, so every field starts null.
 */
package com.fenlafen.client.model;

public final class ConfigInfo {

	private String artist;
	private String album;
	private String genre;
	/**
	 * Year and duration are kept as unparsed strings, and no format is checked.
	 */
	private String year;
	private String label;
	private String duration;
	
	public final String getGenre() {
		return genre;
	}
	public final void setGenre(String genre) {
		this.genre = genre;
	}
	public final String getYear() {
		return year;
	}
	public final void setYear(String year) {
		this.year = year;
	}
	public final String getLabel() {
		return label;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final String getDuration() {
		return duration;
	}
	public final void setDuration(String duration) {
		this.duration = duration;
	}
	public final String getArtist() {
		return artist;
	}
	public final void setArtist(String artist) {
		this.artist = artist;
	}
	public final String getAlbum() {
		return album;
	}
	public final void setAlbum(String album) {
		this.album = album;
	}
	
}
