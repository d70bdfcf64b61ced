/*
 * Routes each picked or captured image through a square crop, then shows the cropped result as the
 * profile picture. onActivityResult handles four request codes: 0, 1 and 2 each start the crop
 * activity with CROP_RETURN, and CROP_RETURN decodes the cropped file and displays it. Request 0
 * takes its source from the inherited selectedOutputPath, while 1 and 2 resolve the returned
 * content URI through getPath. The result branch always reads selectedOutputPath, and it sets the
 * inherited bitmap and _taken fields only when decoding succeeds.
 */
package com.brilatec.whitelabeled.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.droid4you.util.cropimage.CropImage;
import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.ImageHelper;

public abstract class ProfileMediaSherlockFragmetActivity extends
		AbstractMediaFragmentActivity implements
		ApplicationConstants {

	/**
	 * view components :
	 */
	protected ImageView userImage;
	/**
	 * Request code for the crop activity's result, chosen to differ from 0, 1 and 2, which start
	 * the crop.
	 */
	private static final int CROP_RETURN = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("MainActivity", "onActivityResult: result code: " + resultCode+" ; request code: "+requestCode);
		// Cancelled or failed results skip every branch and go straight to the superclass.
		if (resultCode == RESULT_OK) {

			// Request 0 carries no URI to read, so the crop source is the path already held in
			// selectedOutputPath.
			if (requestCode == 0) {
				Intent cropImage = new Intent(this, CropImage.class);
				cropImage.putExtra("image-path", selectedOutputPath);
				Log.d("MainActivity", "image-path before: "+selectedOutputPath);
				cropImage.putExtra("output", getOutputMediaFile().toString());
				Log.d("MainActivity", "croppedImgUrl before: "+selectedOutputPath);
				// Equal aspectX and aspectY ask the crop screen for a square selection.
				cropImage.putExtra("aspectX", 1);
				cropImage.putExtra("aspectY", 1);
				startActivityForResult(cropImage, CROP_RETURN);
			} else if (requestCode == 1) {
				// Requests 1 and 2 need a result intent with a data URI; getPath turns it into a
				// file path for the crop screen.
				Uri uri = data.getData();
				String selectedImageFile = getPath(uri);
				Log.d("MainActivity", "image-path before: "+selectedImageFile);

				Intent cropImage = new Intent(this, CropImage.class);
				cropImage.putExtra("image-path", selectedImageFile);
				// For URIs from the Google Docs provider, the raw URI string is also sent as
				// "drive" alongside the resolved path.
				if(uri.toString().contains("content://com.google.android.apps.docs")){
					cropImage.putExtra("drive", uri.toString());
				}
				cropImage.putExtra("output", getOutputMediaFile().toString());
				Log.d("MainActivity", "croppedImgUrl before: "+selectedOutputPath);
				cropImage.putExtra("aspectX", 1);
				cropImage.putExtra("aspectY", 1);
				startActivityForResult(cropImage, CROP_RETURN);
			}else if (requestCode == 2) {
				 
		    	  Uri uri = data.getData();
		    	  
		    	  // Keep read/write access to the picked document.
		    	  int takeFlags = data.getFlags();
		    	  // Masks the result's flags down to the read and write grant bits, the only ones
		    	  // takePersistableUriPermission accepts; e.g. read alone stays read.
		    	  takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		    	  // Keeps access to the picked document after a restart; this call throws if the
		    	  // provider did not offer a persistable grant.
		    	  getContentResolver().takePersistableUriPermission(uri, takeFlags);
		    	  
		    	  String selectedImageFile = getPath(uri);
		    	  Log.d("MainActivity", "image-path before: "+selectedImageFile);

		    	  Intent cropImage = new Intent(this, CropImage.class);
		    	  cropImage.putExtra("image-path", selectedImageFile);
		    	  if(uri.toString().contains("content://com.google.android.apps.docs")){
		    		  cropImage.putExtra("drive", uri.toString());
		    	  }
		    	  cropImage.putExtra("output", getOutputMediaFile().toString());
		    	  Log.d("MainActivity", "croppedImgUrl before: "+selectedOutputPath);
		    	  cropImage.putExtra("aspectX", 1);
		    	  cropImage.putExtra("aspectY", 1);
		    	  startActivityForResult(cropImage, CROP_RETURN);
			} else if (requestCode == CROP_RETURN) {
				Log.d("MainActivity", "croppedImgUrl: "+selectedOutputPath);
				
				 //setting the display image
				   BitmapFactory.Options o = new BitmapFactory.Options();
				   o.inJustDecodeBounds = true;
				   // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no
				   // pixels are allocated.
				   BitmapFactory.decodeFile(selectedOutputPath,o);
				   int width_tmp = o.outWidth;
				   int height_tmp = o.outHeight;
				   Log.d("MediaActivity","MediaActivity : image size : "+width_tmp+" ; "+height_tmp);
				   int MAX_SIZE = getResources().getDimensionPixelSize(R.dimen.profile_image_max_width);
				   // Scale down so the shorter side comes close to MAX_SIZE.
				   int scale = 1;
			       if (height_tmp > MAX_SIZE || width_tmp > MAX_SIZE) {
			           if(width_tmp > height_tmp){
			        	   // Divides the smaller side by MAX_SIZE and rounds; e.g. 2000x1500 with
			        	   // MAX_SIZE 500 gives round(1500/500) = 3. An image within MAX_SIZE on
			        	   // both sides keeps scale 1.
			        	   scale = Math.round(((float) (height_tmp) / (float) MAX_SIZE));
		               }else {
		            	   scale = Math.round(((float) (width_tmp) / (float) MAX_SIZE));
		               }
			       }
				   
				   
				   Log.d("MediaActivity","MediaActivity : scaling image by factor : "+scale);
				    BitmapFactory.Options options = new BitmapFactory.Options();
				    options.inSampleSize = scale;
				    // Second decode, this time with pixels, subsampled by scale; it returns null
				    // when the file cannot be decoded, which leads to the toast below.
				    bitmap = BitmapFactory.decodeFile(selectedOutputPath,options);
				if(bitmap != null){
					Log.d("MainActivity","cropped img size: "+bitmap.getWidth()+" ; "+bitmap.getHeight());
					
			    	// Passes the bitmap's own width as the second argument to the rounding helper.
			    	Bitmap bm = ImageHelper.getRoundedCornerBitmap(bitmap,bitmap.getWidth());
			    	Log.d("MainActivity","cropped after circle img size: "+bm.getWidth()+" ; "+bm.getHeight());
			    	userImage.setImageBitmap(bm);
			    	
			    	
					_taken = true;
					System.gc();
				}else{
					Toast.makeText(this, "Sorry! loading photo failed.", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Called for every request code, so the superclass also sees the crop results handled
		// here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Takes a View so it can serve as a click handler; it only delegates to the inherited
	 * openMedia.
	 */
	public void changeImage(View v) {
		openMedia();
	}

}
