package com.brilatec.moneytalks.activities;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brilatec.moneytalks.util.PhotoFileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the state of a profile photo being taken or picked: photoPath is where the camera writes
 * and where the square crop is saved; once a crop succeeds the photo counts as selected and
 * imagePath names the file a save uploads. The chooser of changeImage is
 * PhotoSourceListener (request codes 0 camera, 1 gallery, 2 document picker).
 */
public abstract class AbstractMediaFragmentActivity extends KitkatStatusBarActivity {
	protected String photoPath;
	protected Bitmap photoBitmap;
	protected boolean imageChanged;
	protected boolean imageSelected;
	protected boolean hasNewImage;
	protected String imagePath;
	protected int actionBarHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoPath = new File(getCacheDir(), "profile-photo.jpg").getAbsolutePath();
	}

	/**
	 * Starts with a photo marked selected or not.
	 */
	protected final void initMedia(boolean selected) {
		imageSelected = selected;
		imageChanged = false;
	}

	protected final Uri getCropOutput() {
		return Uri.fromFile(new File(photoPath));
	}

	/**
	 * The file path behind a picked image's URI: the media store's data column when it has one,
	 * else for a content URI such as a document provider's, which names no file, a copy of its
	 * content in the cache; else the URI's own path.
	 */
	protected final String getPathFromUri(Uri uri) {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path != null) {
					return path;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			File copy = new File(getCacheDir(), "picked-photo");
			InputStream in = null;
			OutputStream out = null;
			try {
				in = getContentResolver().openInputStream(uri);
				out = new FileOutputStream(copy);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				out.close();
				return copy.getAbsolutePath();
			} catch (Exception e) {
			} finally {
				closeQuietly(in);
				closeQuietly(out);
			}
		}
		return uri.getPath();
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Marks whether the save carries a new photo, and names its file.
	 */
	protected final void prepareSave() {
		hasNewImage = imageChanged;
		if (hasNewImage) {
			imagePath = photoPath;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful crop (request 3) leaves the photo at photoPath.
		if (requestCode == 3 && resultCode == RESULT_OK && imageChanged) {
			imageSelected = true;
			imagePath = photoPath;
		}
	}

	/**
	 * The choice of the photo chooser of ProfileMediaSherlockFragmetActivity.changeImage: item 0 takes
	 * a photo with the camera into photoPath (request 0); item 1 picks an image, from the gallery
	 * before KitKat (request 1) and from the document picker after (request 2).
	 */
	static final class PhotoSourceListener implements DialogInterface.OnClickListener {
		final ProfileMediaSherlockFragmetActivity activity;

		PhotoSourceListener(ProfileMediaSherlockFragmetActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoFileProvider.uriFor(activity, new File(activity.photoPath)));
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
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
}
