/*
 * Drives the splash and home screens under Robolectric against a local sheet server. It checks
 * what lands in the "ads" preferences and which dialogs, toasts and started intents follow. It
 * also checks how the cards behave depending on whether this keyboard is the default. Helpers
 * serve one row per splash launch, write the preferences directly and build a home screen with its
 * startup intents cleared. PickerShadow records the input-method picker, and reset puts the
 * dictionary and picker flags back before each test.
 */
package evtalio.myphotokeyboard.albaniankeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import app.dictionary.DictionaryState;
import evtalio.myphotokeyboard.albaniankeyboard.Activity.BackActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Activity.IndicStartingActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicApplyKeypadTheme;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicLangListActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicPreviewActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.IndicFontStyleActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenTest.PickerShadow.class)
public class HomeScreenTest {

    /**
     * Replaces InputMethodManager so that showing the picker only sets a flag, which the setInput
     * click can be checked against.
     */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        static boolean pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            pickerShown = true;
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences ads = ctx.getSharedPreferences("ads", 0);

    @Before
    public void reset() {
        PickerShadow.pickerShown = false;
        // Marked ready with an empty list; homeScreenJobs turns the flag off before expecting the
        // home screen to fill the list from the asset.
        DictionaryState.dictionaryReady = true;
        DictionaryState.wordList = new ArrayList<>();
    }

    /** Job 1: the sheet's answer is stored in the "ads" preferences (both branches of each field) and home opens. */
    @Test
    public void splashStoresAnswerAndOpensHome() throws Exception {
        // The row 1,2,com.example.other stores ads true, version false, New as 2, Publish false
        // and NewApp as the other package.
        Intent next = splash("1,2,com.example.other");
        assertEquals(IndicStartingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ads.getBoolean("ads", false));
        assertFalse(ads.getBoolean("version", true));
        assertEquals(2, ads.getInt("New", 0));
        assertFalse(ads.getBoolean("Publish", true));
        assertEquals("com.example.other", ads.getString("NewApp", null));
        // A 0 in the first field and TestSupport.PACKAGE in the third turn ads off, version on and
        // Publish on.
        assertEquals(IndicStartingActivity.class.getName(), splash("0,1," + TestSupport.PACKAGE).getComponent().getClassName());
        assertFalse(ads.getBoolean("ads", true));
        assertTrue(ads.getBoolean("version", false));
        assertTrue(ads.getBoolean("Publish", false));
    }

    /** Job 1 error paths: a bad answer and no server both toast and open home with the stored flags. */
    @Test
    public void splashWithoutGoodAnswerToastsAndGoesHome() throws Exception {
        assertEquals(IndicStartingActivity.class.getName(), splash("x,1," + TestSupport.PACKAGE).getComponent().getClassName());
        assertEquals("Check your network connection", ShadowToast.getTextOfLatestToast());
        // A bad first field stores nothing, not even ads as false.
        assertFalse(ads.contains("ads"));
        ShadowToast.reset();
        // The server is started and stopped at once, so the splash finds no server to answer.
        TestSupport.startSheets("1,1," + TestSupport.PACKAGE).stop(0);
        assertEquals(IndicStartingActivity.class.getName(), TestSupport.launchSplash().getComponent().getClassName());
        assertEquals("Check your network connection", ShadowToast.getTextOfLatestToast());
    }

