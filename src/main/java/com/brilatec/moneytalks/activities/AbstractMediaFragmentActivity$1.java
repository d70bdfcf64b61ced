package com.brilatec.moneytalks.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

/**
 * The choice of the photo chooser of ProfileMediaSherlockFragmetActivity.changeImage: item 0 takes
 * a photo with the camera into photoPath (request 0); item 1 picks an image, from the gallery
 * before KitKat (request 1) and from the document picker after (request 2).
 */
final class AbstractMediaFragmentActivity$1 implements DialogInterface.OnClickListener {
	final ProfileMediaSherlockFragmetActivity activity;

	AbstractMediaFragmentActivity$1(ProfileMediaSherlockFragmetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.photoPath)));
			activity.startActivityForResult(intent, 0);
		} else if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 2);
		}
	}
}
