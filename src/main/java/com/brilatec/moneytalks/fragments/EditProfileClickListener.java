/*
 * Opens EditProfileActivity on tap. The fragment attaches it to the edit-profile view, which
 * onCreateView leaves visible only when the card shows the current user.
 */
package com.brilatec.moneytalks.fragments;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brilatec.moneytalks.activities.EditProfileActivity;

final class EditProfileClickListener implements OnClickListener {

    final AttendeeCardFragment fragment;
    EditProfileClickListener (AttendeeCardFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.activity, EditProfileActivity.class);
        fragment.startActivity(intent);
    }
}
