package com.brilatec.whitelabeled.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the screens that attach a photo to a post: it takes one with the camera or picks one
 * from the gallery, keeps its file in {@link #selectedImagePath} and a preview in {@link #bitmap},
 * sets {@link #_taken} and calls {@link #onPhotoTaken()}.
 */
public abstract class MediaAbstractFragmentActivity extends KitkatStatusBarActivity {

	private static final int CAMERA_REQUEST = 0;
	private static final int GALLERY_REQUEST = 1;
	/** Longest side of the preview bitmap. */
	private static final int PREVIEW_SIZE = 1024;

	protected boolean _taken;
	protected Bitmap bitmap;
	protected String selectedImagePath;

	protected void startCameraActivity() {
		File file = newImageFile();
		selectedImagePath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, CAMERA_REQUEST);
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
			selectedImagePath = copyToFile(data.getData());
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

	private File newImageFile() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null)
			dir = getCacheDir();
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * The picked image copied into a file of this app, since a content URI has no path to upload
	 * from; null when it can't be read.
	 */
	private String copyToFile(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		File file = newImageFile();
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
			in.close();
			out.close();
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}
}
