/*
 * Host callbacks for a timeline preview that loaded posts or found none.
 */
package com.brilatec.brainscape.fragments;

import com.brilatec.brainscape.model.Post;

import java.util.ArrayList;

public interface TimelineLoadedListener {
	void onItemsLoaded(ArrayList<Post> items);
	
	void onPreviewEmpty();
}
