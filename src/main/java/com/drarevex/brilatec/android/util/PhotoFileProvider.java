package com.drarevex.brilatec.android.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands the camera app the file a photo is taken into: serves the files of the folder the photos
 * go to (Pictures/Brilatec on mounted external storage, else the app's files folder, as
 * MediaAbstractFragmentActivity.getOutputMediaFile picks it), and no other, as
 * content://com.drarevex.brilatec.android.photos/<file name>, for the one-off write grant of the
 * camera intent.
 */
public class PhotoFileProvider extends ContentProvider {
	/**
	 * The URI of a file of the photos folder; the authority is the app's package and ".photos".
	 */
	public static Uri uriFor(Context context, File file) {
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".photos").appendPath(file.getName()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File folder;
		File file;
		try {
			folder = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Brilatec")
					: getContext().getFilesDir()).getCanonicalFile();
			file = new File(folder, String.valueOf(uri.getLastPathSegment())).getCanonicalFile();
		} catch (IOException e) {
			throw new FileNotFoundException(uri.toString());
		}
		if (!folder.equals(file.getParentFile())) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(file, "r".equals(mode) ? ParcelFileDescriptor.MODE_READ_ONLY
				: ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
