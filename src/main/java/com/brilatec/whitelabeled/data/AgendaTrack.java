package com.brilatec.whitelabeled.data;

import java.io.Serializable;

/**
 * A track of the agenda (a thread of sessions) with the colour it is shown in.
 */
public class AgendaTrack implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String colorCode;

	public AgendaTrack(String id, String name, String colorCode) {
		this.id = id;
		this.name = name;
		this.colorCode = colorCode;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getColorCode() {
		return colorCode;
	}
}
