package com.brilatec.whitelabeled.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the screens that take a photo. The profile screens change the user's photo through
 * {@link #openMedia()}, which offers the camera (request 0, into {@link #selectedOutputPath}) or the
 * gallery (request 1, or 2 for a document on KitKat and later); the subclass handles the results.
 */
public abstract class AbstractMediaFragmentActivity extends KitkatStatusBarActivity {

	protected boolean _taken;
	protected Bitmap bitmap;
	protected String selectedOutputPath;

	protected void openMedia() {
		new AlertDialog.Builder(this)
				.setItems(new CharSequence[] { "Camera", "Gallery" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0)
							openCamera();
						else
							openGallery();
					}
				}).show();
	}

	protected void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getOutputMediaFile()));
		startActivityForResult(intent, 0);
	}

	private void openGallery() {
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * A new image file of this app, which becomes {@link #selectedOutputPath}.
	 */
	protected File getOutputMediaFile() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null)
			dir = getCacheDir();
		dir.mkdirs();
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		selectedOutputPath = file.getPath();
		return file;
	}

	/**
	 * The file behind a picked image: its path in the media store, or a copy of its content.
	 */
	protected String getPath(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		try {
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				String path = null;
				if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0)
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				if (path != null && new File(path).canRead())
					return path;
			}
		} catch (Exception e) {
		}
		File copy = new File(getCacheDir(), "picked_" + System.currentTimeMillis());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
			in.close();
			out.close();
			return copy.getPath();
		} catch (Exception e) {
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (Exception e) {
		}
	}
}
