/*
 * Fixed set of event categories, each tying a server id string, a display name, an icon string
 * resource, the Topics it groups and a color. Lookups by id or display name scan values() in order
 * and yield null when nothing matches. The two list helpers build a fresh list on each call, in
 * declaration order, so ART comes first and OTHER last.
 */
package com.drarevex.brilatec.android.data;

import com.drarevex.brilatec.android.R;

import java.util.ArrayList;

public enum Category {
	ART("4f5451ec8c5b947004000000", "Art", R.string.icon_picture, new Topics[] {
			Topics.DRAWING, Topics.PHOTOGRAPHY, Topics.MUSEUMS, Topics.DANCING,
			Topics.FASHION, Topics.THEATER, Topics.HISTORY, Topics.BOOKS,
			Topics.ART }, "#ffa800"), MUSIC("4f5451ec8c5b947004000001", "Music",
			R.string.icon_music, new Topics[] { Topics.CONCERTS, Topics.KARAOKE,
					Topics.MUSIC_INSTRUMENTS, Topics.OPERA, Topics.MUSIC },
			"#ff3b30"), ENTERTAINMENT("4f5451ec8c5b947004000002",
			"Entertainment", R.string.icon_film, new Topics[] {
					Topics.ENTERTAINMENT, Topics.CARTOONS, Topics.OUTDOORS,
					Topics.MOVIES, Topics.COMEDY, Topics.NIGHT_LIFE,
					Topics.TRAVEL, Topics.PARTY, Topics.SPORTS }, "#ffe825"), COMMUNITY(
			"4f5451ec8c5b947004000003", "Community", R.string.icon_group,
			new Topics[] { Topics.NETWORKING, Topics.CHARITY, Topics.POLITICS,
					Topics.EDUCATION, Topics.ACTIVISM }, "#2ecc71"), TECHNOLOGY(
			"4f5451ec8c5b947004000004", "Technology", R.string.icon_laptop,
			new Topics[] { Topics.MOBILE, Topics.GRAPHICS,
					Topics.SOCIAL_MEDIA, Topics.INTERNET, Topics.SOFTWARE,
					Topics.COMPUTERS, Topics.SCIENCE, Topics.PROGRAMMING,
					Topics.TECHNOLOGY }, "#64c6ff"), BUSINESS(
			"4f5451ec8c5b947004000005", "Business", R.string.icon_suitcase,
			new Topics[] { Topics.ENTREPRENEURSHIP, Topics.MARKETING,
					Topics.MANAGEMENT, Topics.SELF_DEVELOPMENT,
					Topics.RECRUITMENT, Topics.BUSINESS }, "#8e44ad"), OTHER(
			"4f5451ec8c5b947004000006", "Other", R.string.icon_circle,
			new Topics[] { Topics.ANIMALS, Topics.ENVIRONMENT, Topics.FITNESS,
					Topics.COOKING, Topics.KIDS, Topics.EXHIBITIONS },
			"#ffffff");

	/**
	 * The array is shared and getTopics returns it directly, so a write through the returned array
	 * changes the constant for every caller.
	 */
	private Topics[] topics;
	private String id;
	private String display;
	/**
	 * Holds the R.string icon resource passed as d, which getDrawable returns.
	 */
	private int drawable;
	/**
	 * Kept as "#rrggbb" text, not as a parsed int.
	 */
	private String color;

	private Category(String id, String display, int d, Topics[] topics,
			String color) {
		this.id = id;
		this.topics = topics;
		this.drawable = d;
		this.display = display;
		this.color = color;
	}

	public String getId() {
		return id;
	}

	public String getColor() {
		return color;
	}

	public Topics[] getTopics() {
		return topics;
	}

	public String getDisplay() {
		return display;
	}

	/**
	 * Returns the display name, not the Category, for a matching id. An unknown id gives null, and
	 * a null id throws NullPointerException because equals is called on it.
	 */
	public static String fromId(String id) {
		for (Category c : Category.values()) {
			if (id.equals(c.getId())) {
				return c.getDisplay();
			}
		}

		return null;
	}

	public int getDrawable() {
		return drawable;
	}

	/**
	 * Exact, case-sensitive match on the display name: "Music" gives MUSIC but "music" gives null.
	 * A null argument throws NullPointerException.
	 */
	public static Category fromDisplay(String display) {
		for (Category c : Category.values()) {
			if (display.equals(c.getDisplay())) {
				return c;
			}
		}

		return null;
	}

	public static ArrayList<String> getDisplayArray() {
		ArrayList<String> result = new ArrayList<String>();
		for (Category c : Category.values()) {
			result.add(c.display);
		}

		return result;
	}

	/**
	 * A new list on each call, so callers may add or remove entries without affecting the enum.
	 */
	public static ArrayList<Category> getCatgories() {
		ArrayList<Category> result = new ArrayList<Category>();
		for (Category c : Category.values()) {
			result.add(c);
		}

		return result;
	}

}
