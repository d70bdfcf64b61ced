/*
 * The id is fixed at construction and has no setter; name and colour stay null until their setters
 * are called.
 */
package com.brilatec.moneytalks.data;

import java.io.Serializable;

/**
 * A sponsor level: its id, name and colour.
 */
public class Level implements Serializable {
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
