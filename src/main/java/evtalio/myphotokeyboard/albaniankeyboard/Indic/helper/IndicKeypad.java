/*
 * Runs a soft keyboard as an Android input method: it draws a themed, multi-language KeyboardView,
 * turns key presses into text or layout changes, and shows an emoji panel and a word-suggestion
 * strip. onCreateInputView reads the saved theme number, inflates the matching layout, loads the
 * key icons and attaches the first letter layout; onStartInputView rebuilds that view when needed
 * and sets the starting shift state from the field's input type and IME options. Every key press
 * reaches onKey, which plays a sound, closes the emoji panel and then dispatches on the key code
 * to the layout loaders, delete handling, editor actions or text commit. Layout choice rests on
 * static state in DictionaryState, chiefly langFlag, which indexes the parallel layout arrays, and
 * langFlagSaved, which tells applyLanguage whether the emoji panel is open. The view fields are
 * all assigned while onCreateInputView runs, so it must run before any key, tab or language
 * handler.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Indic.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import evtalio.myphotokeyboard.albaniankeyboard.R;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicApplyKeypadTheme;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicPreviewActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.FontResourceIds;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.HorizontalListView;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.IndicFontStyleActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.IndicKeyboardView;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.RepeatTouchListener;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.ThemedKeyboard;

import app.dictionary.DictionaryState;

import app.keyboard.ui.EmojiSymbols;
import app.keyboard.ui.IndicEmojiAdapter;

public class IndicKeypad extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    /**
     * Whether the next typed letter is committed in upper case. It is static and public, so other
     * classes can read or change it; the shift key toggles it, loadCapsOnKeyboard clears it, and
     * committing a letter clears it unless caps lock is on.
     */
    public static boolean shifted;
    /**
     * Set by the constructor to the newest instance, so it always points at the most recently
     * created keypad; refreshActiveKeypad casts it back to IndicKeypad.
     */
    public static InputMethodService activeService;
    /**
     * The key icons below are loaded in onCreateInputView from the icon arrays, indexed by the
     * saved theme number, and every layout loader copies them onto the matching keys.
     */
    Drawable shiftOffIcon;
    Drawable shiftOnIcon;
    HorizontalListView hintList;
    Drawable spaceIcon;
    Drawable enterIcon;
    Drawable backIcon;
    Drawable numericIcon;
    Drawable alphaIcon;
    /**
     * Shown when no word is being typed; onKey and the suggestion handlers treat its visibility
     * GONE as "a suggestion strip is showing" and restore it when the word ends.
     */
    LinearLayout pattiLayout;
    /**
     * Loaded lazily in onCreateInputView; only the "theme_no" entry is read here.
     */
    SharedPreferences prefs;
    /**
     * 41 dp converted to pixels and subtracted from the keyboard view height to size each emoji
     * grid; for example, at a density of 3, 41 dp is 123 px, so a 600 px keyboard view gives a 477
     * px grid.
     */
    int keyHeightOffset;
    /**
     * Visible only while the emoji panel is open; onKey hides it on every key press.
     */
    LinearLayout headerLayout;
    View rootView;
    private IndicKeyboardView keyboardView;
    private RelativeLayout contentsLayout;
    /**
     * Assigned only for text fields that carry the auto-complete flag; no shown code reads it.
     */
    private boolean fullscreenMode;
    /**
     * Replaced by each layout loader; the icon loops edit the keys of this object before the view
     * redraws.
     */
    private ThemedKeyboard currentKeyboard;
    /**
     * Parent of the emoji grid. Each method that adds a new grid first removes the one held in
     * emojiGrid, so the old view does not stay attached after the field moves on.
     */
    private RelativeLayout gridContainer;
    /**
     * Opens IndicApplyKeypadTheme from the keyboard. The "flgbool" extra is true when no preview
     * screen is shown and false when one is shown but IndicPreviewActivity.instance is null; when
     * the preview activity instance exists nothing is started.
     */
    View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("WrongConstant")
        public void onClick(View v) {
            try {
                Intent intent;
                // searchActive is set before launching the activity in both launching branches;
                // any exception from building or starting the intent is swallowed, so a failed
                // launch leaves the keyboard unchanged.
                if (!DictionaryState.previewScreenShown) {
                    DictionaryState.searchActive = true;
                    intent = new Intent(IndicKeypad.this.getApplicationContext(), IndicApplyKeypadTheme.class);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("flgbool", true);
                } else if (IndicPreviewActivity.instance != null) {
                    return;
                } else {
                    DictionaryState.searchActive = true;
                    intent = new Intent(IndicKeypad.this.getApplicationContext(), IndicApplyKeypadTheme.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("flgbool", false);
                }
                // Reached only from the two branches that build an intent; the early return keeps
                // a null intent from getting here.
                startActivity(intent);
            } catch (Exception ignore) {
                //ignore
            }
        }
    };
    /**
     * onStartInputView builds and installs a new input view whenever this is false, and this class
     * only ever assigns it false, so every start of input rebuilds the view here.
     */
    boolean inputViewCreated;
    /**
     * Opens IndicFontStyleActivity with the same three-way rule as themeClickListener: extra true
     * without a preview screen, false with one but no live preview instance, and no launch when
     * the preview instance exists.
     */
    View.OnClickListener fontClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("WrongConstant")
        public void onClick(View v) {
            try {
                Intent intent;
                if (!DictionaryState.previewScreenShown) {
                    DictionaryState.searchActive = true;
                    intent = new Intent(IndicKeypad.this.getApplicationContext(), IndicFontStyleActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("flgbool", true);
                } else if (IndicPreviewActivity.instance != null) {
                    return;
                } else {
                    DictionaryState.searchActive = true;
                    intent = new Intent(IndicKeypad.this.getApplicationContext(), IndicFontStyleActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("flgbool", false);
                }
                startActivity(intent);
            } catch (Exception ignore) {
                //ignore
            }
        }
    };
    /**
     * Handles a tap on an entry of the suggestion strip. Nothing happens while currentWord is
     * empty, so taps on the blank entry placed by updateSuggestions("") are ignored.
     */
    AdapterView.OnItemClickListener hintItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Entries are Strings because the strip's adapters are built from ArrayList<String>
            // lists.
            String touchedString = (String) parent.getItemAtPosition(position);
            if (!currentWord.equals("")) {
                // "Touch to add" is the marker entry updateSuggestions appends when the dictionary
                // has no match; tapping it stores the typed word in lower case, once, since
                // duplicates are checked first.
                if (touchedString.equals("Touch to add")) {
                    if (!DictionaryState.wordList.contains(currentWord.toLowerCase())) {
                        DictionaryState.wordList.add(currentWord.toLowerCase());
                    }
                    Toast.makeText(IndicKeypad.this.getApplicationContext(), "Word Added Successfully", Toast.LENGTH_LONG).show();
                } else if (!suggestions.contains("Touch to add")) {
                    CharSequence fieldText = getCurrentInputConnection()
                            .getExtractedText(new ExtractedTextRequest(), 0).text;
                    // Stays empty when the field holds no space; then, for a field "wor", three
                    // characters are deleted and only the tapped word, say "world", is committed.
                    CharSequence textBeforeCursor = "";
                    // The text before the cursor is read only when the field holds a space; 999999
                    // is just a bound large enough to get all of it. Otherwise textBeforeCursor
                    // stays empty and the suggestion replaces the whole text.
                    if (fieldText.toString().contains(" ")) {
                        textBeforeCursor = getCurrentInputConnection().getTextBeforeCursor(999999, 0);
                    }
                    getCurrentInputConnection().deleteSurroundingText(fieldText.toString().length(), 0);
                    String replacement = touchedString;
                    if (textBeforeCursor.toString().contains(" "))
                        replacement = textBeforeCursor.toString().substring(0, textBeforeCursor.toString().lastIndexOf(" ")) + " " + touchedString;
                    IndicKeypad.this.getCurrentInputConnection().commitText(replacement, 1);
                } else {
                    if (!DictionaryState.wordList.contains(currentWord.toLowerCase())) {
                        DictionaryState.wordList.add(currentWord.toLowerCase());
                    }
                    Toast.makeText(IndicKeypad.this.getApplicationContext(), "Word Added Successfully", Toast.LENGTH_LONG).show();
                }

                // After any handled tap the word ends: updateSuggestions("") shows a blank entry,
                // then the strip is hidden, emptied and pattiLayout shown again, the same end
                // state closeSuggestionStrip gives.
                currentWord = "";
                updateSuggestions(currentWord);
                hintWordLayout.setVisibility(View.GONE);
                suggestions = null;
                suggestions = new ArrayList<>();
                hintList.setAdapter(new ArrayAdapter<>(IndicKeypad.this.getApplicationContext(), R.layout.hint_item_view, suggestions));
                pattiLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Adapter of the emoji grid currently shown; each show method replaces it.
     */
    IndicEmojiAdapter gridAdapter = null;
    /**
     * Filled by bindEmojiViews with the five tab buttons; highlightTab walks it and reads each
     * button's tag as its index.
     */
    ArrayList<ImageButton> emojiTabs = new ArrayList<>();
    private StringBuilder composingBuffer = new StringBuilder();
    /**
     * Toggled by every emoji key press; true while the panel is open. onKey clears it when another
     * key closes the panel.
     */
    boolean emojiPanelOpen = false;
    /**
     * True while the caps-lock layout is active; it stops letters from dropping shift and stops
     * the automatic shift changes after delete and Enter.
     */
    boolean capsLockActive = false;
    /**
     * Entries currently shown in the suggestion strip; updateSuggestions and the strip-closing
     * code replace it, and the click listener checks it for the "Touch to add" marker.
     */
    ArrayList<String> suggestions = null;
    /**
     * This and the other key-icon arrays are indexed by the saved theme number in
     * onCreateInputView; numericIcons and alphaIcons have seven entries, so themes 0 to 6 are the
     * ones every icon array covers.
     */
    private int[] backIcons = new int[]{R.drawable.btn_back_1, R.drawable.btn_back_1, R.drawable.btn_back, R.drawable.btn_back,
            R.drawable.btn_back1, R.drawable.btn_back, R.drawable.btn_back, R.drawable.btn_back, R.drawable.btn_back,
            R.drawable.btn_back, R.drawable.btn_back, R.drawable.btn_back, R.drawable.btn_back,
            R.drawable.btn_back};
    /**
     * The emoji GridView currently attached to gridContainer, or null before the first emoji tab
     * is shown.
     */
    GridView emojiGrid = null;
    private int[] enterIcons = new int[]{R.drawable.btn_enter_2, R.drawable.btn_enter_2, R.drawable.btn_enter, R.drawable.btn_enter,
            R.drawable.btn_enter1, R.drawable.btn_enter, R.drawable.btn_enter, R.drawable.btn_enter, R.drawable.btn_enter,
            R.drawable.btn_enter, R.drawable.btn_enter, R.drawable.btn_enter, R.drawable.btn_enter,
            R.drawable.btn_enter};
    /**
     * Holds the horizontal suggestion list; shown while a word is being typed and hidden when the
     * word ends.
     */
    LinearLayout hintWordLayout;
    /**
     * Item keys for the emoji grid, a letter prefix plus a 1-based number such as "c1" to "c98"
     * for the car tab; each show method replaces the list.
     */
    ArrayList<String> gridItems = new ArrayList<>();
    /**
     * Pixel height passed to every ThemedKeyboard; set by computeKeyboardHeight before the first
     * keyboard is built.
     */
    int keyboardHeight = 0;
    ArrayList<Integer> keyCodes = new ArrayList<>();
    /**
     * Indexed by an emoji tab's numeric tag; tabUnpressedIcons uses the same indexes, so both need
     * five entries in the same order.
     */
    private int[] tabPressedIcons = new int[]{R.drawable.emoji_presedtheme0, R.drawable.flower_presed0, R.drawable.bell_presed0,
            R.drawable.car_presed0, R.drawable.sign_presed0};
    /**
     * Copy of the saved theme number, passed to the suggestion adapters so the strip matches the
     * theme.
     */
    int themeIndex = 0;
    /**
     * Caps-lock layouts indexed by DictionaryState.langFlag. It, shiftKeyboardXml and keyboardXml
     * each hold 28 entries in the same language order as the cases of applyLanguage, so index 0 is
     * English and 27 Albanian in all three.
     */
    int[] capsLockKeyboardXml = new int[]
            {R.xml.capson_eng_default_querty0, R.xml.capson_bengali_default_querty2, R.xml.capson_gujarati_default_querty2, R.xml.capson_hindi_default_querty2, R.xml.capson_kannada_default_querty2, R.xml.capson_malayalam_default_querty2, R.xml.capson_marathi_default_querty2, R.xml.capson_myanmar_default_querty2, R.xml.capson_oriya_default_querty2, R.xml.capson_punjabi_default_querty2, R.xml.capson_sanskrit_default_querty2, R.xml.capson_tamil_default_querty2, R.xml.capson_telugu_default_querty2, R.xml.capson_urdu_default_querty2, R.xml.capson_russian_default_querty0, R.xml.capson_shinhala_default_querty2, R.xml.capson_chinese_defualt_querty2, R.xml.capson_nepali_default_querty0, R.xml.capson_greek_default_querty0, R.xml.capson_bulgarian_default_querty4, R.xml.capson_khmer_default_querty2, R.xml.capson_korean_default_querty0, R.xml.capson_hebrew_default_querty2,R.xml.capson_arabic_default_querty2,R.xml.capson_thai_default_querty2,R.xml.capson_karenni_default_querty0,R.xml.capson_afrikaan_default_querty0,R.xml.capson_albanian_default_querty0};
    boolean shiftFlag = false;
    private int[] tabUnpressedIcons = new int[]{R.drawable.emoji_unpresedtheme0, R.drawable.flower_unpresed0, R.drawable.bell_unpresed0,
            R.drawable.car_unpresed0, R.drawable.sign_unpresed0};
    int[] shiftKeyboardXml = new int[]
            {R.xml.caps_eng_default_querty0, R.xml.caps_bengali_default_querty2, R.xml.caps_gujarati_default_querty2, R.xml.caps_hindi_default_querty2, R.xml.caps_kannada_default_querty2, R.xml.caps_malayalam_default_querty2, R.xml.caps_marathi_default_querty2, R.xml.caps_myanmar_default_querty2, R.xml.caps_oriya_default_querty2, R.xml.caps_punjabi_default_querty2, R.xml.caps_sanskrit_default_querty2, R.xml.caps_tamil_default_querty2, R.xml.caps_telugu_default_querty2, R.xml.caps_urdu_default_querty2, R.xml.caps_russian_default_querty0, R.xml.caps_shinhala_default_querty2, R.xml.caps_chinese_defualt_querty2, R.xml.caps_nepali_default_querty0, R.xml.caps_greek_default_querty0, R.xml.caps_bulgarian_default_querty4, R.xml.caps_khmer_default_querty2, R.xml.caps_korean_default_querty0, R.xml.caps_hebrew_default_querty2,R.xml.caps_arabic_default_querty2,R.xml.caps_thai_default_querty2,R.xml.caps_karenni_default_querty0,R.xml.caps_afrikaan_default_querty0, R.xml.caps_albanian_default_querty0};
    /**
     * True on either numeric layout; while set, a delete does not change shift from the deleted
     * character.
     */
    boolean numericMode = false;
    private int[] shiftOffIcons = new int[]{R.drawable.btn_shift_2, R.drawable.btn_shift_2, R.drawable.btn_shift_off,
            R.drawable.btn_shift_off, R.drawable.btn_shift_off1, R.drawable.btn_shift_off, R.drawable.btn_shift_off, R.drawable.btn_shift_off,
            R.drawable.btn_shift_off, R.drawable.btn_shift_off, R.drawable.btn_shift_off, R.drawable.btn_shift_off, R.drawable.btn_shift_off, R.drawable.btn_shift_off};
    int currentPage = 0;
    int[] keyboardXml = new int[]
            {R.xml.eng_default_querty0, R.xml.bengali_default_querty2, R.xml.gujarati_default_querty2, R.xml.hindi_default_querty2, R.xml.kannada_default_querty2, R.xml.malayalam_default_querty2, R.xml.marathi_default_querty2, R.xml.myanmar_default_querty2, R.xml.oriya_default_querty2, R.xml.punjabi_default_querty2, R.xml.sanskrit_default_querty2, R.xml.tamil_default_querty2, R.xml.telugu_default_querty2, R.xml.urdu_default_querty2, R.xml.russian_default_querty0, R.xml.shinhala_default_querty2, R.xml.chinese_default_querty2, R.xml.nepali_default_querty0, R.xml.greek_default_querty0, R.xml.bulgarian_default_querty4, R.xml.qwerty_khmer, R.xml.korean_default_querty0, R.xml.hebrew_default_querty2,R.xml.arabic_default_querty2,R.xml.thai_default_querty2,R.xml.karenni_default_querty0,R.xml.africans_default_querty0,R.xml.albanian_default_querty0};
    private int[] shiftOnIcons = new int[]{R.drawable.btn_shift_3, R.drawable.btn_shift_3, R.drawable.btn_shift_on,
            R.drawable.btn_shift_on, R.drawable.btn_shift_on1, R.drawable.btn_shift_on, R.drawable.btn_shift_on, R.drawable.btn_shift_on,
            R.drawable.btn_shift_on, R.drawable.btn_shift_on, R.drawable.btn_shift_on, R.drawable.btn_shift_on, R.drawable.btn_shift_on, R.drawable.btn_shift_on};
    private int[] numericIcons = new int[]{R.drawable.btn_123_2, R.drawable.btn_123_2, R.drawable.btn_123_white,
            R.drawable.btn_123_white, R.drawable.btn_123_black, R.drawable.btn_123_white, R.drawable.btn_123_white};
    private int[] alphaIcons = new int[]{R.drawable.btn_abc_2, R.drawable.btn_abc_2, R.drawable.btn_abc_black,
            R.drawable.btn_abc_black, R.drawable.btn_abc_white, R.drawable.btn_abc_black, R.drawable.btn_abc_black};
    int lastPage = 0;
    ArrayList<String> candidateWords = new ArrayList<>();
    private int[] spaceIcons = new int[]{R.drawable.btn_space1, R.drawable.btn_space, R.drawable.btn_space, R.drawable.btn_space,
            R.drawable.btn_space1, R.drawable.btn_space, R.drawable.btn_space, R.drawable.btn_space, R.drawable.btn_space,
            R.drawable.btn_space, R.drawable.btn_space, R.drawable.btn_space, R.drawable.btn_space};
    /**
     * Reset to true by computeKeyboardHeight and onCreateInputView; onStartInputView clears it for
     * password, e-mail, URI, filter, no-suggestion and auto-complete fields, and only while it is
     * true does a new field start shifted.
     */
    public boolean autoCapitalize = true;
    /**
     * Set when a delete finds nothing before the cursor in a plain-enter field for a language
     * other than index 0; cleared by the English branch of applyLanguage.
     */
    boolean capsPending = false;
    boolean capsLocked = false;
    ArrayList<String> historyWords = new ArrayList<>();
    /**
     * Letters typed since the last non-letter key, in the case they were committed; it is the
     * query sent to DictionaryState.searchWords.
     */
    String currentWord = "";

    /**
     * The system creates the service; each construction overwrites the static activeService.
     */
    public IndicKeypad() {
        activeService = this;
    }

    /**
     * show grid for car emojis
     */
    private void showCarGrid() {
        gridItems = null;
        gridItems = new ArrayList<>();

        // Removes the previous grid while emojiGrid still refers to it; after the reassignment
        // below that view could no longer be found.
        gridContainer.removeView(emojiGrid);
        for (int i = 1; i <= 98; i++) {
            gridItems.add("c" + i);
        }

        emojiGrid = null;
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        // The grid height is the keyboard view's current height minus keyHeightOffset, read when
        // the tab is tapped.
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - keyHeightOffset));
        gridAdapter = new IndicEmojiAdapter(getApplicationContext(), gridItems, 3/*ArrayId*/, EmojiSymbols.carEmojis);
        emojiGrid.setAdapter(gridAdapter);
        gridContainer.addView(emojiGrid);
    }

    /**
     * initialize emojitabs in the emoji layout
     *
     * @param rootView view holding the emoji tab buttons
     */
    private void bindEmojiViews(View rootView) {
        setupHintBar();
        emojiTabs = null;
        emojiTabs = new ArrayList<>();
        emojiTabs.add((ImageButton) rootView.findViewById(R.id.emojis_tab_1_people));
        emojiTabs.add((ImageButton) rootView.findViewById(R.id.emojis_tab_1_flower));
        emojiTabs.add((ImageButton) rootView.findViewById(R.id.emojis_tab_1_bell));
        emojiTabs.add((ImageButton) rootView.findViewById(R.id.emojis_tab_1_car));
        emojiTabs.add((ImageButton) rootView.findViewById(R.id.emojis_tab_1_symbol));
        pattiLayout = (LinearLayout) this.rootView.findViewById(R.id.main_patti);
    }

    /**
     * Show grid for people emojis
     */
    private void showPeopleGrid() {
        gridItems = null;
        gridItems = new ArrayList<>();
        for (int i = 1; i <= 189; i++) {
            gridItems.add("p" + i);
        }
        gridContainer.removeView(emojiGrid);
        emojiGrid = null;
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setGravity(Gravity.CENTER);
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - keyHeightOffset));
        gridAdapter = new IndicEmojiAdapter(getApplicationContext(), gridItems, 0/*ArrayId*/, EmojiSymbols.peopleEmojis);
        emojiGrid.setAdapter(gridAdapter);
    }

    /**
     * Chooses the keyboard height by orientation. In portrait DictionaryState.selectedThemeIndex
     * is used as the height, and -1 means a third of the display height, e.g. 1920 px gives 640.
     * In landscape DictionaryState.selectedIndex is used, and -1 means half the height, e.g. 1080
     * px gives 540, which is also stored in DictionaryState.currentPosition.
     */
    private void computeKeyboardHeight() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyboardHeight = DictionaryState.selectedThemeIndex;
            if (keyboardHeight == -1) {
                keyboardHeight = displayMetrics.heightPixels / 3;
            }
        } else {
            keyboardHeight = DictionaryState.selectedIndex;
            if (keyboardHeight == -1) {
                keyboardHeight = displayMetrics.heightPixels / 2;
                DictionaryState.currentPosition = keyboardHeight;
            }
        }

        // Converted through DictionaryState so the emoji grid offset scales with screen density.
        keyHeightOffset = DictionaryState.dpToPixels(getApplicationContext(), 41);
        autoCapitalize = true;
    }

    /**
     * Maps the key code to a system key-click effect: delete, return for both KEYCODE_DONE and
     * newline, spacebar for space, and the standard click for any other code, including
     * layout-switching keys.
     */
    private void playKeySound(int primaryCode) {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            case Keyboard.KEYCODE_DONE:
            case '\n':
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case ' ':
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            default:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    /**
     * Finds the suggestion strip views in rootView, so rootView must already be inflated; the
     * strip list is made visible and wired to hintItemClickListener.
     */
    private void setupHintBar() {
        hintWordLayout = (LinearLayout) rootView.findViewById(R.id.hintword);
        hintList = (HorizontalListView) rootView.findViewById(R.id.horizontalListView1);
        hintList.setVisibility(View.VISIBLE);
        hintList.setOnItemClickListener(hintItemClickListener);
    }

    /**
     * Static entry point for other classes to re-run applyLanguage on the last created keypad; it
     * needs that instance's input view to exist, since applyLanguage touches its views.
     */
    public static void refreshActiveKeypad() {
        ((IndicKeypad) activeService).applyLanguage();
    }

    /**
     * Each tab's tag must be a String holding an integer. The tab whose tag equals index gets
     * tabPressedIcons[index] and every other tab gets the unpressed icon for its own tag; for
     * example, index 3 marks the tab tagged "3" and resets the rest.
     */
    private void highlightTab(int index, int themeNo) {
        for (ImageButton tab : emojiTabs) {
            int tabIndex = Integer.parseInt((String) tab.getTag());
            if (tabIndex == index) {
                tab.setBackgroundResource(tabPressedIcons[index]);
            } else {
                tab.setBackgroundResource(tabUnpressedIcons[tabIndex]);
            }
        }
    }

    /**
     * Loads the letter layout of the current language with the shift-off icons.
     */

    private void loadBaseKeyboard() {
        // Built from keyboardXml[langFlag] with keyboardHeight, so both must be set first;
        // attaching before the icon loop is fine because invalidateAllKeys redraws the edited
        // keys.
        currentKeyboard = new ThemedKeyboard(this, keyboardXml[DictionaryState.langFlag], keyboardHeight, 0);
        keyboardView.setKeyboard(currentKeyboard);
        // Keys are matched by first code: -1 and -978903 are shift, -4 is Enter
        // (Keyboard.KEYCODE_DONE), -5 is delete and 32 is space. Only this method and
        // loadShiftKeyboard make delete repeatable; the other loaders keep the XML setting.
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            // The int is turned into a String and parsed back, which yields the same value; only
            // the first code of each key is compared.
            switch (Integer.parseInt(String.valueOf(key.codes[0]))) {
                case -978903: //shift
                    key.icon = shiftOffIcon;
                    break;
                case -1: //shift
                    key.icon = shiftOffIcon;
                    break;
                case -2830: //abc
                    key.label = key.label;
                    key.icon = alphaIcon;
                    break;
                case -6002:
                    key.label = key.label;
                    break;
                case -6003: //123
                    key.label = key.label;
                    key.icon = numericIcon;
                    break;
                case -4: //enter
                    key.icon = enterIcon;
                    break;
                case -5: //back
                    key.icon = backIcon;
                    key.repeatable = true;
                    break;
                case 32: //Space
                    key.icon = spaceIcon;
                    break;
            }
        }
        // Without this redraw the keys would keep their XML icons until the next draw.
        keyboardView.invalidateAllKeys();
    }

    /**
     * Same steps as loadBaseKeyboard but from shiftKeyboardXml, with the shift-on icon on the
     * shift keys; shifted and shiftFlag are left for the caller to set.
     */
    private void loadShiftKeyboard() {
        currentKeyboard = new ThemedKeyboard(this, shiftKeyboardXml[DictionaryState.langFlag], keyboardHeight, 0);
        keyboardView.setKeyboard(currentKeyboard);
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            switch (Integer.parseInt(String.valueOf(key.codes[0]))) {
                case -978903: //shift
                    // The lit shift icon shows the user that the next letter will be upper case.
                    key.icon = shiftOnIcon;
                    break;
                case -1: //shift
                    key.icon = shiftOnIcon;
                    break;
                case -2830: //abc
                    key.label = key.label;
                    key.icon = alphaIcon;
                    break;
                case -6002:
                    key.label = key.label;
                    break;
                case -6003: //123
                    key.label = key.label;
                    key.icon = numericIcon;
                    break;
                case -4: //enter
                    key.icon = enterIcon;
                    break;
                case -5: //back
                    key.icon = backIcon;
                    key.repeatable = true;
                    break;
                case 32: //Space
                    key.icon = spaceIcon;
                    break;
            }
        }
        keyboardView.invalidateAllKeys();
    }

    /**
     * create keyboard
     */

    private void createKeyboard() {
        currentKeyboard = new ThemedKeyboard(this, keyboardXml[DictionaryState.langFlag], keyboardHeight, 0);
    }

    /*
    binds the emoji button, the emoji tabs and the emoji delete button
     */
    private void bindTabListeners(final int themeNo) {
        rootView.findViewById(R.id.btn_emoji).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The emoji button acts as key code -5000 through onKey; the array of -1 values
                // only fills the keyCodes parameter, which onKey does not read.
                onKey(-5000, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                highlightTab(0, themeNo);
                // Cleared after onKey so the panel opens without a pending capital; the layout
                // shown is not reloaded.
                shifted = false;
            }
        });

        // Holding the panel's delete button runs deleteLastCharacter through RepeatTouchListener
        // with the arguments 400 and 100.
        rootView.findViewById(R.id.emojis_tab_1_delete).setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLastCharacter();
            }
        }));

        rootView.findViewById(R.id.emojis_tab_1_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab builds its grid first and then marks its own button, using the tag of
                // the tapped view as the index.
                showCarGrid();
                highlightTab(Integer.parseInt((String) v.getTag()), themeNo);
            }
        });

        rootView.findViewById(R.id.emojis_tab_1_symbol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSymbolGrid();
                highlightTab(Integer.parseInt((String) v.getTag()), themeNo);
            }
        });

        rootView.findViewById(R.id.emojis_tab_1_flower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFlowerGrid();
                highlightTab(Integer.parseInt((String) v.getTag()), themeNo);
            }
        });

        rootView.findViewById(R.id.emojis_tab_1_bell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBellGrid();
                highlightTab(Integer.parseInt((String) v.getTag()), themeNo);
            }
        });


        rootView.findViewById(R.id.emojis_tab_1_people).setOnClickListener(new View.OnClickListener() {

            // Removes the old grid and marks the tab before showPeopleGrid builds a new one; that
            // grid has to be added here because showPeopleGrid does not attach it.
            @Override
            public void onClick(View v) {
                gridItems = null;
                gridItems = new ArrayList<>();
                gridContainer.removeView(emojiGrid);
                highlightTab(Integer.parseInt((String) v.getTag()), themeNo);
                showPeopleGrid();
                gridContainer.addView(emojiGrid);
            }
        });
    }

    /**
     * Sets shift from the character a delete removed; fieldText is not read. An upper-case letter
     * turns shift on, a lower-case letter or '\n' turns it off, and any other character, such as
     * '5' or ' ', returns with shift unchanged. Only the view's shifted state and the flags
     * change, not the loaded layout.
     */
    private void updateShiftForChar(String fieldText, char deletedChar) {
        if (Character.isLetter(deletedChar) && Character.isUpperCase(deletedChar)) {
            shifted = true;
            shiftFlag = false;
            keyboardView.setShifted(true);
        } else {
            if ((!Character.isLetter(deletedChar) || !Character.isLowerCase(deletedChar)) && deletedChar != '\n') {
                return;
            }
            shifted = false;
            shiftFlag = true;
            keyboardView.setShifted(false);
        }
        keyboardView.invalidateAllKeys();
    }

    /**
     * Deletes one character, or both halves of a surrogate pair, before the cursor. A low
     * surrogate is not a letter, control, digit or high surrogate but is defined, so it reaches
     * the pair check: for "hi" followed by an emoji, the char two back is a high surrogate and two
     * chars are deleted. With nothing before the cursor charAt throws, the exception is logged and
     * nothing is deleted.
     */
    private void deleteLastCharacter() {
        try {
            char lastChar = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
            if (Character.isLetter(lastChar)) {
                Log.d("main", "isLetter");
            } else if (Character.isISOControl(lastChar)) {
                Log.d("main", "isIsoCHar");
            } else if (Character.isDigit(lastChar)) {
                Log.d("main", "isDigit");
            } else if (Character.isHighSurrogate(lastChar)) {
                Log.d("main", "isHigh Surrigate");
            } else {
                if (Character.isDefined(lastChar)) {
                    Log.d("main", "isDefined");
                    // getTextBeforeCursor(2, 0) returns the last two chars, so charAt(0) is the
                    // one before the last.
                    char secondlastChar = getCurrentInputConnection().getTextBeforeCursor(2, 0).charAt(0);
                    if (Character.isHighSurrogate(secondlastChar)) {
                        Log.d("main", "isEmoji");
                        getCurrentInputConnection().deleteSurroundingText(2, 0);
                        return;
                    }
                }
            }
            getCurrentInputConnection().deleteSurroundingText(1, 0);
        } catch (Exception e) {
            Log.d("main", "Exception deleting no char " + e);
        }
    }

    /**
     * Grid of 229 items with array id 2 over EmojiSymbols.bellEmojis.
     */
    private void showBellGrid() {
        gridItems = null;
        gridItems = new ArrayList<>();
        gridContainer.removeView(emojiGrid);
        for (int i = 1; i <= 229; i++) {
            gridItems.add("b" + i);
        }

        emojiGrid = null;
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - keyHeightOffset));
        gridAdapter = new IndicEmojiAdapter(getApplicationContext(), gridItems, 2/*ArrayId*/, EmojiSymbols.bellEmojis);
        emojiGrid.setAdapter(gridAdapter);
        gridContainer.addView(emojiGrid);
    }

    /**
     * Grid of 116 items with array id 1 over EmojiSymbols.flowerEmojis.
     */
    private void showFlowerGrid() {
        gridItems = null;
        gridItems = new ArrayList<>();

        gridContainer.removeView(emojiGrid);
        for (int i = 1; i <= 116; i++) {
            gridItems.add("f" + i);
        }

        emojiGrid = null;
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - keyHeightOffset));
        gridAdapter = new IndicEmojiAdapter(getApplicationContext(), gridItems, 1/*ArrayId*/, EmojiSymbols.flowerEmojis);
        emojiGrid.setAdapter(gridAdapter);
        gridContainer.addView(emojiGrid);
    }

    /** Ends the typed word, empties the suggestion strip and shows pattiLayout in its place. */
    private void closeSuggestionStrip() {
        currentWord = "";
        hintWordLayout.setVisibility(View.GONE);
        suggestions = null;
        suggestions = new ArrayList<>();
        // The empty adapter drops the old entries from the list view; the themed suggestion
        // adapter is used again on the next updateSuggestions.
        hintList.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.hint_item_view, suggestions));
        pattiLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the strip for a word. An empty word shows a single blank entry. Otherwise the
     * dictionary matches are sorted case-insensitively, e.g. "Zoo", "apple", "Bee" become "apple",
     * "Bee", "Zoo". With no match the strip shows the word and the "Touch to add" marker that
     * hintItemClickListener looks for. Any exception leaves the strip as it was.
     */
    private void updateSuggestions(String word) {
        try {
            if (word.equals("")) {
                ArrayList<String> blankEntry = new ArrayList<>();
                blankEntry.add("");
                // The blank entry goes through the same themed adapter, sized to the strip's
                // current width, so the empty strip keeps the theme.
                hintList.setAdapter(DictionaryState.createSuggestionAdapter(IndicKeypad.this, blankEntry, themeIndex, hintList.getWidth()));
                return;
            }

            // suggestions is replaced by the search result, so it always holds what the strip
            // shows; the blank-word branch above leaves it unchanged.
            suggestions = DictionaryState.searchWords(word);
            if (suggestions.size() >= 1) {
                Collections.sort(suggestions, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return a.compareToIgnoreCase(b);
                    }
                });
                hintList.setAdapter(DictionaryState.createSuggestionAdapter(IndicKeypad.this, suggestions, themeIndex, hintList.getWidth()));
            } else if (suggestions.size() <= 0) {
                suggestions = null;
                suggestions = new ArrayList<>();
                suggestions.add(word);
                suggestions.add("Touch to add");
                hintList.setAdapter(DictionaryState.createSuggestionAdapter(IndicKeypad.this, suggestions, themeIndex, hintList.getWidth()));
            }
        } catch (Exception ignore) {
            //ignore
        }
    }

    /**
     * Grid of 206 items with array id 4 over EmojiSymbols.signEmojis.
     */
    private void showSymbolGrid() {
        gridItems = null;
        gridItems = new ArrayList<>();

        gridContainer.removeView(emojiGrid);
        for (int i = 1; i <= 206; i++) {
            gridItems.add("s" + i);
        }

        emojiGrid = null;
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - keyHeightOffset));
        gridAdapter = new IndicEmojiAdapter(getApplicationContext(), gridItems, 4/*ArrayId*/, EmojiSymbols.signEmojis);
        emojiGrid.setAdapter(gridAdapter);
        gridContainer.addView(emojiGrid);
    }

    /**
     * Called by the language key, the emoji key while the panel is open, and refreshActiveKeypad.
     * With langFlagSaved 1 it only closes the emoji panel and shows the keyboard again, keeping
     * the layout. Otherwise it clears the panel, lets the view reset its language state, then
     * loads the letter layout for DictionaryState.languageIndex and records its name.
     */
    public void applyLanguage() {
        if (DictionaryState.langFlagSaved == 1) {
            // Cleared first so the next call, without an emoji key press in between, takes the
            // language branch.
            DictionaryState.langFlagSaved = 0;
            gridContainer.removeView(emojiGrid);
            headerLayout.setVisibility(View.GONE);
            shiftFlag = false;
            // shifted is set without loading the shift layout, so the next letter is committed in
            // upper case while the attached layout stays as it was.
            shifted = true;

            keyboardView.setVisibility(View.VISIBLE);
        } else {
            gridContainer.removeView(emojiGrid);
            headerLayout.setVisibility(View.GONE);
            keyboardView.resetLanguageState();

            // langFlag is set before resetKeyboardState because the loaders index the layout
            // arrays with it. languageIndex and langFlag share the numbering 0 to 27; any other
            // value changes no layout, though the grid and header are still cleared.
            switch (DictionaryState.languageIndex) {
                // English alone ends shifted with the view showing shift on, and clears
                // capsPending, so its first letter is a capital; the other languages keep whatever
                // state resetKeyboardState left.
                case 0:

                    DictionaryState.langFlag = 0;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "English";
                    shifted = true;
                    shiftFlag = false;
                    keyboardView.setShifted(true);
                    keyboardView.invalidate();
                    keyboardView.invalidateAllKeys();
                    capsPending = false;

                    break;
                case 1:
                    DictionaryState.langFlag = 1;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Bengali";
                    break;
                case 2:
                    DictionaryState.langFlag = 2;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Gujarati";
                    break;
                case 3:
                    DictionaryState.langFlag = 3;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Hindi";
                    break;
                case 4:
                    DictionaryState.langFlag = 4;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Kannada";
                    break;
                case 5:
                    DictionaryState.langFlag = 5;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Malayalam";
                    break;
                case 6:
                    DictionaryState.langFlag = 6;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Marathi";
                    break;
                case 7:
                    DictionaryState.langFlag = 7;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Myanmmar";
                    break;
                case 8:
                    DictionaryState.langFlag = 8;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Oriya";
                    break;
                case 9:
                    DictionaryState.langFlag = 9;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Punjabi";
                    break;
                case 10:
                    DictionaryState.langFlag = 10;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Sanskrit";
                    break;
                case 11:
                    DictionaryState.langFlag = 11;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Tamil";
                    break;
                case 12:
                    DictionaryState.langFlag = 12;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Telugu";
                    break;
                case 13:
                    DictionaryState.langFlag = 13;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Urdu";
                    break;
                case 14:
                    DictionaryState.langFlag = 14;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Russian";
                    break;
                case 15:
                    DictionaryState.langFlag = 15;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Sinhala";
                    break;
                case 16:
                    DictionaryState.langFlag = 16;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Chinese";
                    break;
                case 17:
                    DictionaryState.langFlag = 17;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Nepali";
                    break;
                case 18:
                    DictionaryState.langFlag = 18;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Greek";
                    break;
                case 19:
                    DictionaryState.langFlag = 19;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Bulgarian";
                    break;
                case 20:
                    DictionaryState.langFlag = 20;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Khmer";
                    break;
                case 21:
                    DictionaryState.langFlag = 21;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Korean";
                    break;
                case 22:
                    DictionaryState.langFlag = 22;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Hebrew";
                    break;
                case 23:
                    DictionaryState.langFlag = 23;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Arabic";
                    break;
                case 24:
                    DictionaryState.langFlag = 24;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Thai";
                    break;
                case 25:
                    DictionaryState.langFlag = 25;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Karenni";
                    break;
                case 26:
                    DictionaryState.langFlag = 26;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Afrikaans";
                    break;
                case 27:
                    DictionaryState.langFlag = 27;
                    resetKeyboardState();
                    DictionaryState.selectedLangName = "Albanian";
                    break;
            }
            // Cleared after every language branch, so the panel flag is never left at 1 by a
            // language change.
            DictionaryState.langFlagSaved = 0;
        }
    }

    /**
     * Attaches capsLockKeyboardXml[langFlag] with the shift-on icon on the shift keys and clears
     * shifted; callers that enter caps lock set shifted, shiftFlag and capsLockActive back to true
     * after the call.
     */
    public void loadCapsOnKeyboard() {
        shifted = false;
        currentKeyboard = new ThemedKeyboard(this, capsLockKeyboardXml[DictionaryState.langFlag], keyboardHeight, 0);
        keyboardView.setKeyboard(currentKeyboard);
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            switch (Integer.parseInt(String.valueOf(key.codes[0]))) {
                case -978903: //shift
                    key.icon = shiftOnIcon;
                    break;
                case -1: //shift
                    key.icon = shiftOnIcon;
                    break;
                case -2830: //abc
                    key.label = key.label;
                    key.icon = alphaIcon;
                    break;
                case -6002:
                    key.label = key.label;
                    break;
                case -6003: //123
                    key.label = key.label;
                    key.icon = numericIcon;
                    break;
                case -4: //enter
                    key.icon = enterIcon;
                    break;
                case -5: //back
                    key.icon = backIcon;
                    break;
                case 32: //Space
                    key.icon = spaceIcon;
                    break;
            }
        }
        keyboardView.invalidateAllKeys();
    }

    /**
     * Entry point for every key of the view and for the synthetic presses this class sends itself.
     * The order is fixed: sound, close the emoji panel, let a pending isSearching consume the
     * press, then dispatch on the code. The keyCodes parameter shadows the field and is not read.
     */
    @Override
