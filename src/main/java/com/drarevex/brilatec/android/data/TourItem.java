package com.drarevex.brilatec.android.data;

/**
 * One page of the tour: its title and text.
 */
public class TourItem {

	private String title;
	private String text;

	public TourItem(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
