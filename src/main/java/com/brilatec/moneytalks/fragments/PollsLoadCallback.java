/*
 * Callback that receives a loaded list of polls as MemberItem objects.
 */
package com.brilatec.moneytalks.fragments;

import com.brilatec.moneytalks.model.MemberItem;

import java.util.ArrayList;

public interface PollsLoadCallback {
    void onPollsLoaded(ArrayList<MemberItem> polls);
}
