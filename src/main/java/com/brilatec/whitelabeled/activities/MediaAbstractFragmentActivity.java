package com.brilatec.whitelabeled.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;

/**
 * Base of the screens that attach a photo to a post: it takes one with the camera or picks one
 * from the gallery, keeps its file in {@link #selectedImagePath} and a preview in {@link #bitmap},
 * sets {@link #_taken} and calls {@link #onPhotoTaken()}.
 */
public abstract class MediaAbstractFragmentActivity extends AbstractMediaFragmentActivity {

	private static final int CAMERA_REQUEST = 0;
	private static final int GALLERY_REQUEST = 1;
	/** Longest side of the preview bitmap. */
	private static final int PREVIEW_SIZE = 1024;

	protected String selectedImagePath;

	protected void startCameraActivity() {
		openCamera();
		selectedImagePath = selectedOutputPath;
	}

	protected void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, GALLERY_REQUEST);
	}

	/**
	 * Called once the photo's preview is in {@link #bitmap}.
	 */
	protected void onPhotoTaken() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == GALLERY_REQUEST && data != null && data.getData() != null)
			selectedImagePath = getPath(data.getData());
		else if (requestCode != CAMERA_REQUEST)
			return;
		if (selectedImagePath == null)
			return;

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(selectedImagePath, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > PREVIEW_SIZE)
			options.inSampleSize *= 2;
		bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
		if (bitmap != null) {
			_taken = true;
			onPhotoTaken();
		}
	}
}
