package com.drarevex.brilatec.android.data;

import java.io.Serializable;

/**
 * A track of an event's agenda, with the colour its sessions are marked in.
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
