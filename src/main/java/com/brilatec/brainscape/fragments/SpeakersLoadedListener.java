/*
 * Callback an activity implements to receive a speaker list once it is loaded.
 */
package com.brilatec.brainscape.fragments;

import com.brilatec.brainscape.model.Speaker;

import java.util.ArrayList;

public interface SpeakersLoadedListener {

    public void onSpeakersLoaded(ArrayList<Speaker> speakers);
}
