/*
 * Robolectric tests that drive the keypad service directly by calling keypad.onKey and
 * keypad.onPress with characters and negative key codes. setUp runs before every test: it resets
 * the static DictionaryState fields, which stay alive across tests in the same JVM, then builds
 * the preview activity and starts a keypad on its Editor field. Results are read back from the
 * field's text, from the labels of the current keyboard found under DictionaryState.anchorView,
 * and from the popups and flags kept in DictionaryState. Tests that check a popup call draw()
 * first, so that the anchor view has been measured and laid out when the key is pressed.
 */
package evtalio.myphotokeyboard.albaniankeyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.dictionary.DictionaryState;
import app.keyboard.ui.IndicEmojiAdapter;
import app.keyboard.ui.EmojiSymbols;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicApplyKeypadTheme;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicPreviewActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.helper.IndicKeypad;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.FontResourceIds;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.IndicFontStyleActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.IndicKeyboardView;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.ThemedKeyboard;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /**
     * The preview activity's text field; everything the keypad commits lands here.
     */
    private EditText field;
    /**
     * Replaced in enterAndEditorActions after each change to the field's imeOptions, so that the
     * new keypad reads the new options.
     */
    private IndicKeypad keypad;

    @Before
    public void setUp() {
        // Each test starts on language index 0 with caps and search on, a three-word dictionary
        // and a two-language list; the suggestion and language tests depend on these exact words
        // and languages.
        DictionaryState.languageIndex = 0;
        DictionaryState.langFlag = 0;
        DictionaryState.langFlagSaved = 0;
        DictionaryState.isSearching = false;
        DictionaryState.capsEnabled = true;
        DictionaryState.searchActive = true;
        DictionaryState.suggestionList = null;
        DictionaryState.wordList = new ArrayList<>(Arrays.asList("hello", "help", "world"));
        DictionaryState.languageList = new ArrayList<>(Arrays.asList("Albanian", "English"));
        DictionaryState.selectedThemeIndex = -1;
        DictionaryState.themeNo = 0;
        DictionaryState.previousThemeNo = -1;
        DictionaryState.fontIndex = 0;
        DictionaryState.keyPreviewPopup = null;
        DictionaryState.langPopup = null;
        DictionaryState.keyPreviewTextView = null;
        // The window is given focus and the field takes focus before startKeypad runs, so the
        // keypad starts on a focused field.
        field = Robolectric.buildActivity(IndicPreviewActivity.class).setup().windowFocusChanged(true).get().findViewById(R.id.Editor);
        field.requestFocus();
        keypad = TestSupport.startKeypad(field);
    }

    /**
     * Looked up through anchorView on every call rather than cached, so it returns the current
     * view after startKeypad has run again.
     */
    private static IndicKeyboardView view() {
        return DictionaryState.anchorView.findViewById(R.id.keyboard);
    }

    private static void draw() {
        View root = DictionaryState.anchorView;
        // The width is fixed at 1080 and the height is left unspecified, so the root takes its own
        // content height. The bitmap is then sized to that height; Bitmap.createBitmap throws when
        // a dimension is zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        root.draw(new Canvas(Bitmap.createBitmap(1080, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static List<String> labels() {
        List<String> out = new ArrayList<>();
        for (Keyboard.Key k : view().getKeyboard().getKeys()) {
            // Icon-only keys have a null label, which String.valueOf turns into "null", so such
            // keys never match a letter.
            out.add(String.valueOf(k.label));
        }
        return out;
    }

    private static Keyboard.Key key(Keyboard kb, int code) {
        for (Keyboard.Key k : kb.getKeys()) {
            // Only the first code of each key is compared. The first match wins, and null comes
            // back when no key has the code, which everyLayoutLoads asserts against.
            if (k.codes[0] == code) {
                return k;
            }
        }
        return null;
    }

    private void type(String s) {
        for (char c : s.toCharArray()) {
            // Each char goes in as one UTF-16 unit, so only single-unit characters can be typed
            // this way; the emoji test appends its surrogate pair to the field directly.
            keypad.onKey(c, null);
        }
    }

    private void language(int n) {
        // Both fields are set to the same n before applyLanguage reloads the layout.
        DictionaryState.languageIndex = n;
        DictionaryState.langFlag = n;
        keypad.applyLanguage();
    }

    private static List<Object> items(Adapter a) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(a.getItem(i));
        }
        return out;
    }

    /** Job 9: keys commit their characters in two scripts, with the key preview popup. */
    @Test
    public void typingCommitsWithPreview() {
        // onPress shows the preview without committing anything: typing "wo" next gives "Wo", not
        // "Wwo", and the capital comes from auto-capital at the start of the field.
        draw();
        keypad.onPress('w');
        assertTrue(DictionaryState.keyPreviewPopup.isShowing());
        assertEquals("w", DictionaryState.keyPreviewTextView.getText().toString());
        assertEquals(Typeface.DEFAULT_BOLD, DictionaryState.keyPreviewTextView.getTypeface());
        type("wo");
        language(14);
        draw();
        keypad.onPress('ж');
        assertEquals("ж", DictionaryState.keyPreviewTextView.getText().toString());
        // After switching to language 14, the preview font is no longer the bold default used for
        // the Latin layout.
        assertNotEquals(Typeface.DEFAULT_BOLD, DictionaryState.keyPreviewTextView.getTypeface());
        type(" жук");
        // Nothing is capitalised after the space, so the Cyrillic word stays lowercase.
        assertEquals("Wo жук", field.getText().toString());
        // Delete (-5) also dismisses the preview popup left open by the last onPress.
        keypad.onKey(-5, null);
        assertFalse(DictionaryState.keyPreviewPopup.isShowing());
    }

    /** Job 10: auto-capital at start and after Enter, shift for one letter, caps lock for several. */
    @Test
    public void shiftCapsLockAndAutoCapitals() {
        // An empty field starts shifted, so "ab" gives "Ab": shift lasts for one letter only.
        assertTrue(IndicKeypad.shifted);
        type("ab");
        keypad.onKey(-1, null);
        assertTrue(labels().contains("Q"));
        type("c");
        assertTrue(labels().contains("q"));
        // After -978903, three letters in a row come out as capitals and the layout still shows
        // "Q"; -1 then turns capitals off again.
        keypad.onKey(-978903, null);
        type("def");
        assertTrue(labels().contains("Q"));
        keypad.onKey(-1, null);
        assertTrue(labels().contains("q"));
        type("g");
        keypad.onKey(-4, null);
        // Looper idle runs posted work before the shifted state is checked; after the newline the
        // next letter is capitalised again, which gives "Hi".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IndicKeypad.shifted);
        type("hi");
        assertEquals("AbCDEFg\nHi", field.getText().toString());
    }

    /** Job 11: delete removes a letter, an emoji whole, and does nothing in an empty field. */
    @Test
    public void deleteLetterEmojiAndEmpty() {
        assertTrue(key(view().getKeyboard(), -5).repeatable);
        type("ab");
        // The emoji is appended as a surrogate pair; one delete must remove both units, leaving
        // "Ab".
        field.append("\uD83D\uDE00");
        keypad.onKey(-5, null);
        assertEquals("Ab", field.getText().toString());
        keypad.onKey(-5, null);
        assertEquals("A", field.getText().toString());
        assertFalse(IndicKeypad.shifted);
        // Deleting the last letter empties the field, and shift turns back on for the
        // auto-capital. A further delete on the empty field changes nothing.
        keypad.onKey(-5, null);
        assertTrue(IndicKeypad.shifted);
        keypad.onKey(-5, null);
        assertEquals("", field.getText().toString());
    }

    /** Job 12: Enter gives a newline in a plain field and performs each declared editor action. */
    @Test
    public void enterAndEditorActions() {
        List<Integer> enter = new ArrayList<>();
        // Returning false leaves the key event unconsumed; the listener only records the actions,
        // expected to be exactly one down and then one up.
        field.setOnKeyListener((v, code, e) -> { enter.add(e.getAction()); return false; });
        type("a");
        keypad.onKey(-4, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A\n", field.getText().toString());
        assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), enter);
        List<Integer> done = new ArrayList<>();
        field.setOnEditorActionListener((v, id, e) -> done.add(id));
        // In a single-line field, Enter runs the editor action instead of inserting a newline, so
        // the text stays "A\n".
        field.setSingleLine(true);
        int[] actions = {EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE};
        for (int action : actions) {
            field.setImeOptions(action);
            // The keypad is started again for each action so that it reads the imeOptions just
            // set.
            keypad = TestSupport.startKeypad(field);
            keypad.onKey(-4, null);
            assertEquals(Integer.valueOf(action), done.get(done.size() - 1));
        }
        // Five entries for five actions shows that each Enter performed exactly one action.
        assertEquals(actions.length, done.size());
        assertEquals("A\n", field.getText().toString());
    }

    /** Job 13: a language's own digits, the symbol layout and back to its letters. */
    @Test
    public void numberSymbolAndLetterLayouts() {
        language(3);
        assertTrue(labels().contains("ा"));
        // -6003 shows the language's own digits. -1763 shows symbols with an "abc" key, and -2830
        // returns to the letters. Only the typed digit is committed, so switching layouts adds no
        // text.
        keypad.onKey(-6003, null);
        assertTrue(labels().containsAll(Arrays.asList("०", "१", "५", "९")));
        type("१");
        keypad.onKey(-1763, null);
        assertTrue(labels().containsAll(Arrays.asList("π", "€", "abc")));
        keypad.onKey(-2830, null);
        assertTrue(labels().contains("ा"));
        assertFalse(labels().contains("π"));
        assertEquals("१", field.getText().toString());
    }

    /** Job 14: the emoji panel opens, a tab switches the grid, a tap commits, its delete repeats, a key closes it. */
    @Test
    public void emojiPanel() {
        View root = DictionaryState.anchorView;
        // contents1 holds the grid of the selected tab as its only child.
        ViewGroup grid = root.findViewById(R.id.contents1);
        root.findViewById(R.id.btn_emoji).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_headertext).getVisibility());
        // While the emoji panel is open, the keyboard view is hidden and the header row is shown.
        assertEquals(View.GONE, view().getVisibility());
        GridView people = (GridView) grid.getChildAt(0);
        tap(people, 0);
        assertEquals(EmojiSymbols.peopleEmojis[0], field.getText().toString());
        root.findViewById(R.id.emojis_tab_1_car).performClick();
        // Switching tabs replaces the grid rather than adding one: the child count stays 1 and the
        // instance is new.
        assertEquals(1, grid.getChildCount());
        GridView cars = (GridView) grid.getChildAt(0);
        assertNotSame(people, cars);
        assertEquals(98, cars.getAdapter().getCount());
        String car = EmojiSymbols.carEmojis[2];
        for (int i = 0; i < 3; i++) {
            tap(cars, 2);
        }
        assertEquals(EmojiSymbols.peopleEmojis[0] + car + car + car, field.getText().toString());
        View delete = root.findViewById(R.id.emojis_tab_1_delete);
        // Touch-down deletes one emoji at once. Holding for 450 ms lets the repeat delete more,
        // and after ACTION_UP another second changes nothing, so the repeat stops on release.
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(EmojiSymbols.peopleEmojis[0] + car + car, field.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        String held = field.getText().toString();
        assertTrue(held.length() < 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(held, field.getText().toString());
        // Any key press closes the panel: the header is hidden, the keyboard is shown and the grid
        // container is emptied. The emoji button can then open the panel again.
        keypad.onKey('a', null);
        assertEquals(View.GONE, root.findViewById(R.id.rl_headertext).getVisibility());
        assertEquals(View.VISIBLE, view().getVisibility());
        assertEquals(0, grid.getChildCount());
        root.findViewById(R.id.btn_emoji).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_headertext).getVisibility());
    }

    private static void tap(GridView grid, int position) {
        // A fresh cell is built from the adapter, and a down/up pair on it commits; this goes
        // through the cell's touch handling, not the GridView's item click.
        View cell = ((IndicEmojiAdapter) grid.getAdapter()).getView(position, null, grid);
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Job 15: the language key lists the chosen languages and a row switches the layout. */
    @Test
    public void languagePopupSwitchesLayout() {
        language(27);
        assertTrue(labels().contains("ç"));
        DictionaryState.languageList.add("Russian");
        // The popup rows come from languageList at the time the popup opens, so "Russian" added
        // here appears as the third row.
        draw();
        ListView list = openLanguages();
        assertEquals(Arrays.asList("Albanian", "English", "Russian"), items(list.getAdapter()));
        list.getAdapter().getView(1, null, list).performClick();
        assertFalse(DictionaryState.langPopup.isShowing());
        // The English row sets langFlag to 0 and the Latin layout with "y" replaces the one with
        // "ç"; the popup is dismissed.
        assertEquals(0, DictionaryState.langFlag);
        assertTrue(labels().contains("y"));
        assertFalse(labels().contains("ç"));
        list = openLanguages();
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("Russian", DictionaryState.selectedLangName);
        assertTrue(labels().contains("й"));
        type("й");
        // The field is still empty at this point, so auto-capital turns "й" into "Й".
        assertEquals("Й", field.getText().toString());
    }

    private ListView openLanguages() {
        // The language key acts on onPress, not onKey, and leaves the popup in
        // DictionaryState.langPopup.
        keypad.onPress(-97886);
        assertTrue(DictionaryState.langPopup.isShowing());
        return DictionaryState.langPopup.getContentView().findViewById(R.id.keyboardLangList);
    }

    /** Job 16: the strip searches the typed word, a tap replaces it, "Touch to add" adds it. */
    @Test
    public void suggestionStrip() {
        View root = DictionaryState.anchorView;
        AdapterView<?> strip = root.findViewById(R.id.horizontalListView1);
        type("he");
        draw();
        // While a word is being typed, the strip (hintword) is shown and main_patti is hidden.
        // Matches keep the order of wordList, so "he" gives hello and help, and "hell" gives
        // hello.
        assertEquals(View.VISIBLE, root.findViewById(R.id.hintword).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.main_patti).getVisibility());
        assertEquals(Arrays.asList("hello", "help"), items(strip.getAdapter()));
        type("ll");
        assertEquals(Arrays.asList("hello"), items(strip.getAdapter()));
        // After a space, matching starts again from the new word.
        type(" w");
        assertEquals(Arrays.asList("world"), items(strip.getAdapter()));
        type(" xy");
        // With no match, the strip holds the typed word and "Touch to add". Clicking position 1
        // adds the word to wordList, shows a toast and brings main_patti back.
        assertEquals(Arrays.asList("xy", "Touch to add"), items(strip.getAdapter()));
        strip.performItemClick(null, 1, 1);
        assertTrue(DictionaryState.wordList.contains("xy"));
        assertEquals("Word Added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, root.findViewById(R.id.main_patti).getVisibility());
        type(" he");
        // Position 1 for "he" is "help". It replaces "he" with no trailing space, since the
        // following " x" supplies the space: "Hell w xy help x". The word list grows from 3 to 4,
        // only by "xy".
        strip.performItemClick(null, 1, 1);
        type(" x");
        assertEquals("Hell w xy help x", field.getText().toString());
        assertEquals(4, DictionaryState.wordList.size());
    }

    /** Job 17: the theme and font buttons open those screens. */
    @Test
    public void themeAndFontButtons() {
        Application app = RuntimeEnvironment.getApplication();
        DictionaryState.anchorView.findViewById(R.id.btnTheme).performClick();
        Intent theme = shadowOf(app).getNextStartedActivity();
        assertEquals(IndicApplyKeypadTheme.class.getName(), theme.getComponent().getClassName());
        assertFalse(theme.getBooleanExtra("flgbool", true));
        // The preview activity built in setUp leaves this flag set; it is cleared before the font
        // button is pressed, so that press runs with the flag off.
        DictionaryState.previewScreenShown = false;
        DictionaryState.anchorView.findViewById(R.id.btnfont).performClick();
        Intent font = shadowOf(app).getNextStartedActivity();
        assertEquals(IndicFontStyleActivity.class.getName(), font.getComponent().getClassName());
        assertTrue(font.getBooleanExtra("flgbool", false));
    }

    /** Job 18: theme layouts 0 to 6, the saved background image and the keyboard height. */
    @Test
    public void themeLayoutsBackgroundAndHeight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int third = app.getResources().getDisplayMetrics().heightPixels / 3;
        // The default keyboard height must be within a tenth of a third of the screen height.
        assertEquals(third, view().getKeyboard().getHeight(), third / 10);
        Set<Integer> colors = new HashSet<>();
        for (int theme = 0; theme <= 6; theme++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("theme_no", theme).commit();
            // The keypad is started again after each theme_no write so that it applies that theme.
            // Seven distinct key background colours prove that themes 0 to 6 each look different.
            TestSupport.startKeypad(field);
            assertNotNull(view().getKeyboard());
            assertTrue(view().getKeyboard().getKeys().size() > 20);
            colors.add(((ColorDrawable) ReflectionHelpers.getField(view(), "mKeyBackground")).getColor());
        }
        assertEquals(7, colors.size());
        try (InputStream in = app.getAssets().open("background/bg1.png")) {
            // The copied asset plays the part of a saved user photo; with selectedThemeIndex 300
            // the keypad uses it as the anchor background, 360 by 240 px, and the keyboard height
            // must be 300 ± 30.
            Files.copy(in, new File(app.getFilesDir(), "keyboard_image.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        DictionaryState.selectedThemeIndex = 300;
        TestSupport.startKeypad(field);
        Bitmap photo = ((BitmapDrawable) DictionaryState.anchorView.getBackground()).getBitmap();
        assertEquals(360, photo.getWidth());
        assertEquals(240, photo.getHeight());
        assertEquals(300, view().getKeyboard().getHeight(), 30);
    }

    /** Rule for jobs 9-15: every layout table entry loads, and each base layout has its function keys. */
    @Test
    public void everyLayoutLoads() {
        List<Integer> all = new ArrayList<>();
        // The three tables and the numeric set are read by reflection. The expected total is 28 *
        // 4 + 1 = 113, including numeric_shift_querty.
        int[] base = ReflectionHelpers.getField(keypad, "keyboardXml");
        for (String table : new String[]{"keyboardXml", "shiftKeyboardXml", "capsLockKeyboardXml"}) {
            for (int id : (int[]) ReflectionHelpers.getField(keypad, table)) {
                all.add(id);
            }
        }
        for (int id : FontResourceIds.numericKeyboards) {
            all.add(id);
        }
        all.add(R.xml.numeric_shift_querty);
        assertEquals(28 * 4 + 1, all.size());
        for (int id : all) {
            // Every layout must build with more than 10 keys.
            assertTrue(new ThemedKeyboard(keypad, id, 300, 1).getKeys().size() > 10);
        }
        for (int id : base) {
            Keyboard kb = new ThemedKeyboard(keypad, id, 300, 0);
            // These are the codes the other tests press: shift, delete, digits, language, space
            // and Enter. The message names the layout resource and the code that is missing.
            for (int code : new int[]{-1, -5, -6003, -97886, 32, -4}) {
                assertNotNull(keypad.getResources().getResourceEntryName(id) + " " + code, key(kb, code));
            }
        }
    }
}
