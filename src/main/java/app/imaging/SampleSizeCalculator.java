/*
 * Works out decode sample sizes and scale factors for fitting an image into a target under a given
 * ScaleMode. It also caps the decoded size at the GL maximum texture size, which is read once when
 * the class loads. calculateInSampleSize chooses a base factor in one of two styles: doubling when
 * allowUpscale is true, or integer ratios when it is false. adjustSampleSize then raises that
 * factor until the decoded image fits the texture limit. calculateScaleFactor and getTargetSize
 * give the matching float scale and a target size that falls back when a view is not measured.
 */
package app.imaging;

import android.opengl.GLES10;

import display.ImageTarget;
import sizing.ImageDimensions;
import sizing.ScaleMode;

public final class SampleSizeCalculator {
    private static ImageDimensions maxTextureSize;

    static {
        // Runs once at class load. The slot starts at 0, so if the query leaves it unchanged or
        // reports less than 2048, 2048 is used.
        int[] textureSizeOut = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, textureSizeOut, 0);
        
        int maxSize = Math.max(textureSizeOut[0], 2048);
        maxTextureSize = new ImageDimensions(maxSize, maxSize);
    }

    /**
     * Example for a 4000x3000 image and a 1000x1000 target. In FIT_INSIDE with allowUpscale, the
     * halves 2000x1500 give 2. Without allowUpscale it gives max(4,3) = 4. In CROP without
     * allowUpscale it gives min(4,3) = 3.
     */
    public static int calculateInSampleSize(ImageDimensions imageSize, ImageDimensions targetSize, ScaleMode scaleType, boolean allowUpscale) {
        int srcWidth = imageSize.getWidth();
        int srcHeight = imageSize.getHeight();
        
        int dstWidth = targetSize.getWidth();
        int dstHeight = targetSize.getHeight();
        
        int inSampleSize = 1;
        
        switch (scaleType) {
            case FIT_INSIDE:
                if (allowUpscale) {
                    int halfWidth = srcWidth / 2;
                    int halfHeight = srcHeight / 2;
                    
                    while (halfWidth / inSampleSize > dstWidth || halfHeight / inSampleSize > dstHeight) {
                        inSampleSize *= 2;
                    }
                } else {
                    // Integer division; a source smaller than the target gives 0, which is raised
                    // to 1 below.
                    inSampleSize = Math.max(srcWidth / dstWidth, srcHeight / dstHeight);
                }
                break;
                
            case CROP:
                if (allowUpscale) {
                    int halfWidth = srcWidth / 2;
                    int halfHeight = srcHeight / 2;
                    
                    while (halfWidth / inSampleSize > dstWidth && halfHeight / inSampleSize > dstHeight) {
                        inSampleSize *= 2;
                    }
                } else {
                    inSampleSize = Math.min(srcWidth / dstWidth, srcHeight / dstHeight);
                }
                break;
        }
        
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        
        return adjustSampleSize(srcWidth, srcHeight, inSampleSize, allowUpscale);
    }

    public static float calculateScaleFactor(ImageDimensions imageSize, ImageDimensions targetSize, ScaleMode scaleType, boolean allowUpscale) {
        int srcWidth = imageSize.getWidth();
        int srcHeight = imageSize.getHeight();
        
        int dstWidth = targetSize.getWidth();
        int dstHeight = targetSize.getHeight();
        
        float widthRatio = (float) srcWidth / dstWidth;
        float heightRatio = (float) srcHeight / dstHeight;
        
        if ((scaleType == ScaleMode.FIT_INSIDE && widthRatio >= heightRatio)
            || (scaleType == ScaleMode.CROP && widthRatio < heightRatio)) {
            // Keeps the target side with the dominant ratio and derives the other from the source
            // aspect. For FIT_INSIDE, a 4000x3000 source and a 1000x1000 target have ratios 4 and
            // 3, so the height becomes 3000/4 = 750.
            dstHeight = (int) (srcHeight / widthRatio);
        } else {
            dstWidth = (int) (srcWidth / heightRatio);
        }
        
        float scaleFactor = 1f;
        // && binds tighter than ||. Continuing the example, 1000 < 4000 and 750 < 3000, so without
        // allowUpscale the factor is 1000/4000 = 0.25; otherwise it stays 1.
        if (!allowUpscale && (dstWidth < srcWidth && dstHeight < srcHeight)
            || (allowUpscale && (dstWidth != srcWidth && dstHeight != srcHeight))) {
            scaleFactor = (float) dstWidth / srcWidth;
        }
        
        return scaleFactor;
    }

    public static int sampleSizeForMaxTexture(ImageDimensions imageSize) {
        int srcWidth = imageSize.getWidth();
        int srcHeight = imageSize.getHeight();
        
        int maxWidth = maxTextureSize.getWidth();
        int maxHeight = maxTextureSize.getHeight();
        
        // Rounds up so the result fits. For 5000x3000 with a 2048 limit, the ratios are 3 and 2,
        // giving 3.
        int widthRatio = (int) Math.ceil((float) srcWidth / maxWidth);
        int heightRatio = (int) Math.ceil((float) srcHeight / maxHeight);
        
        return Math.max(widthRatio, heightRatio);
    }

    // Grows the sample size until the decoded image fits within the maximum texture size
    private static int adjustSampleSize(int srcWidth, int srcHeight, int sampleSize, boolean allowUpscale) {
        int maxWidth = maxTextureSize.getWidth();
        int maxHeight = maxTextureSize.getHeight();
        
        int adjustedSize = sampleSize;
        
        // For a 5000-wide source, a 2048 limit and a start of 1, the increment path gives 5000,
        // then 2500, then 1666, ending at 3. The doubling path ends at 4.
        while (srcWidth / adjustedSize > maxWidth || srcHeight / adjustedSize > maxHeight) {
            if (allowUpscale) {
                adjustedSize *= 2;
            } else {
                adjustedSize++;
            }
        }
        
        return adjustedSize;
    }

    /**
     * Width and height fall back independently, so a view measured in only one direction keeps
     * that measured side.
     */
    public static ImageDimensions getTargetSize(ImageTarget imageView, ImageDimensions fallbackSize) {
        int width = imageView.getWidth();
        if (width <= 0) {
            width = fallbackSize.getWidth();
        }
        
        int height = imageView.getHeight();
        if (height <= 0) {
            height = fallbackSize.getHeight();
        }
        
        return new ImageDimensions(width, height);
    }
}
