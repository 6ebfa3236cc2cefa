package evtalio.myphotokeyboard.albaniankeyboard.Indic.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * A keyboard as wide as the screen and as tall as the given height; key heights in %p are
 * shares of that height. mode picks the rows whose android:keyboardMode matches.
 */
public class ThemedKeyboard extends Keyboard {

    public ThemedKeyboard(Context context, int xmlLayoutResId, int height, int mode) {
        super(context, xmlLayoutResId, mode, context.getResources().getDisplayMetrics().widthPixels, height);
    }
}
