package com.droid4you.util.cropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for the cropimage library's crop screen (no registry serves it), written from its
 * callers, with no screen of its own: started for result with the extras "image-path" (the image
 * file), "drive" (a content URI to read instead when that file can't be read), "output" (a file
 * URI or path to write to, which may be the source itself) and "aspectX"/"aspectY" (the crop's
 * aspect, 1:1 when absent). It cuts the largest centred rectangle of that aspect out of the image,
 * writes it to the output (PNG for a .png name, else JPEG) and finishes with RESULT_OK, or with
 * RESULT_CANCELED when the image can't be read or the output can't be written.
 */
public class CropImage extends Activity {

    /** Longest side the source is decoded at; larger images are sampled down first. */
    private static final int MAX_DECODE_SIDE = 2048;
    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String output = getIntent().getStringExtra("output");
        Bitmap source = readSource(getIntent().getStringExtra("image-path"), getIntent().getStringExtra("drive"));
        boolean written = false;
        if (source != null && output != null) {
            Bitmap cropped = crop(source, getIntent().getIntExtra("aspectX", 1), getIntent().getIntExtra("aspectY", 1));
            written = write(cropped, output);
        }
        setResult(written ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private Bitmap readSource(String path, String drive) {
        if (path != null && new File(path).canRead()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            return decodeFile(path, options);
        }
        if (drive != null) {
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(drive))) {
                return in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                return null;
            }
        }
        return null;
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (Math.max(width, height) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    /** The largest centred rectangle of aspect aspectX:aspectY inside the image. */
    private static Bitmap crop(Bitmap source, int aspectX, int aspectY) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private boolean write(Bitmap bitmap, String output) {
        Uri uri = Uri.parse(output);
        Bitmap.CompressFormat format = output.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = uri.getScheme() == null || "file".equals(uri.getScheme())
                ? new FileOutputStream(uri.getScheme() == null ? output : uri.getPath())
                : getContentResolver().openOutputStream(uri)) {
            return out != null && bitmap.compress(format, JPEG_QUALITY, out);
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
