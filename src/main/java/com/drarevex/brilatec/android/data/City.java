/*
 * Holds a city's id, name and optional sub-text, and builds the label that lists show from them.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;

/**
 * A preferred city; toString is what the lists show.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String subText;

	public City(String id, String name, String subText) {
		this.id = id;
		this.name = name;
		this.subText = subText;
	}

	/**
	 * A name-only city has a null id and sub-text, so toString shows just the name.
	 */
	public City(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return subText == null || subText.length() == 0 ? name : name + ", " + subText;
	}
}
