/*
 * Extends the platform KeyboardView to paint key labels itself, using a chosen asset font and text
 * colour, and to run its own key preview and language-list popups. Both popups and their views
 * live in static fields on DictionaryState. onDraw records where each character key sits, and
 * onTouchEvent reads those positions to notice when a finger slides onto a new key and preview it.
 * handleKeyCode previews a key that was pressed, looked up by its code. Popup placement uses the
 * view's window position, which is computed on first use and then cached.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Indic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import app.dictionary.DictionaryState;
import app.keyboard.ui.LanguageAdapter;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.helper.IndicKeypad;
import evtalio.myphotokeyboard.albaniankeyboard.R;

public class IndicKeyboardView extends KeyboardView {
    LanguageAdapter languageAdapter;
    View langListView;
    /**
     * offsetX and offsetY are added to the window position once, when it is first cached, so later
     * changes to them have no effect.
     */
    int offsetX;
    int offsetY;
    int screenY;
    Typeface typeface = null;
    /**
     * Trail of labels the current slide has passed over. It is used to preview a key only when the
     * finger reaches a key that differs from the last one.
     */
    String typedText = new String();
    int keyHeight = 0;
    int keyWidth = 0;
    /**
     * Set from the keyboard on every onDraw. onTouchEvent and handleKeyCode walk this list.
     */
    List<Key> keys = null;
    /**
     * Parallel arrays: slot n holds the top-left corner of the n-th recorded character key. They
     * are sized 126 and are reallocated by each initPaint call.
     */
    int[] keyXs = null;
    int[] keyYs = null;
    /**
     * Null until a popup is first placed. It then holds the view's window position plus the
     * offsets, and stays fixed for the life of the view.
     */
    int[] windowLocation = null;
    int previewYOffset = 0;
    Paint paint = new Paint();
    /**
     * Indexed by DictionaryState.themeNo, so themeNo must lie between 0 and 13. Several themes
     * share keypad_prev8.
     */
    int[] previewLayouts = {R.layout.keypad_prev8, R.layout.keypad_prev8, R.layout.keypad_prev8, R.layout.keypad_prev8, R.layout.keypad_prev2, R.layout.keypad_prev3, R.layout.keypad_prev8, R.layout.keypad_prev5, R.layout.keypad_prev6, R.layout.keypad_prev7, R.layout.keypad_prev8, R.layout.keypad_prev9, R.layout.keypad_prev91, R.layout.keypad_prev92};
    List<Key> previewKeys = null;
    int touchX = 0;
    int touchY = 0;
    Context context;

    public IndicKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The built-in preview is turned off so that only this class's own popup appears.
        // initPaint runs before initPreviewPopup so the typeface exists when the preview text view
        // takes it.
        setPreviewEnabled(false);
        initPaint();
        initPreviewPopup();
    }

    // True for keys that are not one of the special function keys
    private boolean isCharacterKey(Key currentKey) {
        return !((currentKey.codes[0] == -2830) | (currentKey.codes[0] == -2831) | (currentKey.codes[0] == -5000) | (currentKey.codes[0] == -6002) | (currentKey.codes[0] == -6003) | (currentKey.codes[0] == -1762) | (currentKey.codes[0] == -1763) | (currentKey.codes[0] == -97886) | (currentKey.codes[0] == -97890) | (currentKey.codes[0] == -9789001) | (currentKey.codes[0] == -972550) | (currentKey.codes[0] == -978903) | (currentKey.codes[0] == -99255) | (currentKey.codes[0] == -97255) | (currentKey.codes[0] == -978901) | (currentKey.codes[0] == -978902) | (currentKey.codes[0] == -9789020));
    }

    /**
     * Sizes the preview to at least the key width plus the text padding, then adds the extra width
     * and height. It centres the preview over the key and lifts it one popup height above.
     * Example, portrait: key x=100, width 60, height 80, measured text 50, no padding → width
     * max(50,60)+15=75, height 80+20=100, x=100-(75-60)/2=93 because integer division gives 7,
     * y=key.y-100.
     */
    private void showKeyPopup(TextView textView, Key key, int popupExtraHeight, int popupExtraWidth) {
        if (key != null) {
            textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int previewPopupWidth = Math.max(textView.getMeasuredWidth(), key.width + textView.getPaddingLeft() + textView.getPaddingRight()) + popupExtraWidth;
            int previewPopupHeight = key.height + popupExtraHeight;
            int popupPreviewX = key.x - ((previewPopupWidth - key.width) / 2);
            int popupPreviewY = (key.y - previewPopupHeight) + this.previewYOffset;
            // The window and screen positions are captured together on the first call. A later
            // move of the view is not picked up.
            if (this.windowLocation == null) {
                this.windowLocation = new int[2];
                getLocationInWindow(this.windowLocation);
                this.windowLocation[0] += this.offsetX;
                this.windowLocation[1] += this.offsetY;
                int[] location = new int[2];
                getLocationOnScreen(location);
                this.screenY = location[1];
            }
            popupPreviewX += this.windowLocation[0];
            popupPreviewY += this.windowLocation[1];
            // Popup would be above the screen: move it beside the key instead
            if (this.screenY + popupPreviewY < 0) {
                // A key ending in the left half moves the preview 2.5 key widths to the right, and
                // any other key moves it to the left. Adding the height back lowers the preview to
                // the key's row. With width 60 the shift is 150 px.
                if (key.x + key.width <= getWidth() / 2) {
                    popupPreviewX += (int) (((double) key.width) * 2.5d);
                } else {
                    popupPreviewX -= (int) (((double) key.width) * 2.5d);
                }
                popupPreviewY += previewPopupHeight;
            }
            if (DictionaryState.keyPreviewPopup.isShowing()) {
                // When the preview is already visible it is moved and resized, shifted 5 px left
                // and 20 px up. A fresh show below only shifts it 18 px up.
                DictionaryState.keyPreviewPopup.update(popupPreviewX - 5, popupPreviewY - 20, previewPopupWidth, previewPopupHeight);
                return;
            }
            DictionaryState.keyPreviewPopup.setWidth(previewPopupWidth);
            DictionaryState.keyPreviewPopup.setHeight(previewPopupHeight);
            DictionaryState.keyPreviewPopup.showAtLocation(this, Gravity.NO_GRAVITY, popupPreviewX, popupPreviewY - 18);
        }
    }

    /**
     * Uses the same size, centring and off-screen rules as showKeyPopup, then adds the orientation
     * offsets described further down.
     */
    private void showLangPopup(Key currentKey, int popupExtraHeight, int popupExtraWidth, TextView popupTextView) {
        // Dismissed first, so each call shows the popup again with new size and position rather
        // than updating an old one.
        dismissLangPopup();
        if (currentKey != null) {
            int popupX;
            int popupY;
            popupTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int popupPreviewWidth = Math.max(popupTextView.getMeasuredWidth(), currentKey.width + popupTextView.getPaddingLeft() + popupTextView.getPaddingRight()) + popupExtraWidth;
            int previewPopupHeight = currentKey.height + popupExtraHeight;
            int popupPreviewX = currentKey.x - ((popupPreviewWidth - currentKey.width) / 2);
            int popupPreviewY = (currentKey.y - previewPopupHeight) + this.previewYOffset;
            if (this.windowLocation == null) {
                this.windowLocation = new int[2];
                getLocationInWindow(this.windowLocation);
                this.windowLocation[0] += this.offsetX;
                this.windowLocation[1] += this.offsetY;
                int[] location = new int[2];
                getLocationOnScreen(location);
                this.screenY = location[1];
            }
            popupPreviewX += this.windowLocation[0];
            popupPreviewY += this.windowLocation[1];
            if (this.screenY + popupPreviewY < 0) {
                if (currentKey.x + currentKey.width <= getWidth() / 2) {
                    popupPreviewX += (int) (((double) currentKey.width) * 2.5d);
                } else {
                    popupPreviewX -= (int) (((double) currentKey.width) * 2.5d);
                }
                popupPreviewY += previewPopupHeight;
            }
            // The final position is offset 10 dp right and 35 dp down in portrait, and 14 dp and
            // 26 dp otherwise.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                popupX = popupPreviewX + DictionaryState.densityScale(this.context, 10.0f);
                popupY = popupPreviewY + DictionaryState.densityScale(this.context, 35.0f);
            } else {
                popupX = popupPreviewX + DictionaryState.densityScale(this.context, 14.0f);
                popupY = popupPreviewY + DictionaryState.densityScale(this.context, 26.0f);
            }
            if (DictionaryState.langPopup.isShowing()) {
                DictionaryState.langPopup.update(popupX, popupY, popupPreviewWidth, previewPopupHeight);
                return;
            }
            DictionaryState.langPopup.setWidth(popupPreviewWidth);
            DictionaryState.langPopup.setHeight(previewPopupHeight);
            DictionaryState.langPopup.showAtLocation(this, Gravity.NO_GRAVITY, popupX, popupY);
        }
    }

    /**
     * Builds a new adapter and inflates the list layout on each call. The PopupWindow is created
     * once and reused. If the layout has no textView1, the popup is filled but not shown.
     */
    private void showLanguageList(Key currentKey, char language) {
        initPreviewPopup();
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.languageAdapter = new LanguageAdapter(this.context, DictionaryState.languageList, this);
        this.langListView = inflater.inflate(R.layout.langlist_popup, null, false);
        ListView listView = (ListView) this.langListView.findViewById(R.id.keyboardLangList);
        listView.setAdapter(this.languageAdapter);
        DictionaryState.langPopupTextView = (TextView) this.langListView.findViewById(R.id.textView1);
        if (DictionaryState.langPopup == null) {
            DictionaryState.langPopup = new PopupWindow(this.context);
        }
        DictionaryState.langPopup.setContentView(this.langListView);
        DictionaryState.langPopup.setBackgroundDrawable(null);
        DictionaryState.langPopup.setTouchable(true);
        if (DictionaryState.langPopupTextView != null) {
            // The extra 130 dp of height and 100 dp of width make the list popup much larger than
            // the key it opens from.
            showLangPopup(currentKey, DictionaryState.densityScale(this.context, 130.0f), DictionaryState.densityScale(this.context, 100.0f), DictionaryState.langPopupTextView);
        }
    }

    private void showKeyPreview(int primaryCode, Key currentKey) {
        initPreviewPopup();
        try {
            // A key whose first code is -97886 opens the language list instead of a character
            // preview.
            if (currentKey.codes[0] == -97886) {
                showLanguageList(currentKey, (char) currentKey.codes[0]);
                return;
            }
            DictionaryState.keyPreviewTextView.setText(currentKey.label.toString());
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait adds 20 px of height and 15 px of width, and landscape adds 40 and 10.
                // For example, an 80 px key gives a 100 px preview in portrait and a 120 px one in
                // landscape.
                showKeyPopup(DictionaryState.keyPreviewTextView, currentKey, 20, 15);
            } else {
                showKeyPopup(DictionaryState.keyPreviewTextView, currentKey, 40, 10);
            }
        } catch (Exception e) {
        }
    }

    public void dismissLangPopup() {
        try {
            // The catch also covers the case where showLanguageList has never created the popup
            // yet.
            if (DictionaryState.langPopup.isShowing()) {
                DictionaryState.langPopup.dismiss();
            }
        } catch (Exception e) {
        }
        // Redraws every key after the popup closes, whether or not it was showing.
        invalidateAllKeys();
    }

    public void dismissKeyPopup() {
        try {
            if (DictionaryState.keyPreviewPopup.isShowing()) {
                DictionaryState.keyPreviewPopup.dismiss();
            }
        } catch (Exception e) {
        }
        invalidateAllKeys();
    }

    /**
     * Ends the press being followed: its slide trail and its key preview.
     */
    public void cancelKeyPress() {
        this.typedText = "";
        dismissKeyPopup();
    }

    /**
     * Clears what the view holds for the layout just left: the slide trail and the language
     * popup.
     */
    public void resetLanguageState() {
        this.typedText = "";
        dismissLangPopup();
    }

    public void initPaint() {
        // These arrays are reallocated here, so their positions stay empty until the next onDraw
        // fills them.
        this.keyXs = new int[126];
        this.keyYs = new int[126];
        // The font is read from fontFiles at index DictionaryState.fontIndex, and only here, so a
        // font change takes effect only after initPaint runs again.
        this.typeface = Typeface.createFromAsset(getContext().getAssets(), DictionaryState.fontFiles[DictionaryState.fontIndex]);
        Log.i("FontStyle", DictionaryState.fontFiles[DictionaryState.fontIndex]);
        this.paint.setTypeface(this.typeface);
        this.paint.setTextAlign(Paint.Align.CENTER);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // selected textColors entry must be a valid colour string.
        this.paint.setColor(Color.parseColor(DictionaryState.textColors[DictionaryState.textColorIndex]));
        // The later stroke width and style calls override these, so the paint ends as FILL with
        // stroke width 1.
        this.paint.setStrokeWidth(0.3f);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        // Requests a redraw so the labels pick up the new typeface and colour.
        invalidate();
    }

    /**
     * Hides any visible preview, then previews only keys outside the listed function codes. That
     * list includes shift, delete, done and space. The preview goes to the first key in getKeys
     * order whose first code matches primaryCode, and nothing happens when no key matches. Code
     * -97886 is not excluded, so passing it opens the language list through showKeyPreview.
     */
    public void handleKeyCode(int primaryCode) {
        dismissKeyPopup();
        if (primaryCode != Keyboard.KEYCODE_SHIFT && primaryCode != Keyboard.KEYCODE_DELETE && primaryCode != -978903 && primaryCode != Keyboard.KEYCODE_DONE && primaryCode != 32 && primaryCode != -2830 && primaryCode != -2831 && primaryCode != -6002 && primaryCode != -6003 && primaryCode != -1762 && primaryCode != -1763 && primaryCode != -97890 && primaryCode != -9789001 && primaryCode != -972550 && primaryCode != -978901 && primaryCode != -978902 && primaryCode != -9789020) {
            if (primaryCode != -99255 && primaryCode != -97255 && primaryCode != -5000) {
                for (Key currentKey : this.keys) {
                    if (currentKey.codes[0] == primaryCode) {
                        showKeyPreview(primaryCode, currentKey);
                        return;
                    }
                }
            }
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.keys = getKeyboard().getKeys();
        this.previewKeys = getKeyboard().getKeys();
        // Slot n of keyXs and keyYs holds the n-th labelled character key other than space, in
        // getKeys order. onTouchEvent depends on walking the keys in that same order.
        int keyCounter = 0;
        for (Key currentKey : this.keys) {
            if (currentKey.label != null && currentKey.codes[0] != -978903 && currentKey.codes[0] != Keyboard.KEYCODE_SHIFT) {
                if (currentKey.codes[0] == Keyboard.KEYCODE_DELETE) {
                    // Delete is made repeatable and every other labelled key is not, so holding
                    // delete keeps firing it through the base KeyboardView.
                    currentKey.repeatable = true;
                } else if (currentKey.codes[0] != Keyboard.KEYCODE_DONE) {
                    currentKey.repeatable = false;
                    // "?123" and "sym" each get their own text size, and every other label uses
                    // key_text_size.
                    if (currentKey.label.toString().equals("?123")) {
                        this.paint.setTextSize((float) ((int) getResources().getDimension(R.dimen.key123_text_size)));
                    } else if (currentKey.label.toString().equals("sym")) {
                        this.paint.setTextSize((float) ((int) getResources().getDimension(R.dimen.keysym_text_size)));
                    } else {
                        this.paint.setTextSize((float) ((int) getResources().getDimension(R.dimen.key_text_size)));
                    }
                    String labelKey = currentKey.label.toString();
                    if (IndicKeypad.shifted) {
                        labelKey = labelKey.toUpperCase();
                    }
                    // The label is centred horizontally on the key. It is drawn at the key's
                    // vertical midpoint plus text_top_margin, since drawText places text by its
                    // baseline.
                    canvas.drawText(labelKey, (float) (currentKey.x + (currentKey.width / 2)), (float) ((currentKey.y + (currentKey.height / 2)) + ((int) getResources().getDimension(R.dimen.text_top_margin))), this.paint);
                    if (isCharacterKey(currentKey) && currentKey.codes[0] != 32) {
                        this.keyXs[keyCounter] = currentKey.x;
                        this.keyYs[keyCounter] = currentKey.y;
                        // The hit size is copied from whichever key was recorded last, so
                        // onTouchEvent assumes all character keys share one width and height.
                        this.keyHeight = currentKey.height;
                        this.keyWidth = currentKey.width;
                        keyCounter++;
                    }
                } else {
                    currentKey.repeatable = false;
                }
            } else if (currentKey.label != null) {
                currentKey.repeatable = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        int keyCounter = 0;
        this.touchX = (int) me.getX();
        this.touchY = (int) me.getY();
        float x = me.getX();
        float y = me.getY();
        int pointerCount = me.getPointerCount();

        try {
            for (Key currentKey : this.keys) {
                // This filter, combined with isCharacterKey below, picks the same keys that onDraw
                // records. keyCounter therefore advances through keyXs and keyYs slot by slot. If
                // the two sets of conditions drift apart, touches will be tested against the wrong
                // key's position.
                if (currentKey.label != null && currentKey.codes[0] != -978903 && currentKey.codes[0] != -97886 && currentKey.codes[0] != Keyboard.KEYCODE_SHIFT && currentKey.codes[0] != 32 && currentKey.codes[0] != -6003 && currentKey.codes[0] != -6002 && currentKey.codes[0] != -2831 && currentKey.codes[0] != -2830 && currentKey.codes[0] != Keyboard.KEYCODE_DELETE && currentKey.codes[0] != Keyboard.KEYCODE_DONE) {
                    try {
                        if (isCharacterKey(currentKey) && pointerCount == 1) {
                            // Show a preview when the finger slides onto another character key
                            if (x >= ((float) this.keyXs[keyCounter]) && x <= ((float) (this.keyXs[keyCounter] + this.keyWidth)) && y >= ((float) this.keyYs[keyCounter]) && y <= ((float) (this.keyYs[keyCounter] + this.keyHeight))) {
                                // The first key reached only starts the trail, with no preview. A
                                // later key is added and previewed only if the trail does not
                                // already end with its label. Example: slide a→b→b→a gives "a",
                                // then "ab" with a preview of b, then no change, then "aba" with a
                                // preview of a.
                                if (this.typedText == null || this.typedText.contains("null") || this.typedText.length() <= 0) {
                                    this.typedText += currentKey.label;
                                } else if (!this.typedText.endsWith(currentKey.label.toString())) {
                                    this.typedText += currentKey.label;
                                    showKeyPreview(currentKey.codes[0], currentKey);
                                }
                            }
                            // Counted only inside the single-pointer branch. With two or more
                            // pointers no hit test happens, so the counter does not matter.
                            keyCounter++;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e2) {
        }

        // The preview is hidden 25 ms after the finger lifts.
        if (me.getAction() == MotionEvent.ACTION_UP) {
            // The Handler is bound to the thread handling touch events, so the dismissal runs on
            // that same thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IndicKeyboardView.this.dismissKeyPopup();
                }
            }, 25);
        }
        postInvalidate();
        // The base view still performs the actual key detection and input. This method only adds
        // the slide previews.
        return super.onTouchEvent(me);
    }

    @SuppressLint({"NewApi"})
    public void initPreviewPopup() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        if (DictionaryState.keyPreviewPopup == null) {
            DictionaryState.keyPreviewPopup = new PopupWindow(this.context);
        }
        if (DictionaryState.keyPreviewTextView == null) {
            DictionaryState.keyPreviewTextView = (TextView) inflater.inflate(this.previewLayouts[DictionaryState.themeNo], null, false);
        }
        if (!(DictionaryState.previousThemeNo == -1 || DictionaryState.previousThemeNo == DictionaryState.themeNo)) {
            DictionaryState.keyPreviewTextView = null;
            DictionaryState.keyPreviewTextView = (TextView) inflater.inflate(this.previewLayouts[DictionaryState.themeNo], null, false);
            DictionaryState.previousThemeNo = DictionaryState.themeNo;
        }
        // A nonzero langFlag uses the font loaded by initPaint, and zero uses the system bold
        // font.
        if (DictionaryState.langFlag != 0) {
            DictionaryState.keyPreviewTextView.setTypeface(this.typeface);
        } else {
            DictionaryState.keyPreviewTextView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        DictionaryState.keyPreviewPopup.setContentView(DictionaryState.keyPreviewTextView);
        DictionaryState.keyPreviewPopup.setBackgroundDrawable(null);
        // The preview takes no touches, so it does not capture input meant for the keys
        // underneath.
        DictionaryState.keyPreviewPopup.setTouchable(false);
    }
}