//    Funtion gets all the key value as input
    public void onKey(int primaryCode, int[] keyCodes) {
        // Read once here; branches that run after a layout change fetch the connection again, and
        // a null connection makes the calls on ic throw.
        InputConnection ic = getCurrentInputConnection();
        playKeySound(primaryCode);

        // Every key, the emoji key included, first removes the grid and shows the keyboard; the
        // emoji key adds a fresh grid afterwards when it is opening the panel.
        gridContainer.removeView(emojiGrid);
        keyboardView.setVisibility(View.VISIBLE);
        if (headerLayout.getVisibility() == View.VISIBLE) {
            headerLayout.setVisibility(View.GONE);
            // Closed by another key, the panel no longer counts as open for the emoji key and
            // applyLanguage.
            if (primaryCode != -5000) {
                emojiPanelOpen = false;
                DictionaryState.langFlagSaved = 0;
            }
        }

        // While DictionaryState.isSearching is set, a key press is used up: the key's own action
        // is dropped, shift may be turned on, and the flag is cleared so the next press acts
        // normally.
        if (DictionaryState.isSearching) {
            if (DictionaryState.capsEnabled) {
                shifted = true;
                shiftFlag = false;
                keyboardView.setShifted(true);
            }
            keyboardView.invalidateAllKeys();
            DictionaryState.isSearching = false;
            return;
        }

        // Codes handled below: the caps-lock key, shift, delete, Enter, language change, 66, the
        // two numeric switches, emoji and the letter switch; any other code except -97886 is
        // committed as text.
        switch (primaryCode) {
            case -978903: //caps lock
                DictionaryState.searchActive = true;
                loadCapsOnKeyboard();
                // loadCapsOnKeyboard clears shifted, so shifted is set after the call.
                // capsLockActive marks caps lock: it blocks auto-shift after delete and Enter, and
                // makes the -2830 switch restore this layout.
                shifted = true;
                shiftFlag = true;
                capsLockActive = true;
                return;
            case Keyboard.KEYCODE_SHIFT: //caps/uncaps
                DictionaryState.searchActive = true;
                capsLockActive = false;
                // Any press of this key leaves caps lock first, so the layout it loads below
                // starts from a plain shift state.
                shifted = !shifted;
                // languageIndex 0 toggles between the shift and base layouts. Every other position
                // toggles between the caps-lock layout and the base layout, entering caps lock
                // when turned on.
                if (DictionaryState.languageIndex == 0) {
                    if (shifted) {
                        loadShiftKeyboard();
                        shiftFlag = false;
                        keyboardView.invalidateAllKeys();
                    } else {
                        loadBaseKeyboard();
                        shiftFlag = true;
                        keyboardView.invalidateAllKeys();
                    }

                } else {
                    if (shifted) {
                        loadCapsOnKeyboard();
                        shifted = true;
                        shiftFlag = true;
                        capsLockActive = true;
                        keyboardView.invalidateAllKeys();
                    } else {
                        loadBaseKeyboard();
                        shiftFlag = true;
                        keyboardView.invalidateAllKeys();
                    }
                }

                return;
            // KEYCODE_DELETE is -5, the back key that loadBaseKeyboard and loadShiftKeyboard make
            // repeatable, so holding it runs this case over and over.
            case Keyboard.KEYCODE_DELETE: //Delete keyCode = -5
                if (keyboardView != null) {
                    keyboardView.cancelKeyPress();
                }
                // A delete ends the word being suggested instead of shortening currentWord, so the
                // strip is emptied and pattiLayout returns.
                if (pattiLayout.getVisibility() == View.GONE) {
                    closeSuggestionStrip();
                }

                DictionaryState.searchActive = true;
                try {
                    // Same surrogate-pair rule as deleteLastCharacter: a low surrogate preceded by
                    // a high surrogate makes one delete remove both chars and return at once,
                    // skipping the shift update below.
                    char lastChar = ic.getTextBeforeCursor(1, 0).charAt(0);
                    if (Character.isLetter(lastChar)) {
                        Log.d("main", "isLetter");
                    } else if (Character.isISOControl(lastChar)) {
                        Log.d("main", "isIsoCHar");
                    } else if (Character.isDigit(lastChar)) {
                        Log.d("main", "isDigit");
                    } else if (Character.isHighSurrogate(lastChar)) {
                        Log.d("main", "isHigh Surrigate");
                    } else {
                        if (Character.isDefined(lastChar)) {
                            Log.d("main", "isDefined");
                            char secondlastChar = ic.getTextBeforeCursor(2, 0).charAt(0);
                            if (Character.isHighSurrogate(secondlastChar)) {
                                Log.d("main", "isEmoji");
                                ic.deleteSurroundingText(2, 0);
                                return;
                            }
                        }
                    }

                    ic.deleteSurroundingText(1, 0);

                    // Keeps only the action bits and the no-enter-action flag. With imeOptions
                    // IME_ACTION_SEARCH the value equals IME_ACTION_SEARCH and the case matches;
                    // with IME_ACTION_SEARCH plus IME_FLAG_NO_ENTER_ACTION the flag bit stays set,
                    // no action case matches, and the default branch runs.
                    int options = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);

                    // Fields whose Enter performs an action keep their shift state after a delete;
                    // only plain-enter fields update it.
                    switch (options) {
                        case EditorInfo.IME_ACTION_GO:
                        case EditorInfo.IME_ACTION_NEXT:
                        case EditorInfo.IME_ACTION_SEARCH:
                        case EditorInfo.IME_ACTION_SEND:
                        case EditorInfo.IME_ACTION_DONE:
                            break;
                        default:
                            if (!capsLockActive && !numericMode) {
                                if (DictionaryState.langFlag == 0) {
                                    // The extracted text is passed along but updateShiftForChar
                                    // decides from lastChar alone.
                                    CharSequence fieldText = ic.getExtractedText(new ExtractedTextRequest(), 0).text;

                                    // Shift follows the case of the character just deleted. This
                                    // only happens for langFlag 0, and only when neither caps lock
                                    // (capsLockActive) nor a numeric layout is active.
                                    updateShiftForChar(fieldText.toString(), lastChar);
                                }
                            }
                            break;

                    }
                } catch (Exception e) {
                    // Reached when there is nothing before the cursor or the connection fails. For
                    // every languageIndex but 0, a plain-enter field then shows shift on and
                    // capsPending is set.
                    DictionaryState.isSearching = false;

                    // The same mask as in the try block, so the empty-field shift only happens in
                    // plain-enter fields.
                    int options = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    switch (options) {
                        case EditorInfo.IME_ACTION_GO:
                        case EditorInfo.IME_ACTION_NEXT:
                        case EditorInfo.IME_ACTION_SEARCH:
                        case EditorInfo.IME_ACTION_SEND:
                        case EditorInfo.IME_ACTION_DONE:
                            break;

                        default:
                            Log.d("main", "Exception deleting no char " + e);
                            if (DictionaryState.languageIndex != 0) {
                                shiftFlag = false;
                                keyboardView.setShifted(true);
                                keyboardView.invalidate();
                                keyboardView.invalidateAllKeys();
                                capsPending = true;
                            }
                            break;
                    }
                }
                return;
            // KEYCODE_DONE is -4, the Enter key. In an action field the matching editor action is
            // performed; otherwise a full Enter key down and up pair is sent.
            case Keyboard.KEYCODE_DONE:
                DictionaryState.searchActive = true;
                // Enter ends any word being suggested before the action or newline is sent.
                if (pattiLayout.getVisibility() == View.GONE) {
                    closeSuggestionStrip();
                }
                int options = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);

                switch (options) {
                    case EditorInfo.IME_ACTION_GO:
                        ic.performEditorAction(EditorInfo.IME_ACTION_GO);
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        ic.performEditorAction(EditorInfo.IME_ACTION_DONE);
                        break;
                    default:
                        // Both down and up events are sent so the editor sees a complete key
                        // press.
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                        // A new line starts shifted when DictionaryState.capsEnabled is set,
                        // unless caps lock is on, which already gives capitals.
                        if (!capsLockActive && DictionaryState.capsEnabled) {
                            shiftFlag = false;
                            shifted = true;
                            keyboardView.setShifted(true);
                            keyboardView.invalidate();
                            keyboardView.invalidateAllKeys();
                        }
                        break;

                }
                return;
            // The language key reloads the layout for the current DictionaryState.languageIndex
            // through applyLanguage.
            case -2831: //  language change
                DictionaryState.searchActive = true;
                applyLanguage();
                return;
            // Returns after the sound and the panel closing, with no other effect.
            case 66:
                return;
            // Loads the fixed numeric_shift_querty layout, passing 1 as ThemedKeyboard's last
            // argument where the letter layouts pass 0; numericMode is set so deletes stop
            // changing shift.
            case -1763: //Change to numbers @keypad_icons
                DictionaryState.searchActive = true;
                numericMode = true;
                currentKeyboard = new ThemedKeyboard(IndicKeypad.this, R.xml.numeric_shift_querty, keyboardHeight, 1);
                keyboardView.setKeyboard(currentKeyboard);

                for (Keyboard.Key key : currentKeyboard.getKeys()) {
                    switch (Integer.parseInt(String.valueOf(key.codes[0]))) {
                        case -978903: //shift
                            key.icon = shiftOffIcon;
                            break;
                        case -1: //shift
                            key.icon = shiftOffIcon;
                            break;
                        case -2830: //abc
                            key.label = key.label;
                            key.icon = alphaIcon;
                            break;
                        case -6002:
                            key.label = key.label;
                            break;
                        case -6003: //123
                            key.label = key.label;
                            key.icon = numericIcon;
                            break;
                        case -4: //enter
                            key.icon = enterIcon;
                            break;
                        case -5: //back
                            key.icon = backIcon;
                            break;
                        case 32: //Space
                            key.icon = spaceIcon;
                            break;
                    }
                }
                keyboardView.invalidateAllKeys();
                // Cleared so the next letter typed after returning to letters is not forced to
                // upper case.
                shifted = false;
                return;

            // Loads FontResourceIds.numericKeyboards[langFlag], so that array needs an entry for
            // every langFlag value; shift is cleared and numericMode set as for the other numeric
            // layout.
            case -6003: //Change to the numbers of the current language
                DictionaryState.searchActive = true;
                numericMode = true;
                currentKeyboard = new ThemedKeyboard(IndicKeypad.this, FontResourceIds.numericKeyboards[DictionaryState.langFlag], keyboardHeight, 1);
                keyboardView.setKeyboard(currentKeyboard);

                for (Keyboard.Key key : currentKeyboard.getKeys()) {
                    switch (Integer.parseInt(String.valueOf(key.codes[0]))) {
                        case -978903: //shift
                            key.icon = shiftOffIcon;
                            break;
                        case -1: //shift
                            key.icon = shiftOffIcon;
                            break;
                        case -2830: //abc
                            key.label = key.label;
                            key.icon = alphaIcon;
                            break;
                        case -6002:
                            key.label = key.label;
                            break;
                        case -6003: //123
                            key.icon = numericIcon;
                            break;
                        case -4: //enter
                            key.icon = enterIcon;
                            break;
                        case -5: //back
                            key.icon = backIcon;
                            break;
                        case 32: //Space
                            key.icon = spaceIcon;
                            break;
                    }
                }
                keyboardView.invalidateAllKeys();
                shifted = false;
                return;

            // Toggles the emoji panel. Opening ends any suggested word, shows the header, sets
            // langFlagSaved to 1 and swaps the keyboard view for a fresh people grid; closing goes
            // through applyLanguage.
            case -5000: // Emojis
                if (keyboardView != null) {
                    keyboardView.dismissKeyPopup();
                    keyboardView.cancelKeyPress();
                }
                // emojiPanelOpen true means the panel is open. applyLanguage then sees
                // langFlagSaved 1 and only returns to the keyboard, keeping the language.
                if (emojiPanelOpen) {
                    applyLanguage();
                } else {

                    DictionaryState.searchActive = true;
                    if (pattiLayout.getVisibility() == View.GONE) {
                        closeSuggestionStrip();
                    }
                    headerLayout.setVisibility(View.VISIBLE);
                    DictionaryState.langFlagSaved = 1;
                    // The grid is built while the keyboard view is still visible, because
                    // showPeopleGrid reads keyboardView.getHeight() for the grid height.
                    showPeopleGrid();
                    keyboardView.setVisibility(View.GONE);
                    gridContainer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                    gridContainer.addView(emojiGrid);
                }
                // Flipped after either branch, so a press that opens the panel sets it true and
                // the next emoji press, which closes it, sets it false.
                emojiPanelOpen = !emojiPanelOpen;
                return;

            // Returns to the letter layout of the current language and clears numericMode. If caps
            // lock was on, the base layout is replaced at once by the caps-lock layout. For
            // langFlag 1 only, an upper-case letter before the cursor sends a shift press, and an
            // empty field loads the shift layout instead.
            case -2830: //Change to alpha @keypad_icons
                DictionaryState.searchActive = true;
                numericMode = false;
                currentKeyboard = new ThemedKeyboard(IndicKeypad.this,
                        keyboardXml[DictionaryState.langFlag], keyboardHeight, 0);
                keyboardView.setKeyboard(currentKeyboard);

                for (Keyboard.Key key : currentKeyboard.getKeys()) {
                    switch (Integer.parseInt(String.valueOf(key.codes[0]))) {
                        case -978903: //shift
                            key.icon = shiftOffIcon;
                            break;
                        case -1: //shift
                            key.icon = shiftOffIcon;
                            break;
                        case -2830: //abc
                            key.label = key.label;
                            key.icon = alphaIcon;
                            break;
                        case -6002:
                            key.label = key.label;
                            break;
                        case -6003: //123
                            key.label = key.label;
                            key.icon = numericIcon;
                            break;
                        case -4: //enter
                            key.icon = enterIcon;
                            break;
                        case -5: //back
                            key.icon = backIcon;
                            break;
                        case 32: //Space
                            key.icon = spaceIcon;
                            break;
                    }
                }
                keyboardView.invalidateAllKeys();

                try {
                    // capsLockActive survives the numeric layouts, so returning to letters
                    // restores caps lock rather than leaving the base layout.
                    if (capsLockActive) {
                        loadCapsOnKeyboard();
                        shiftFlag = true;
                        shifted = true;
                    }
                    // charAt throws when nothing is before the cursor, which sends control to the
                    // catch block below.
                    CharSequence candidate = getCurrentInputConnection().getTextBeforeCursor(1, 0);
                    char ch = candidate.charAt(0);
                    if (Character.isLetter(ch) && Character.isUpperCase(ch)) {
                        if (!capsLockActive && DictionaryState.langFlag == 1) {
                            shiftFlag = false;
                            shifted = false;
                            // shifted is cleared first so the shift case, which inverts it, turns
                            // shift on.
                            onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                        }
                    }
                } catch (Exception e) {
                    // An empty field means the start of text; for langFlag 1 without caps lock the
                    // shift layout is loaded and shifted set, so the first letter is a capital.
                    if (!capsLockActive) {
                        if (DictionaryState.langFlag == 1) {
                            shifted = true;
                            shiftFlag = false;
                            loadShiftKeyboard();
                        }
                    }
                }

                return;
            default:
                // Code -97886 is ignored; it only gets the sound and panel closing above.
                if (primaryCode != -97886) {
                    DictionaryState.searchActive = true;
                    // The cast keeps the low 16 bits, so a code above 0xFFFF such as 0x1F600
                    // becomes 0xF600.
                    char typed = (char) primaryCode;
                    // The labels show capitals while shifted, so the character goes in as one; a
                    // shift that is not caps lock ends with the letter.
                    String text = shifted ? String.valueOf(typed).toUpperCase() : String.valueOf(typed);
                    ic.commitText(text, 1);
                    // Shift ends only after a letter, so digits or punctuation typed while shifted
                    // leave it on; caps lock is never ended here.
                    if (shifted && !capsLockActive && Character.isLetter(typed)) {
                        shifted = false;
                        shiftFlag = true;
                        loadBaseKeyboard();
                    }
                    // A letter extends the word being typed and shows its suggestions in place of
                    // pattiLayout; any other character ends the word and empties the strip.
                    if (Character.isLetter(typed)) {
                        // The committed form is appended, so pressing shift then h and i builds
                        // "Hi" and searchWords is queried with "Hi".
                        currentWord += text;
                        pattiLayout.setVisibility(View.GONE);
                        hintWordLayout.setVisibility(View.VISIBLE);
                        updateSuggestions(currentWord);
                    } else if (pattiLayout.getVisibility() == View.GONE) {
                        closeSuggestionStrip();
                    }
                }
        }
    }

    /**
     * Switches back to the letter layout and hides the emoji panel.
     */

    public void resetKeyboardState() {
        // Cleared before the letter-switch press so that case does not restore the caps-lock
        // layout.
        capsLockActive = false;
        // Goes through the full onKey path, which also plays a key sound and closes the emoji
        // panel, and can be eaten by a pending isSearching.
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        gridContainer.removeView(emojiGrid);
        headerLayout.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        // From applyLanguage, languageIndex equals langFlag. For langFlag 1 the shift press sent
        // here takes the non-zero branch and ends on the caps-lock layout with capsLockActive set,
        // unless isSearching consumes it.
        if (!capsLockActive && DictionaryState.langFlag == 1) {
            shiftFlag = false;
            shifted = false;
            onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        }
    }

    /**
     * initialize keyboard view at key press
     */

    @Override
    public void onPress(int primaryCode) {
        // The standard preview is turned off; IndicKeyboardView.handleKeyCode draws its own after
        // any open popup is dismissed.
        keyboardView.setPreviewEnabled(false);

        // Closes any popup still open from an earlier key before the new key is handled.
        keyboardView.dismissKeyPopup();
        keyboardView.handleKeyCode(primaryCode);
    }

    /**
     * Release has no effect; all handling happens in onPress and onKey.
     */
    @Override
    public void onRelease(int primaryCode) {
    }

    /**
     * Initialize keyboard view
     */

    @Override
    public View onCreateInputView() {
        // Runs in a fixed order: height first, because createKeyboard builds with keyboardHeight;
        // then the theme number, icons and layout; then the key icons, the attached keyboard and
        // the listener. The theme number also feeds DictionaryState.themeNo and textColorIndex.
        emojiPanelOpen = false;
        computeKeyboardHeight();
        autoCapitalize = true;
        DictionaryState.searchActive = true;
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(IndicKeypad.this);
        }
        createKeyboard();
        // Defaults to theme 0 when nothing is saved; the value indexes every icon array and picks
        // the layout below, so it must be a valid index for all of them.
        int gridtheme = prefs.getInt("theme_no", 0);
        DictionaryState.themeNo = gridtheme;
        themeIndex = gridtheme;
        DictionaryState.textColorIndex = gridtheme;

        // Icons are loaded before any keyboard is attached, because the icon loop below copies
        // these fields onto the keys.
        shiftOffIcon = getResources().getDrawable(shiftOffIcons[gridtheme]);
        shiftOnIcon = getResources().getDrawable(shiftOnIcons[gridtheme]);
        spaceIcon = getResources().getDrawable(spaceIcons[gridtheme]);
        enterIcon = getResources().getDrawable(enterIcons[gridtheme]);
        backIcon = getResources().getDrawable(backIcons[gridtheme]);
        numericIcon = getResources().getDrawable(numericIcons[gridtheme]);
        alphaIcon = getResources().getDrawable(alphaIcons[gridtheme]);
        numericMode = false;

        // Each theme inflates its own layout resource but looks up the same view ids, so all seven
        // layouts must contain them; themes 0 and 1 also set the emoji button background.
        switch (gridtheme) {
            // for viewing keypads

            case 0:
                shifted = false;
                rootView = getLayoutInflater().inflate(R.layout.keypad5, null);
                headerLayout = (LinearLayout) rootView.findViewById(R.id.rl_headertext);
                contentsLayout = (RelativeLayout) rootView.findViewById(R.id.contents);
                gridContainer = (RelativeLayout) rootView.findViewById(R.id.contents1);
                keyboardView = (IndicKeyboardView) rootView.findViewById(R.id.keyboard);
                rootView.findViewById(R.id.btn_emoji).setBackgroundResource(R.drawable.btn_emoji_2);

                rootView.findViewById(R.id.btnTheme).setOnClickListener(themeClickListener);

                rootView.findViewById(R.id.btnfont).setOnClickListener(fontClickListener);

                bindEmojiViews(rootView);
                bindTabListeners(0);
                break;
            case 1:
                shifted = false;
                rootView = getLayoutInflater().inflate(R.layout.keypad6, null);
                headerLayout = (LinearLayout) rootView.findViewById(R.id.rl_headertext);
                contentsLayout = (RelativeLayout) rootView.findViewById(R.id.contents);
                gridContainer = (RelativeLayout) rootView.findViewById(R.id.contents1);
                keyboardView = (IndicKeyboardView) rootView.findViewById(R.id.keyboard);
                rootView.findViewById(R.id.btn_emoji).setBackgroundResource(R.drawable.btn_emoji_2);

                rootView.findViewById(R.id.btnTheme).setOnClickListener(themeClickListener);

                rootView.findViewById(R.id.btnfont).setOnClickListener(fontClickListener);

                bindEmojiViews(rootView);
                bindTabListeners(1);
                break;
            case 2:
                shifted = false;
                rootView = getLayoutInflater().inflate(R.layout.keypad, null);
                headerLayout = (LinearLayout) rootView.findViewById(R.id.rl_headertext);
                contentsLayout = (RelativeLayout) rootView.findViewById(R.id.contents);
                gridContainer = (RelativeLayout) rootView.findViewById(R.id.contents1);
                keyboardView = (IndicKeyboardView) rootView.findViewById(R.id.keyboard);

                rootView.findViewById(R.id.btnTheme).setOnClickListener(themeClickListener);

                rootView.findViewById(R.id.btnfont).setOnClickListener(fontClickListener);

                bindEmojiViews(rootView);
                bindTabListeners(2);
                break;
            case 3:
                shifted = false;
                rootView = getLayoutInflater().inflate(R.layout.keypad1, null);
                headerLayout = (LinearLayout) rootView.findViewById(R.id.rl_headertext);
                contentsLayout = (RelativeLayout) rootView.findViewById(R.id.contents);
                gridContainer = (RelativeLayout) rootView.findViewById(R.id.contents1);
                keyboardView = (IndicKeyboardView) rootView.findViewById(R.id.keyboard);
                rootView.findViewById(R.id.btnTheme).setOnClickListener(themeClickListener);

                rootView.findViewById(R.id.btnfont).setOnClickListener(fontClickListener);

                bindEmojiViews(rootView);
                bindTabListeners(3);
                break;
            case 4:
                shifted = false;
                rootView = getLayoutInflater().inflate(R.layout.keypad2, null);
                headerLayout = (LinearLayout) rootView.findViewById(R.id.rl_headertext);
                contentsLayout = (RelativeLayout) rootView.findViewById(R.id.contents);
                gridContainer = (RelativeLayout) rootView.findViewById(R.id.contents1);

                rootView.findViewById(R.id.btnTheme).setOnClickListener(themeClickListener);

                rootView.findViewById(R.id.btnfont).setOnClickListener(fontClickListener);
                keyboardView = (IndicKeyboardView) rootView.findViewById(R.id.keyboard);
                bindEmojiViews(rootView);
                bindTabListeners(4);
                break;
            case 5:
                shifted = false;
                rootView = getLayoutInflater().inflate(R.layout.keypad3, null);
                headerLayout = (LinearLayout) rootView.findViewById(R.id.rl_headertext);
                contentsLayout = (RelativeLayout) rootView.findViewById(R.id.contents);
                gridContainer = (RelativeLayout) rootView.findViewById(R.id.contents1);
                rootView.findViewById(R.id.btnTheme).setOnClickListener(themeClickListener);

                rootView.findViewById(R.id.btnfont).setOnClickListener(fontClickListener);

                keyboardView = (IndicKeyboardView) rootView.findViewById(R.id.keyboard);
                bindEmojiViews(rootView);
                bindTabListeners(5);
                break;
            case 6:
                shifted = false;
                rootView = getLayoutInflater().inflate(R.layout.keypad4, null);
                headerLayout = (LinearLayout) rootView.findViewById(R.id.rl_headertext);
                contentsLayout = (RelativeLayout) rootView.findViewById(R.id.contents);
                gridContainer = (RelativeLayout) rootView.findViewById(R.id.contents1);
                rootView.findViewById(R.id.btnTheme).setOnClickListener(themeClickListener);

                rootView.findViewById(R.id.btnfont).setOnClickListener(fontClickListener);

                keyboardView = (IndicKeyboardView) rootView.findViewById(R.id.keyboard);
                bindEmojiViews(rootView);
                bindTabListeners(6);
                break;
        }
        boolean savePhoto = DictionaryState.savePhoto;

        // A saved image in the app's files directory replaces the layout background; decodeFile
        // returns null when the file is absent, and the layout's own background then stays.
        Bitmap backgroundImage = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
        if (backgroundImage != null) {
            rootView.setBackgroundDrawable(new BitmapDrawable(backgroundImage));
        }

        // Icons go onto the keys of the keyboard built by createKeyboard before it is attached to
        // the view below.
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            switch (Integer.parseInt(String.valueOf(key.codes[0]))) {
                case -978903: //shift
                    key.icon = shiftOffIcon;
                    break;
                case -1: //shift
                    key.icon = shiftOffIcon;
                    break;
                case -2830: //abc
                    key.label = key.label;
                    key.icon = alphaIcon;
                    break;
                case -6002:
                    key.label = key.label;
                    break;
                case -6003: //123
                    key.label = key.label;
                    key.icon = numericIcon;
                    break;
                case -4: //enter
                    key.icon = enterIcon;
                    break;
                case -5: //back
                    key.icon = backIcon;
                    break;
                case 32: //Space
                    key.icon = spaceIcon;
                    break;
            }
        }
        if (keyboardView != null) {
            keyboardView.dismissKeyPopup();
        }
        // An empty BitmapDrawable draws nothing, so the root view's background shows behind the
        // keys.
        keyboardView.setBackgroundDrawable(new BitmapDrawable());
        keyboardView.setKeyboard(currentKeyboard);

        // In plain-enter fields with nothing before the cursor, langFlag 1 starts on shift through
        // a synthetic shift press; in action fields nothing is checked.
        int options = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        switch (options) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_DONE:
                break;

            default:
                try {
                    // throws when there is no text before the cursor
                    getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                } catch (Exception e) {
                    if (DictionaryState.langFlag == 1) {
                        shiftFlag = false;
                        shifted = false;
                        onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                    }
                }
        }
        // Presses from the keyboard view reach onKey only after this; the synthetic shift press
        // above called onKey directly.
        keyboardView.setOnKeyboardActionListener(IndicKeypad.this);
        keyboardView.invalidate();
        // Published through DictionaryState so other classes can get this root view.
        DictionaryState.anchorView = rootView;
        return rootView;
    }

    /**
     * Reapplies the saved background image before the input view is shown.
     */

    @Override
    public boolean onEvaluateInputViewShown() {
        if (rootView != null) {
            Bitmap backgroundImage = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
            if (backgroundImage != null) {
                rootView.setBackgroundDrawable(new BitmapDrawable(backgroundImage));
            }
        }
        return super.onEvaluateInputViewShown();
    }

    /**
     * Method called when input finished.
     */

    @Override
    public void onFinishInput() {
        Log.d("main", "finish input");
        if (keyboardView != null) {
            keyboardView.dismissKeyPopup();
        }
        super.onFinishInput();
    }

    /**
     * Text sent by keys with an output string is dropped here; only key codes through onKey commit
     * text.
     */
    @Override
    public void onText(CharSequence text) {
    }

    /**
     * function call for people emoji pressed
     */

    public void commitPeopleEmoji(int i) {
        getCurrentInputConnection().commitText(EmojiSymbols.peopleEmojis[i], 1);
    }

    /**
     * function call for Car emoji pressed
     */

    public void commitCarEmoji(int i) {
        getCurrentInputConnection().commitText(EmojiSymbols.carEmojis[i], 1);
    }

    /**
     * function call for Bell emoji pressed
     */

    public void commitBellEmoji(int i) {
        getCurrentInputConnection().commitText(EmojiSymbols.bellEmojis[i], 1);
    }

    /**
     * function call for flower emoji pressed
     */

    public void commitFlowerEmoji(int i) {
        getCurrentInputConnection().commitText(EmojiSymbols.flowerEmojis[i], 1);
    }

    /**
     * Swipe gestures have no effect; the other three swipe handlers are empty too.
     */
    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    /**
     * function call for symbol emoji pressed
     */

    public void commitSymbolEmoji(int i) {
        getCurrentInputConnection().commitText(EmojiSymbols.signEmojis[i], 1);
    }

    /**
     * Calls the superclass first, rebuilds the input view, then sets autoCapitalize from the
     * field's input type and, for plain-enter fields, turns shift on when both
     * DictionaryState.capsEnabled and autoCapitalize allow it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        Log.d("main", "start inpitview");

        if (!inputViewCreated) {
            // onCreateInputView is called directly and its view installed with setInputView; it
            // also resets autoCapitalize to true, so the checks below start from true each time.
            View mInputView = onCreateInputView();
            setInputView(mInputView);
            inputViewCreated = false;
        }
        int inputType = attribute.inputType;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;

        // Only text-class fields are examined; number, phone and other classes keep autoCapitalize
        // as onCreateInputView left it.
        switch (inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    autoCapitalize = false;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    autoCapitalize = false;
                }
                if ((inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                    autoCapitalize = false;
                }
                if ((inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    autoCapitalize = false;
                    // Only auto-complete text fields record the fullscreen state.
                    fullscreenMode = isFullscreenMode();
                }
                break;
        }

        // The options come from getCurrentInputEditorInfo rather than the attribute parameter,
        // masked the same way as in onKey.
        int options = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        switch (options) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_DONE:
                break;

            default:
                try {
                    // DictionaryState.isRtl is set to true for every plain-enter field, whatever
                    // the language.
                    DictionaryState.isRtl = true;
                    if (DictionaryState.capsEnabled && autoCapitalize) {
                        shiftFlag = false;
                        shifted = true;
                        keyboardView.setShifted(true);
                        keyboardView.invalidate();
                        keyboardView.invalidateAllKeys();
                    }
                } catch (Exception e) {
                    // If setting shift on fails, the fallback sets it off, when the same two
                    // conditions hold.
                    if (DictionaryState.capsEnabled && autoCapitalize) {
                        shiftFlag = false;
                        shifted = false;
                        keyboardView.setShifted(false);
                        keyboardView.invalidate();
                        keyboardView.invalidateAllKeys();
                    }
                }
        }
    }
}
