package com.brilatec.moneytalks.fragments;

import android.content.Intent;
import android.net.Uri;

import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.widget.LinkClickListener;

final class BioLinkListener implements LinkClickListener {

    final AttendeeCardFragment fragment;

    BioLinkListener(AttendeeCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLinkClicked(String url) {
        try {
            if (StringUtil.isValidText(url)) {
                // The URL is opened as written. Errors such as no
                // app handling the link are ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                fragment.startActivity(intent);

            }
        } catch (Exception e) {}
    }
}
