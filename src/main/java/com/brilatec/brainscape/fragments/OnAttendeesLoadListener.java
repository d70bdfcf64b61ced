/*
 * Callback through which AttendeesPreviewFragment hands a fetched attendee list to its host
 * activity.
 */
package com.brilatec.brainscape.fragments;

import com.brilatec.brainscape.model.AvatarItem;

import java.util.ArrayList;

public interface OnAttendeesLoadListener {
	public void onAttendeesLoaded(ArrayList<AvatarItem> attendees);
}
