/*
 * Takes the result of picking or capturing a profile picture and sends it to CropImage for a
 * square crop. The cropped file is then loaded at a reduced sample size, given rounded corners and
 * shown in userImage. Request codes 0, 1 and 2 each start that crop, and CROP_RETURN reads the
 * result back from selectedOutputPath. selectedOutputPath, bitmap and _taken come from the parent
 * class, and changeImage hands off to the parent's openMedia.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.droid4you.util.cropimage.CropImage;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.ImageHelper;

public abstract class ProfileMediaSherlockFragmetActivity extends MediaAbstractFragmentActivity implements ApplicationConstants 
{
	/**
	 * Target view for the rounded picture; it is not assigned here, so a subclass must set it
	 * before a crop result arrives.
	 */
	protected ImageView userImage;

	/**
	 * Own request code for the crop step, kept apart from the source codes 0, 1 and 2 so a crop
	 * result is never sent to be cropped again.
	 */
	private static final int CROP_RETURN = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) 
	{

		Log.d("MainActivity", "onActivityResult: result code: " + resultCode
				+ " ; request code: " + requestCode);

		// Cancelled or failed results skip all handling here but still reach the superclass call
		// at the end.
		if (resultCode == RESULT_OK) 
		{
			// Code 0 brings no data intent to read, so the source image is taken from
			// selectedOutputPath; aspectX and aspectY of 1 ask for a square crop.
			if (requestCode == 0) {
				Intent intent = new Intent(this, CropImage.class);
				intent.putExtra("image-path", selectedOutputPath);
				Log.d("MainActivity", "image-path before: " + selectedOutputPath);
				intent.putExtra("output", getOutputMediaFile().toString());
				Log.d("MainActivity", "croppedImgUrl before: " + selectedOutputPath);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				startActivityForResult(intent, CROP_RETURN);
			} 
			else if (requestCode == 1) 
			{
				Uri selectedImage = imageReturnedIntent.getData();
				String selectedImagePath = getPath(selectedImage);
				Log.d("MainActivity", "image-path before: " + selectedImagePath);
				Intent intent = new Intent(this, CropImage.class);
				
				intent.putExtra("image-path", selectedImagePath);
				// When the URI belongs to the Google Drive docs provider, the raw URI is passed
				// under drive alongside the resolved path.
				if(selectedImage.toString().contains("content://com.google.android.apps.docs")){
					intent.putExtra("drive", selectedImage.toString());
				}
				
				intent.putExtra("output", getOutputMediaFile().toString());
				Log.d("MainActivity", "croppedImgUrl before: " + selectedOutputPath);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				startActivityForResult(intent, CROP_RETURN);
			}
			else if (requestCode == 2)
			{
				Uri selectedImage = imageReturnedIntent.getData();
				// Keeps only the read and write grant bits of the returned flags, the only bits
				// takePersistableUriPermission accepts, so access to this URI outlasts this
				// result.
				int takeFlags = imageReturnedIntent.getFlags();
				takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				getContentResolver().takePersistableUriPermission(selectedImage, takeFlags);
				
				String selectedImagePath = getPath(selectedImage);
				Log.d("MainActivity", "image-path before: " + selectedImagePath);
				Intent intent = new Intent(this, CropImage.class);
				intent.putExtra("image-path", selectedImagePath);
				if(selectedImage.toString().contains("content://com.google.android.apps.docs")){
					intent.putExtra("drive", selectedImage.toString());
				}
				intent.putExtra("output", getOutputMediaFile().toString());
				Log.d("MainActivity", "croppedImgUrl before: " + selectedOutputPath);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				startActivityForResult(intent, CROP_RETURN);
			}
			
			else if (requestCode == CROP_RETURN) 
			{
				Log.d("MainActivity", "croppedImgUrl: " + selectedOutputPath);

				// This first decode reads only the dimensions, without allocating pixels, to
				// choose a sample size.
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedOutputPath, o);
				int width_tmp = o.outWidth, height_tmp = o.outHeight;

				Log.d("MediaActivity", "MediaActivity : image size : "+ width_tmp + " ; " + height_tmp);

				final int MAX_SIZE = getResources().getDimensionPixelSize(R.dimen.profile_image_max_width);
				int scale = 1;
				// The factor comes from the shorter side. Example with a max of 500: a 2000x1500
				// image is wider, so scale = round(1500/500) = 3, while an image within 500 on
				// both sides keeps scale 1.
				if (height_tmp > MAX_SIZE || width_tmp > MAX_SIZE) 
				{
					if (width_tmp > height_tmp) 
					{
						scale = Math.round((float) height_tmp / (float) MAX_SIZE);
					} 
					else 
					{
						scale = Math.round((float) width_tmp / (float) MAX_SIZE);
					}
				}

				Log.d("MediaActivity", "MediaActivity : scaling image by factor : "+ scale);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = scale;
				bitmap = BitmapFactory.decodeFile(selectedOutputPath, options);
				if (bitmap != null) 
				{
					Log.d("MainActivity","cropped img size: " + bitmap.getWidth() + " ; " + bitmap.getHeight());
					// The corner radius equals the width; _taken then records that a new picture
					// is set.
					Bitmap bm = ImageHelper.getRoundedCornerBitmap(bitmap, bitmap.getWidth());
					Log.d("MainActivity","cropped after circle img size: "+ bm.getWidth() + " ; " + bm.getHeight());
					userImage.setImageBitmap(bm);
					_taken = true;
					System.gc();
				}
				else
				{
					Toast.makeText(this, "Sorry! loading photo failed.", Toast.LENGTH_SHORT).show();
				}

			}

		}

		// Runs for every request and result code, after the local handling.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

	}

	public void changeImage(View v) {
		openMedia();
	}

}
