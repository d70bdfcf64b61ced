package com.brilatec.brainscape.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

/**
 * Base of the profile editor: a new photo from the camera or the gallery shows in avatarView and
 * marks the image as changed, so the save sends it.
 */
public class ProfileMediaSherlockFragmetActivity extends MediaAbstractFragmentActivity {
    protected ImageView avatarView;
    protected boolean imageChanged;
    protected int actionBarHeight;

    @Override
    protected void onImageReady() {
        avatarView.setImageBitmap(bitmap);
        imageChanged = true;
    }

    /** Puts the keyboard away before the profile is saved. */
    protected void beforeSave() {
        hideKeyboard();
    }

    /** Offers the camera or the gallery for a new photo. */
    public void changeImage(View target) {
        new AlertDialog.Builder(this).setTitle("Change photo")
                .setItems(new CharSequence[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openCamera();
                        } else {
                            openGallery();
                        }
                    }
                }).show();
    }
}
