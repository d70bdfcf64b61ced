/*
 * Lets the user pick a profile photo, crop it to a square, and show it with rounded corners.
 * changeImage opens a source dialog whose choice PhotoSourceListener handles. Results come back to
 * onActivityResult: request codes 0, 1 and 2 each hand an image path to CropImage under request
 * code 3. Code 3 then decodes the file at photoPath, rounds it into photoView and sets
 * imageChanged. photoPath, photoBitmap, imageChanged, getCropOutput and getPathFromUri all come
 * from the superclass.
 */
package com.brilatec.moneytalks.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.droid4you.util.cropimage.CropImage;
import com.brilatec.moneytalks.R;

public abstract class ProfileMediaSherlockFragmetActivity extends AbstractMediaFragmentActivity {
	protected ImageView photoView;

	@Override
	protected void onActivityResult( final int requestCode, final int resultCode, final Intent data )
	{
		if( resultCode == RESULT_OK )
		{
			// Request code 0 sends the file at photoPath straight to CropImage; the cropped result
			// arrives as request code 3.
			if( requestCode == 0 )
			{
					// crop the captured photo
					Intent intent = new Intent(this, CropImage.class);

					intent.putExtra("image-path", photoPath);

					intent.putExtra("output", getCropOutput().toString());

					// Equal aspect values ask CropImage for a square crop.
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					startActivityForResult(intent, 3);
			}
			else if( requestCode == 1 )
			{
				// The content Uri is turned into a file path. For Google Drive document Uris, the
				// Uri itself is also passed in the drive extra.
				Uri imageUri = data.getData();
				String imgPath = getPathFromUri( imageUri );
				Intent intent = new Intent(this, CropImage.class);
				intent.putExtra("image-path", imgPath);
				if(imageUri.toString().contains("content://com.google.android.apps.docs")) {
					intent.putExtra("drive", imageUri.toString());
				}
				intent.putExtra("output", getCropOutput().toString());

				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				startActivityForResult(intent, 3);
			}
			//If the result is return from file picker
			else if (requestCode == 2) {
				Uri imageUri = data.getData();
				// Only the read and write grant bits of the returned intent are kept and made
				// persistable, so the picked Uri stays readable after the app restarts.
				final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				ContentResolver cr = getContentResolver();
				cr.takePersistableUriPermission(imageUri, takeFlags);
				String imgPath = getPathFromUri( imageUri );
				Intent intent = new Intent(this, CropImage.class);
				intent.putExtra("image-path", imgPath);
				if(imageUri.toString().contains("content://com.google.android.apps.docs")) {
					intent.putExtra("drive", imageUri.toString());
				}

				intent.putExtra("output", getCropOutput().toString());

				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				startActivityForResult(intent, 3);
			}

			else if( requestCode == 3 )
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first decode only fills outWidth and outHeight; it loads no pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photoPath, opts);

				int width = opts.outWidth;
				int height = opts.outHeight;

				int maxLength = this.getResources().getDimensionPixelSize(R.dimen.profile_image_max_width);

				// The sample size is the shorter side divided by maxLength, rounded. For example,
				// 1200x900 with maxLength 300 uses the height: 900/300 gives 3, so each side is
				// decoded at a third. 500x400 gives round(1.33), which is 1, so there is no
				// shrink. An image within maxLength on both sides also keeps 1.
				int deflator = 1;
				if (height > maxLength || width > maxLength){
					if (width > height) {
						deflator = Math.round((float)height/(float)maxLength);
					} else {
						deflator = Math.round((float)width/(float)maxLength);
					}
				}

				BitmapFactory.Options decOpt = new BitmapFactory.Options();
				decOpt.inSampleSize = deflator;
				photoBitmap = BitmapFactory.decodeFile(photoPath, decOpt);
				if (photoBitmap != null) {
					Bitmap scaledBitmap = photoBitmap;
					// Using the whole width as the corner radius makes the corners as round as the
					// shape allows. A zero width skips the rounding.
					int radius = photoBitmap.getWidth();
					// clip the photo to a rounded shape
					if (radius != 0) {
						Bitmap rounded = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(rounded);
						Paint paint = new Paint();
						Rect rect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
						RectF rectF = new RectF(rect);
						float roundPx = radius;
						paint.setAntiAlias(true);
						canvas.drawARGB(0, 0, 0, 0);
						paint.setColor(0xff424242);
						canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
						// SRC_IN keeps the photo's pixels only where the grey rounded shape was
						// drawn and leaves the rest transparent, so the shape must be drawn first.
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
						canvas.drawBitmap(scaledBitmap, rect, rect, paint);
						scaledBitmap = rounded;
					}
					//show success msg
					photoView.setImageBitmap(scaledBitmap);
					imageChanged = true;
					System.gc();
				} else {
					// A failed decode leaves photoView and imageChanged as they were.
					Toast.makeText(this, "Sorry! loading photo failed.", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// The superclass also sees every result, including cancelled ones and the codes handled
		// above.
		super.onActivityResult( requestCode, resultCode, data );
	}

	/**
	 * Offers camera or gallery in that order. The choice is handled by PhotoSourceListener.
	 */
	public void changeImage( View target )
	{
		final CharSequence[] items = { getString( R.string.camera ), getString( R.string.gallery ) };

		// dialog stuff
		final AlertDialog.Builder dialog = new AlertDialog.Builder( this );
		dialog.setTitle( getString( R.string.upload_dilaog_title ) );

		dialog.setItems( items, new PhotoSourceListener( this ) );

		final AlertDialog alert = dialog.create();
		alert.show();
	}

}
