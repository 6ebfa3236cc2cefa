/*
 * Holds keyboard state in static fields shared across the process: the word list, the current
 * suggestions, popups and views, and theme, font and language settings. It also offers a few
 * helpers: dp and density conversion, a bitmap sample-size calculation, a prefix word search and
 * the loading of saved preferences. searchWords reads wordList, which DictionaryLoader fills.
 * Between calls it keeps suggestionList, lastKeyword and searchActive, so searches made in typing
 * order can narrow earlier results instead of rescanning everything.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.keyboard.ui.HintAdapter;

public class DictionaryState {

    public static int selectedThemeIndex = -1;
    public static int selectedIndex = -1;
    /**
     * Each searchWords call replaces this with a new list, and the next call may filter it instead
     * of the whole word list.
     */
    public static ArrayList<String> suggestionList;
    /**
     * The keyword of the previous searchWords call; it decides whether the old results can be
     * narrowed.
     */
    static String lastKeyword = "";
    public static int langFlag;
    public static TextView keyPreviewTextView;
    public static TextView langPopupTextView;
    public static PopupWindow keyPreviewPopup;
    public static View anchorView;
    public static int fontIndex;
    public static boolean isHoneycombOrLater;
    public static PopupWindow langPopup;
    /**
     * DictionaryLoader swaps in a new list before it loads, so 25000 is only the starting capacity
     * of this first list.
     */
    public static ArrayList<String> wordList = new ArrayList<>(25000);
    public static int maxSuggestions = 4;
    public static int currentPosition = 0;
    public static boolean isLoading = false;
    public static boolean isSearching = false;
    public static boolean dictionaryReady = false;
    public static int langFlagSaved = 0;
    public static String[] fontFiles = {"font/font21.ttf", "font/font22.ttf", "font/font23.ttf", "font/font24.ttf", "font/font25.ttf", "font/font26.ttf",
            "font/font27.ttf", "font/font0.ttf", "font/font2.ttf", "font/font3.ttf", "font/font4.ttf", "font/font5.ttf", "font/font6.ttf",
            "font/font9.ttf", "font/font14.ttf", "font/font18.ttf", "font/font19.ttf"};
    public static String defaultFontFile = "1.ttf";
    public static int screenHeight = 0;
    public static boolean fontEnabled = true;
    public static boolean showSettings = true;
    static String[] languageNames = {"Albanian", "English"};
    /**
     * Copied into a new ArrayList so that entries can be added or removed, which the fixed-size
     * Arrays.asList view does not allow.
     */
    public static ArrayList<String> languageList = new ArrayList<>(Arrays.asList(languageNames));
    public static boolean isOffline = false;
    public static boolean isEnabled = true;
    public static boolean previewScreenShown = false;
    public static int previousThemeNo = -1;
    public static boolean savePhoto = false;
    public static int textColorIndex = 0;
    public static int lastIndex = 0;
    public static String selectedLangName = "Albanian";
    public static boolean keyboardVisible = false;
    public static boolean isRtl = false;
    public static int textSize = 16;
    public static String currentText = "";
    public static int themeNo = 0;
    public static String[] themeColors = {"#FFFFFF", "#000000", "#FFFFFF", "#FFFFFF", "#000000",
            "#FFFFFFFF", "#FFFFFF", "#FFFFFF", "#000000", "#000000"};
    public static int languageIndex = 0;
    public static String[] textColors = {"#000000", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#000000",
            "#FFFFFF", "#FFFFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF"};
    public static int screenWidth = 0;
    /**
     * searchWords sets this to false when a search finds nothing and to true otherwise. While it
     * is false, each scan in searchWords stops after checking its first element.
     */
    public static boolean searchActive = true;
    /**
     * Auto-capitals: fields start with a capital, and so does the text after Enter.
     */
    public static boolean capsEnabled = true;

    /**
     * Multiplies by the display density and truncates toward zero; at density 2.0, 10 dp gives 20
     * pixels.
     */
    public static int dpToPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Doubles a power-of-two factor while both half dimensions divided by it still exceed the
     * request. For a 4000x3000 image and a 1000x750 request, the halves are 2000x1500, so 1
     * becomes 2, and 1000 > 1000 fails, giving 2. Both decoded sides stay at or above the request.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // Prefix search: narrows the previous results when possible, otherwise scans the whole word list
    public static ArrayList<String> searchWords(String keyword) {
        try {
            // An empty or one-letter keyword gets a full scan, because there is no earlier result
            // to narrow from.
            if (keyword.length() == 1 || keyword.equals("")) {
                DictionaryState.suggestionList = null;
                DictionaryState.suggestionList = new ArrayList<>();
                for (int i = 0; i < wordList.size(); i++) {
                    if (wordList.get(i).toLowerCase().startsWith(keyword.toLowerCase())) {
                        DictionaryState.suggestionList.add(wordList.get(i));
                    }
                    if (!DictionaryState.searchActive) {
                        break;
                    }
                }
            } else {
                // The previous results are narrowed only when the last keyword is a prefix of
                // this one; a shorter or different keyword scans the whole word list below.
                ArrayList<String> previousResults = keyword.toLowerCase().startsWith(lastKeyword.toLowerCase()) ? DictionaryState.suggestionList : null;
                DictionaryState.suggestionList = null;
                DictionaryState.suggestionList = new ArrayList<>();

                if (previousResults != null) {
                    for (int i = 0; i < previousResults.size(); i++) {
                        if (previousResults.get(i).toLowerCase().startsWith(keyword.toLowerCase())) {
                            DictionaryState.suggestionList.add(previousResults.get(i));
                        }
                        if (!DictionaryState.searchActive) {
                            break;
                        }
                    }
                }

                // Reached when narrowing was skipped or found nothing. For example, after "ca",
                // "cat" filters the old hits, while "cb" scans the whole list.
                if (DictionaryState.suggestionList.size() <= 0) {
                    for (int i = 0; i < wordList.size(); i++) {
                        if (wordList.get(i).toLowerCase().startsWith(keyword.toLowerCase())) {
                            DictionaryState.suggestionList.add(wordList.get(i));
                        }
                        if (!DictionaryState.searchActive) {
                            break;
                        }
                    }
                }
            }

            // Saved so the next call can test whether its keyword extends this one.
            lastKeyword = keyword;
            if (DictionaryState.suggestionList.size() <= 0) {
                DictionaryState.searchActive = false;
            } else {
                DictionaryState.searchActive = true;
            }
        } catch (Exception ignored) {
        }
        // A null keyword throws before anything changes, so the previous list is returned, which
        // is null before the first search.
        return DictionaryState.suggestionList;
    }

    /**
     * Truncates toward zero; at density 1.5, a size of 10 gives 15.
     */
    public static int densityScale(Context context, float size) {
        return (int) (context.getResources().getDisplayMetrics().density * size);
    }

    public static void loadPreferences(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only set to true here; on older versions the field keeps its earlier value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            isHoneycombOrLater = true;
        }
        themeNo = prefs.getInt("theme_no", 0);
        screenHeight = prefs.getInt("UtilHs", 0);
        screenWidth = prefs.getInt("UtilWs", 0);
        // Both fields read the same key with different defaults, so they differ (0 and 27) only
        // when the key has never been saved.
        langFlagSaved = prefs.getInt("lang_flg", 0);
        langFlag = prefs.getInt("lang_flg", 27);
        selectedThemeIndex = prefs.getInt("previousSelectedThemeno", -1);
        selectedLangName = prefs.getString("SelectedLangName", "Albanian");
        savePhoto = prefs.getBoolean("savephoto", false);
    }

    public static HintAdapter createSuggestionAdapter(Context context, ArrayList<String> objects, int resource, int flag) {
        return new HintAdapter(context, objects, resource, flag);
    }
}
