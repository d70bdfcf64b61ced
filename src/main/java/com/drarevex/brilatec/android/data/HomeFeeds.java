/*
 * Serializable holder for a single news feed type; the no-argument constructor leaves the type
 * null until setType is called.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;

public class HomeFeeds implements Serializable{
	
	private static final long serialVersionUID = 7300599209225242889L;
	
	private NewsFeedType type;
	
	public HomeFeeds(){}
	
	public HomeFeeds(NewsFeedType type){
		this.type = type;
	}

	public NewsFeedType getType() {
		return type;
	}

	public void setType(NewsFeedType type) {
		this.type = type;
	}
}
