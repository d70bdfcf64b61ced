package com.brilatec.brainscape.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Base of the screens that attach a photo (post, poll, check-in): takes one with the camera or
 * picks one from the gallery, keeps it as a bitmap and as a JPEG file to upload, and tells the
 * screen through its hook. The screens name the same state and actions differently, so each name
 * is here: bitmap / attachedBitmap, imagePath / actualImageUri, hasImage / imageAttached /
 * isImageSelected, openCamera / clickPicture, openGallery / loadImageFromGallery, and the hooks
 * onImageReady / updatePreview / showAttachedImage.
 */
public class MediaAbstractFragmentActivity extends KitkatStatusBarActivity {
    static final int CAMERA_REQUEST = 1001;
    static final int GALLERY_REQUEST = 1002;

    protected Bitmap bitmap;
    protected Bitmap attachedBitmap;
    protected String imagePath;
    protected String actualImageUri;
    protected boolean hasImage;
    protected boolean imageAttached;
    protected boolean isImageSelected;
    protected ViewGroup.MarginLayoutParams scrollLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollLayoutParams = layoutParams;
    }

    public void openCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    public void clickPicture() {
        openCamera();
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Pick a photo"), GALLERY_REQUEST);
    }

    public void loadImageFromGallery() {
        openGallery();
    }

    /** Puts the keyboard away before a screen sends. */
    protected void prepareSend() {
        hideKeyboard();
    }

    protected void showView() {
        hideKeyboard();
    }

    protected void onImageReady() {
    }

    protected void updatePreview() {
    }

    protected void showAttachedImage() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || (requestCode != CAMERA_REQUEST && requestCode != GALLERY_REQUEST)) {
            return;
        }
        Bitmap picked = null;
        File file = new File(getCacheDir(), "attached-image.jpg");
        try {
            if (requestCode == CAMERA_REQUEST) {
                picked = (Bitmap) data.getExtras().get("data");
            } else {
                InputStream in = getContentResolver().openInputStream(data.getData());
                picked = BitmapFactory.decodeStream(in);
                in.close();
            }
            if (picked != null) {
                FileOutputStream out = new FileOutputStream(file);
                picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
        } catch (Exception e) {
            picked = null;
        }
        if (picked == null) {
            Toast.makeText(this, "Sorry! loading photo failed.", Toast.LENGTH_SHORT).show();
            return;
        }
        bitmap = picked;
        attachedBitmap = picked;
        imagePath = file.getPath();
        actualImageUri = imagePath;
        hasImage = true;
        imageAttached = true;
        isImageSelected = true;
        onImageReady();
        updatePreview();
        showAttachedImage();
    }
}
