/*
 * Holds one link of a sponsor or exhibitor. The constructor fixes only the numeric id; the name,
 * URL, icon text and icon colour are set afterwards, and only the URL and icon text can be read
 * back.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;

/**
 * A link of a sponsor or exhibitor, drawn with a FontAwesome icon.
 */
public class SponsorLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String url;
	private String iconUnicode;
	private String iconColor;

	public SponsorLink(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUnicode() {
		return iconUnicode;
	}

	public void setIconUnicode(String iconUnicode) {
		this.iconUnicode = iconUnicode;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}
}
