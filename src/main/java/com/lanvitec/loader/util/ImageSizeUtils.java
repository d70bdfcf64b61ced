/*
 * Size arithmetic for decoding images. It picks a target size from a view, an integer subsampling
 * factor, a minimum factor that keeps a bitmap within a texture limit, and a float scale. The
 * texture limit is read once in a static initializer and shared by all calls.
 */
package com.lanvitec.loader.util;

import android.opengl.GLES10;

import com.lanvitec.loader.core.model.ImageSize;
import com.lanvitec.loader.core.model.ScaleMode;
import com.lanvitec.loader.core.view.ImageTarget;

/**
 * @description Ummmm来点数学运算
 */
public final class ImageSizeUtils {
    private static ImageSize maxBitmapSize;

    static {
        final int[] maxTextureSize = new int[1];
        // 直接调用OpenGL ES的静态方法去获得最大的纹理
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        // 方法中取maxTextureSize[0]和2048的最大值，too
        int maxWidth = Math.max(maxTextureSize[0], 2048);
        // Both sides share one limit, so the bitmap cap is square.
        int maxHeight = maxWidth;
        maxBitmapSize = new ImageSize(maxWidth, maxHeight);
    }

    /**
     * 通过组件宽高以及最大尺寸获得目标尺寸 来分配一个图片的大小用来展示
     * 如果参照物没有尺寸，直接用最大值，获得了目标宽高
     */
    public static ImageSize defineTargetSize(ImageTarget root, ImageSize maxSize) {
        // 拷贝一个封装类的宽高保证不是0
        int width = root.getWidth();
        // Each side is replaced on its own: a view 300 wide with unknown height and a max of 1080
        // x 1920 yields 300 x 1920.
        if (width <= 0) {
            width = maxSize.getWidth();
        }
        int height = root.getHeight();
        if (height <= 0) {
            height = maxSize.getHeight();
        }
        return new ImageSize(width, height);
    }

    /**
     * @return 最小的采样---int 来让图片符合目标尺寸
     */
    public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, int viewScaleType, boolean powerOf2) {
        // 包装的宽高
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        // 目标宽高
        final int targetWidth = targetSize.getWidth();
        final int targetHeight = targetSize.getHeight();
        // 处理比例
        final int widthScale = srcWidth / targetWidth;
        final int heightScale = srcHeight / targetHeight;

        // 采样大小
        int sampler = 1;
        // FIT_INSIDE halves while either side stays at least twice its target, which gives the
        // larger factor; CROP halves only while both sides do, which gives the smaller. For a 1000
        // x 400 source and a 200 x 200 target, powers of two give 4 and 2, and plain ratios 5 and
        // 2 give 5 and 2.
        if (viewScaleType == ScaleMode.FIT_INSIDE) {
            if (powerOf2) {
                // 2的整数次幂
                while (srcWidth / 2 >= targetWidth || srcHeight / 2 >= targetHeight) { // 整个位运算算缩减一半，保持相同比例
                    srcWidth /= 2;
                    srcHeight /= 2;
                    sampler *= 2;
                }
            } else {
                sampler = Math.max(widthScale, heightScale); // max
            }
        } else if (viewScaleType == ScaleMode.CROP) {
            if (powerOf2) {
                while (srcWidth / 2 >= targetWidth && srcHeight / 2 >= targetHeight) { // min
                    srcWidth /= 2;
                    srcHeight /= 2;
                    sampler *= 2;
                }
            } else {
                sampler = Math.min(widthScale, heightScale); // min
            }
        }

        // Other scale types leave the factor at 1. A source smaller than its target yields 0 from
        // integer division, which is raised here to 1.
        if (sampler < 1) { // 最少1
            sampler = 1;
        }
        return sampler;
    }

    /**
     * @return 最小的采样
     */
    public static int computeMinImageSampleSize(ImageSize srcSize) {
        final int srcWidth = srcSize.getWidth();
        final int srcHeight = srcSize.getHeight();
        final int targetWidth = maxBitmapSize.getWidth();
        final int targetHeight = maxBitmapSize.getHeight();
        // 根据maxBitmap宽高计算小一些的bitmap宽高
        final int widthScale = (int) Math.ceil((float) srcWidth / targetWidth);
        final int heightScale = (int) Math.ceil((float) srcHeight / targetHeight);
        return Math.max(widthScale, heightScale);
    }

    /**
     * 拿到一个图片大小以及一个目标大小通过提供的属性去计算来规范化图片
     *
     * @param srcSize       通过源获得的一个bitmap
     * @param targetSize    视觉效果想要到达的一个目的
     * @param viewScaleType 两个尺寸的组合
     * @param stretch       控制是否执行大小
     */
    public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, int viewScaleType, boolean stretch) {
        final int srcWidth = srcSize.getWidth();
        final int srcHeight = srcSize.getHeight();
        final int targetWidth = targetSize.getWidth();
        final int targetHeight = targetSize.getHeight();
        final float widthScale = (float) srcWidth / targetWidth; // 目的效果图的宽度
        final float heightScale = (float) srcHeight / targetHeight; // 目的图的长度
        // 如果是一致的就不用管取大的
        final int destWidth;
        final int destHeight;
        // The side whose ratio decides the fit is pinned to the target, and the other side follows
        // the source aspect. A 1000 x 500 source fitted inside 200 x 200 has widthScale 5, so it
        // becomes 200 x 100.
        if (viewScaleType == ScaleMode.FIT_INSIDE && widthScale >= heightScale || viewScaleType == ScaleMode.CROP && widthScale < heightScale) {
            destHeight = (int) (srcHeight / widthScale);
            destWidth = targetWidth;
        } else {
            destWidth = (int) (srcWidth / heightScale);
            destHeight = targetHeight;
        }
        float scale = 1;
        // Without stretch, only shrinking is applied; with stretch, any change on both sides is
        // applied. In the example above, 200 / 1000 gives a scale of 0.2.
        if (!stretch && destWidth < srcWidth && destHeight < srcHeight || stretch && destWidth != srcWidth && destHeight != srcHeight) {
            scale = (float) destWidth / srcWidth;
        }
        return scale;
    }
}
