/*
 * Receives hashtag taps from the bio, strips every "#" character and opens the remaining tag
 * through HashtagUtils, so "#fintech" becomes "fintech". Exceptions are swallowed.
 */
package com.brilatec.moneytalks.fragments;

import com.brilatec.moneytalks.support.HashtagUtils;
import com.brilatec.moneytalks.widget.LinkClickListener;

final class HashtagListener implements LinkClickListener {
    final AttendeeCardFragment fragment;
    HashtagListener(AttendeeCardFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public final void onLinkClicked(String hashtag) {
        try {
            HashtagUtils.openHashtag(hashtag.replace("#", ""),fragment.activity);
        } catch (Exception e) {}

    }
}
