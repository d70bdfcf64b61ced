/*
 * Callback that receives a loaded list of announcements held as Speaker objects.
 */
package com.brilatec.moneytalks.fragments;

import com.brilatec.moneytalks.model.Speaker;

import java.util.ArrayList;

public interface AnnouncementsLoadCallback {
    void onAnnouncementsLoaded(ArrayList<Speaker> announcements);
}
