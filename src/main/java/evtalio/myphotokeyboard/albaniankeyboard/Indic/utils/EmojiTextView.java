/*
 * A plain TextView subclass with the code and XML-inflation constructors, adding no behavior of
 * its own.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Indic.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of one emoji cell.
 */
public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
