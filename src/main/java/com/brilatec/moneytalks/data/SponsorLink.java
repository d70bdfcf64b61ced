package com.brilatec.moneytalks.data;

import java.io.Serializable;

/**
 * A link on a sponsor's or exhibitor's page, shown with a FontAwesome glyph in a colour.
 */
public class SponsorLink implements Serializable {
	private int id;
	private String name;
	private String iconColor;
	private String iconUnicode;
	private String url;

	public SponsorLink(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}

	public void setIconUnicode(String iconUnicode) {
		this.iconUnicode = iconUnicode;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
