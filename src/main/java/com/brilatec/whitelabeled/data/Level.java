package com.brilatec.whitelabeled.data;

import java.io.Serializable;

/**
 * A sponsorship level (e.g. gold) with the colour its sponsors are shown in.
 */
public class Level implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String color;

	public Level(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