    /** Job 2: banner, update/publish dialogs, steps 1 and 2, other-apps grid, back, dictionary, background, IME toast. */
    @Test
    public void homeScreenJobs() throws Exception {
        DictionaryState.dictionaryReady = false;
        // Ads on with version and Publish off, which gives the banner and both the update and
        // new-app dialogs.
        putAds(true, false, false);
        HttpServer server = TestSupport.startSheets("1,1," + TestSupport.PACKAGE);
        try {
            IndicStartingActivity home = home();
            assertTrue(((FrameLayout) home.findViewById(R.id.ads_container)).getChildAt(0) instanceof AdView);
            assertEquals(2, ShadowDialog.getShownDialogs().size());
            assertTrue(dialogText(0).contains("updated our version"));
            assertTrue(dialogText(1).contains("newly updated app"));
            // The install button targets the NewApp package that putAds stored.
            ShadowDialog.getShownDialogs().get(1).findViewById(R.id.btninstall).performClick();
            assertEquals("market://details?id=com.example.other", shadowOf(home).getNextStartedActivity().getDataString());

            home.findViewById(R.id.enableKeyboard).performClick();
            assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
            home.findViewById(R.id.setInput).performClick();
            assertTrue(PickerShadow.pickerShown);

            home.findViewById(R.id.imageviewarrow).performClick();
            assertEquals(View.VISIBLE, home.findViewById(R.id.otherlayout).getVisibility());
            RecyclerView grid = home.findViewById(R.id.recycleforother);
            // The grid is filled after setup returns, so the test waits for an adapter with at
            // least one row laid out.
            TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
            assertEquals(3, grid.getAdapter().getItemCount());
            TextView cell = (TextView) grid.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Hindi Photo Keyboard", cell.getText().toString());
            cell.performClick();
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.example.hindikeyboard", store.getDataString());

            home.findViewById(R.id.back).performClick();
            assertEquals(BackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // Hardware back goes to the same BackActivity as the back button.
            home.onBackPressed();
            assertEquals(BackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

            Set<String> words = new HashSet<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(ctx.getAssets().open("englishdictionary.txt")))) {
                // Comparing sets ignores the order and any repeated lines of the asset.
                in.lines().forEach(words::add);
            }
            // words holds only distinct lines, so this waits until the list has at least that many
            // entries.
            TestSupport.idleUntil(() -> DictionaryState.wordList.size() >= words.size());
            assertEquals(words, new HashSet<>(DictionaryState.wordList));
            File background = new File(home.getFilesDir(), "keyboard_image.png");
            TestSupport.idleUntil(() -> background.length() > 0);
            assertTrue(background.length() > 0);

            TestSupport.makeDefaultKeyboard(ctx, true);
            ctx.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
            // Idling the main looper delivers the broadcast, and the resulting toast depends on
            // whether this keyboard is the default.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Thanx You", ShadowToast.getTextOfLatestToast());
            TestSupport.makeDefaultKeyboard(ctx, false);
            ctx.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Select Amazing New Theme Keyboard", ShadowToast.getTextOfLatestToast());

            // Ads off with version and Publish on: no banner and no dialogs.
            putAds(false, true, true);
            IndicStartingActivity plain = home();
            assertEquals(View.GONE, plain.findViewById(R.id.ads_container).getVisibility());
            // getShownDialogs keeps the first home screen's two dialogs for the whole test, so an
            // unchanged count means the second home screen showed none.
            assertEquals(2, ShadowDialog.getShownDialogs().size());
        } finally {
            server.stop(0);
        }
    }

    /** Job 2 rule: gated cards show "Info" unless this keyboard is default, then open their screens on every tap. */
    @Test
    public void gatedCardsNeedDefaultKeyboard() throws Exception {
        // Version and Publish on, the values under which homeScreenJobs saw no startup dialog, so
        // the latest alert dialog comes from the card tap.
        putAds(true, true, true);
        HttpServer server = TestSupport.startSheets("1,1," + TestSupport.PACKAGE);
        try {
            IndicStartingActivity home = home();
            int[] cards = {R.id.choose_image, R.id.change_style_btn, R.id.change_font_style, R.id.Languages_btn, R.id.preview_btn};
            // Parallel to cards; null marks the photo card, which opens a source picker dialog
            // instead of starting a screen.
            Class<?>[] screens = {null, IndicApplyKeypadTheme.class, IndicFontStyleActivity.class, IndicLangListActivity.class, IndicPreviewActivity.class};
            TestSupport.makeDefaultKeyboard(ctx, false);
            for (int card : cards) {
                home.findViewById(card).performClick();
                AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(info.isShowing());
                assertEquals("Info", shadowOf(info).getTitle().toString());
                info.dismiss();
                // Nothing is started here, which holds only because home() cleared the startup
                // intents.
                assertNull(shadowOf(home).getNextStartedActivity());
            }
            TestSupport.makeDefaultKeyboard(ctx, true);
            for (int i = 0; i < cards.length; i++) {
                // Each card is tapped twice to show that a second tap still works after the first
                // opened its screen or dialog.
                for (int tap = 0; tap < 2; tap++) {
                    home.findViewById(cards[i]).performClick();
                    if (screens[i] == null) {
                        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
                        assertTrue(source.isShowing());
                        assertEquals("[Take Photo, Choose from Gallery, Cancel]", Arrays.toString(shadowOf(source).getItems()));
                        source.dismiss();
                    } else {
                        assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
                    }
                }
            }
        } finally {
            server.stop(0);
        }
    }

    private static Intent splash(String row) throws Exception {
        // The server lives for one splash launch only and is stopped even when the launch throws.
        HttpServer server = TestSupport.startSheets(row);
        try {
            return TestSupport.launchSplash();
        } finally {
            server.stop(0);
        }
    }

    private void putAds(boolean on, boolean version, boolean publish) {
        // commit writes synchronously, so the next activity built reads these values.
        ads.edit().putBoolean("ads", on).putBoolean("version", version).putBoolean("Publish", publish)
                .putString("NewApp", "com.example.other").commit();
    }

    private IndicStartingActivity home() {
        IndicStartingActivity home = Robolectric.buildActivity(IndicStartingActivity.class, new Intent(ctx, IndicStartingActivity.class)).setup().get();
        // Intents started during setup are dropped, so getNextStartedActivity later returns only
        // what a tap started.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private static String dialogText(int index) {
        Dialog dialog = ShadowDialog.getShownDialogs().get(index);
        // tv_update is the message view of both startup dialogs.
        return ((TextView) dialog.findViewById(R.id.tv_update)).getText().toString();
    }
}
