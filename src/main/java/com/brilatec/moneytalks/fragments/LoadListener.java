/*
 * Callback interface with a start hook and a hook that receives a list of loaded posts.
 */
package com.brilatec.moneytalks.fragments;

import java.util.ArrayList;

import com.brilatec.moneytalks.model.Post;

/**
 * Defines loading callbacks.
 * 
 */
public interface LoadListener {
	void onLoadStart();

	void onItemsLoaded(ArrayList<Post> items);
}
