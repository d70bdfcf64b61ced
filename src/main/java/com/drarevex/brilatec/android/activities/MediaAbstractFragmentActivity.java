package com.drarevex.brilatec.android.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.util.PhotoFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the screens that attach a photo. startCameraActivity and openGallery bring one back into
 * bitmap and selectedImagePath and call onPhotoTaken; openMedia lets the user choose the source and
 * leaves the result (request 0 camera, 1 gallery, 2 gallery from KitKat on) to the subclass.
 */
public abstract class MediaAbstractFragmentActivity extends KitkatStatusBarActivity {

	private static final int CAMERA_REQUEST = 100;
	private static final int GALLERY_REQUEST = 101;

	protected Bitmap bitmap;
	protected boolean _taken;
	protected String selectedImagePath;
	/** The file the camera, or the crop, writes into. */
	protected String selectedOutputPath;
	protected boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	protected int actionBarHeight;

	protected void startCameraActivity() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoFileProvider.uriFor(this, getOutputMediaFile()));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	protected void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_picker_title)),
				GALLERY_REQUEST);
	}

	/**
	 * Asks whether the photo comes from the camera or the gallery.
	 */
	protected void openMedia() {
		final CharSequence[] items = { getString(R.string.camera), getString(R.string.gallery) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.upload_dilaog_title));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							PhotoFileProvider.uriFor(MediaAbstractFragmentActivity.this, getOutputMediaFile()));
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					startActivityForResult(intent, 0);
				} else if (!isKitKat) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/jpeg");
					startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_picker_title)), 1);
				} else {
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/jpeg");
					startActivityForResult(intent, 2);
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA_REQUEST) {
			selectedImagePath = selectedOutputPath;
		} else if (requestCode == GALLERY_REQUEST && data != null) {
			selectedImagePath = getPath(data.getData());
		} else {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A quarter of each side is plenty for a preview.
		options.inSampleSize = 4;
		bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
		if (bitmap != null) {
			_taken = true;
			onPhotoTaken();
		}
	}

	/**
	 * Called once bitmap holds the new photo.
	 */
	protected void onPhotoTaken() {
	}

	/**
	 * The file path behind a content or file URI; for a content URI with no file path behind it (a
	 * document's), a copy of its content in the cache.
	 */
	protected String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			try {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst() && column >= 0) {
					String path = cursor.getString(column);
					if (path != null)
						return path;
				}
			} finally {
				cursor.close();
			}
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
			return uri.getPath();
		File copy = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				OutputStream out = new FileOutputStream(copy);
				try {
					byte[] buffer = new byte[8192];
					for (int read; (read = in.read(buffer)) > 0;)
						out.write(buffer, 0, read);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return copy.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * A new file in the pictures folder; selectedOutputPath is set to it.
	 */
	protected File getOutputMediaFile() {
		File dir = isSDCARDMounted()
				? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Brilatec")
				: getFilesDir();
		dir.mkdirs();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		selectedOutputPath = dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
		return new File(selectedOutputPath);
	}

	protected boolean isSDCARDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
