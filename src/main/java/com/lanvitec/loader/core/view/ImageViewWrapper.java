/*
 * Adapts an ImageView to the loader's ImageTarget interface while holding it only through a weak
 * reference, so a pending load does not keep the view alive. Every accessor first dereferences the
 * view. When the view has been collected, it falls back to 0, false or the wrapper's own hash.
 * Width and height are resolved in three steps: the measured size, then the layout parameter, then
 * the view's private max size read by reflection.
 */
package com.lanvitec.loader.core.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvitec.loader.core.model.ScaleMode;
import com.lanvitec.loader.util.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * @description ImageTarget接口的一个实现
 * 以弱引用持有ImageView
 */
public final class ImageViewWrapper implements ImageTarget {
    protected Reference<ImageView> viewRef;
    /**
     * When true, the measured size is tried first unless the layout parameter is WRAP_CONTENT. The
     * constructor sets it to true, and nothing here changes it.
     */
    protected boolean measureEnabled;

    @Override
    public final View getWrappedView() {
        return viewRef.get();
    }

    public ImageViewWrapper(ImageView imageView) {
        viewRef = new WeakReference<>(imageView);
        measureEnabled = true;
    }

    /*
     * @description: 通过代码调用私有属性的方法，用width属性的值，如果为空，还有maxwidth属性的值作为宽带
     */
    @Override
    public final int getWidth() {
        int width = 0;
        ImageView imageView = viewRef.get();
        if (imageView == null) {
            return 0;
        }
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (measureEnabled && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = imageView.getWidth(); // Get actual image width
        }
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fail the positive check and fall
        // through to the max width field.
        if (width <= 0 && params != null) width = params.width; // Get layout width parameter
        // getFieldValue yields 0 when the field is absent, unreadable or not positive, so 0 is
        // returned when no usable size exists.
        if (width <= 0) width = getFieldValue(imageView, "mMaxWidth"); // Check maxWidth parameter
        return width;
    }

    @Override
    public final int getHeight() {
        int height = 0;
        ImageView imageView = viewRef.get();
        if (imageView == null) {
            return 0;
        }
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (measureEnabled && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = imageView.getHeight(); // Get actual image height
        }
        if (height <= 0 && params != null) height = params.height; // Get layout height parameter
        if (height <= 0) height = getFieldValue(imageView, "mMaxHeight"); // Check maxHeight parameter
        return height;
    }

    @Override
    public final int getScaleType() {
        final ImageView imageView = viewRef.get();
        return imageView != null ? ScaleMode.fromImageView(imageView) : 0;
    }

    @Override
    public final boolean isCollected() {
        return viewRef.get() == null;
    }

    @Override
    public final int getId() {
        final ImageView imageView = viewRef.get();
        // A collected view falls back to the wrapper's own identity hash, so the id can change
        // once the view is collected.
        return imageView == null ? super.hashCode() : imageView.hashCode();
    }

    private static int getFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            // Integer.MAX_VALUE is excluded along with non-positive values, so an unbounded
            // maximum counts as no size.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return value;
    }

    @Override
    public final boolean setImageDrawable(Drawable drawable) {
        final ImageView imageView = viewRef.get();
        boolean s = false;
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
            s = true;
        }
        return s;
    }

    @Override
    public final boolean setImageBitmap(Bitmap bitmap) {
        ImageView imageView = viewRef.get();
        boolean bm = false;
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            bm = true;
        }
        return bm;
    }
}
