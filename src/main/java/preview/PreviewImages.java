package preview;

import android.graphics.Bitmap;

/**
 * The keyboard band that the crop screen saved, shown by the preview screen.
 */
public class PreviewImages {
    public static Bitmap keyboardBitmap;
}
