/*
 * Robolectric tests for the app's screens: the photo source dialog and crop writing
 * keyboard_image.png, the theme list, font list, language list, preview screen and exit screen.
 * reset() clears the static DictionaryState fields (imported statically), deletes the saved image
 * and reads the keyboard band height before each test. start() builds an activity through create
 * and resume, then runs the main looper's posted tasks. Tests check their results through the
 * default SharedPreferences, the image file, started intents, alert dialogs and toasts.
 */
package evtalio.myphotokeyboard.albaniankeyboard;

import static app.dictionary.DictionaryState.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import evtalio.myphotokeyboard.albaniankeyboard.Activity.*;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.*;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Context ctx;
    private SharedPreferences prefs;
    private File image;
    private int band;

    @Before
    public void reset() throws IOException {
        // A sheet server is started and stopped at once, so no server is left running after reset;
        // exitScreen starts its own, and exitScreenOffline expects none.
        TestSupport.startSheets("0,1," + TestSupport.PACKAGE).stop(0);
        ctx = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The crop result shown in the preview must be exactly this tall.
        band = (int) ctx.getResources().getDimension(R.dimen.keyboard_height);
        languageList = new ArrayList<>(asList("Albanian"));
        fontIndex = themeNo = 0;
        savePhoto = previewScreenShown = false;
        image = new File(ctx.getFilesDir(), "keyboard_image.png");
        // Deleting the image makes each test start with no saved background.
        image.delete();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private <T extends Activity> T start(Class<T> type) {
        // Every screen started without its own intent gets flgbool set to false.
        return start(type, new Intent(ctx, type).putExtra("flgbool", false));
    }

    private IndicStartingActivity home() throws IOException {
        // An empty keyboard_image.png is written before the home screen starts.
        Files.write(image.toPath(), new byte[0]);
        TestSupport.makeDefaultKeyboard(ctx, true);
        IndicStartingActivity home = start(IndicStartingActivity.class);
        while (shadowOf(home).getNextStartedActivityForResult() != null) ;
        home.findViewById(R.id.choose_image).performClick();
        return home;
    }

    /** A red photo four screens wide and eight high, so that it is sampled down to half. */
    private static Bitmap bigPhoto(int width) {
        // For a 1080 px screen this gives a 4320 by 8640 photo, which is expected to be decoded at
        // 2160 px wide.
        var photo = Bitmap.createBitmap(4 * width, 8 * width, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        return photo;
    }

    /** A touch event with one pointer per x, y pair, pointer ids 0, 1 and so on. */
    private static MotionEvent touch(int action, float... xy) {
        var ids = new MotionEvent.PointerProperties[xy.length / 2];
        var coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The obtain overload takes the pointer count, ids and coordinates, with no meta state or
        // buttons, a precision of 1 and zeros for device, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static int center(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Job 3: Take Photo, its result sampled to the screen, pinch then pan, the crop's Save writing keyboard_image.png, the preview showing it. */
    @Test
    public void photoBackground() throws Exception {
        var home = shadowOf(home());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        var camera = home.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Item 0 asks the camera to write into temp_photo.jpeg under the app's file provider. The
        // test writes that file itself before delivering RESULT_OK.
        assertTrue(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(".provider/files/temp_photo.jpeg"));
        var width = ctx.getResources().getDisplayMetrics().widthPixels;
        bigPhoto(width).compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(IndicStartingActivity.tempPhotoFile));
        home.receiveResult(camera.intent, Activity.RESULT_OK, null);
        var crop = home.getNextStartedActivityForResult();
        assertEquals(7, crop.requestCode);
        // The crop is started with request code 7, and tempPhotoFile has been rewritten at twice
        // the screen width.
        assertEquals(2 * width, BitmapFactory.decodeFile(IndicStartingActivity.tempPhotoFile.getPath()).getWidth());

        var cropper = start(IndicPhotoCropActivity.class, crop.intent);
        // Pinch from 100 to 200 px apart, lift the second finger, move the first 10 px right.
        ImageView photoView = cropper.findViewById(R.id.imageView1);
        photoView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        photoView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        photoView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        photoView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100));
        photoView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 100));
        var matrix = new float[9];
        ((Matrix) ReflectionHelpers.getField(cropper, "drawMatrix")).getValues(matrix);
        // Fingers 100 px apart move to 200 px apart, so the scale is 2. The expected -140 equals
        // scaling about the first midpoint x of 150 (150 - 2 * 150 = -150) plus the 10 px pan.
        assertEquals(asList(2f, -140f), asList(matrix[Matrix.MSCALE_X], matrix[Matrix.MTRANS_X]));
        cropper.findViewById(R.id.save_btn).performClick();
        // The looper is idled until the crop screen finishes; the preview intent is started at
        // that point.
        TestSupport.idleUntil(cropper::isFinishing);
        var next = shadowOf(cropper).getNextStartedActivity();
        assertTrue(prefs.getBoolean("savephoto", false));
        assertTrue(image.length() > 0);
        ImageView shown = start(Keyboard_Preview_Activity.class, next).findViewById(R.id.keyboard_preview);
        var cropped = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(asList(width, band), asList(cropped.getWidth(), cropped.getHeight()));
        // Pixel checks run only where the test environment really draws. The saved file must be
        // red at its centre and identical to the bitmap the preview shows.
        if (TestSupport.drawsPixels()) {
            var saved = BitmapFactory.decodeFile(image.getPath());
            assertTrue(Color.red(center(saved)) > 200 && Color.green(center(saved)) < 60);
            assertTrue(saved.sameAs(cropped));
        }
    }

    /** Job 3 rules: a gallery pick goes to the crop, sampled to the screen; Cancel and the crop's Cancel do no more. */
    @Test
    public void photoSourcesAndCancel() throws Exception {
        var activity = home();
        var home = shadowOf(activity);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        var gallery = home.getNextStartedActivityForResult();
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(asList(4, Intent.ACTION_CHOOSER, Intent.ACTION_PICK, "image/*"),
                asList(gallery.requestCode, gallery.intent.getAction(), pick.getAction(), pick.getType()));
        // The file is deleted first so that the width check below can only pass on a file written
        // from the picked image.
        IndicStartingActivity.tempPhotoFile.delete();
        var width = ctx.getResources().getDisplayMetrics().widthPixels;
        var jpeg = new ByteArrayOutputStream();
        bigPhoto(width).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        var picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the JPEG bytes for the picked URI, as a gallery app would.
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        home.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(7, home.getNextStartedActivityForResult().requestCode);
        assertEquals(2 * width, BitmapFactory.decodeFile(IndicStartingActivity.tempPhotoFile.getPath()).getWidth());

        activity.findViewById(R.id.choose_image).performClick();
        // Item 2 starts nothing. The crop screen's Cancel button finishes it without writing
        // anything.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertNull(home.getNextStartedActivityForResult());
        var cropper = start(IndicPhotoCropActivity.class);
        cropper.findViewById(R.id.cancel_btn).performClick();
        assertTrue(cropper.isFinishing());
    }

    private IndicApplyKeypadTheme tapTheme(int position) {
        var themes = start(IndicApplyKeypadTheme.class);
        ListView list = themes.findViewById(R.id.listView1);
        assertEquals(7, list.getAdapter().getCount());
        // The click passes a row view built from the adapter, and idle lets posted work finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return themes;
    }

    private int background(int position) throws IOException {
        // Takes the centre pixel of the position-th file in the background asset listing, in the
        // order AssetManager.list returns.
        return center(BitmapFactory.decodeStream(ctx.getAssets().open("background/" + ctx.getAssets().list("background")[position])));
    }

    /** Job 4: a theme tap saves theme_no and writes its background as keyboard_image.png. */
    @Test
    public void themeTap() throws Exception {
        assertTrue(tapTheme(3).isFinishing());
        assertEquals(3, prefs.getInt("theme_no", -1));
        // The saved image must match the tapped theme's asset at its centre pixel.
        assertEquals(background(3), center(BitmapFactory.decodeFile(image.getPath())));
    }

    /** Job 4 rule: with a photo set the tap asks; Yes keeps the photo, No replaces it. */
    @Test
    public void themeTapWithPhoto() throws Exception {
        prefs.edit().putBoolean("savephoto", true).commit();
        // Raw bytes stand for the photo, so "kept" can be checked by comparing bytes rather than
        // decoding an image.
        Files.write(image.toPath(), "photo".getBytes());
        tapTheme(2);
        var ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.Alert_string), shadowOf(ask).getMessage().toString());
        // Yes saves theme_no but leaves the photo file untouched.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, prefs.getInt("theme_no", -1));
        assertEquals("photo", new String(Files.readAllBytes(image.toPath())));

        tapTheme(4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(background(4), center(BitmapFactory.decodeFile(image.getPath())));
        // With a default of true, this passes only if the savephoto preference has been written as
        // false and the static savePhoto flag is also false.
        assertFalse(prefs.getBoolean("savephoto", true) || savePhoto);
    }

    /** Job 5: each font listed in its own face; a tap chooses it and closes. */
    @Test
    public void fontTap() {
        var fonts = start(IndicFontStyleActivity.class);
        RecyclerView list = fonts.findViewById(R.id.recyclerfont);
        assertEquals(17, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            TextView label = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textfont);
            var own = new Paint(label.getPaint());
            own.setTypeface(Typeface.createFromAsset(ctx.getAssets(), fontFiles[i]));
            // A label drawn in its own face measures "Abc" exactly as a paint with that asset's
            // typeface does, which compares faces without comparing Typeface objects.
            assertEquals(own.measureText("Abc"), label.getPaint().measureText("Abc"), 0);
        }
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.textfont).performClick();
        // Tapping row 2 stores index 2 in fontIndex and closes the screen.
        assertEquals(2, fontIndex);
        assertTrue(fonts.isFinishing());
    }

    private View langRow(int position) {
        // Each call starts a new list screen, so the row reflects the current languageList.
        ListView list = start(IndicLangListActivity.class).findViewById(R.id.langlist);
        assertEquals(28, list.getAdapter().getCount());
        return list.getAdapter().getView(position, null, list);
    }

    /** Job 6: 28 languages; a check adds and saves one, a row tap toggles, the last one stays. */
    @Test
    public void languageCheck() {
        CheckBox bengali = langRow(1).findViewById(R.id.checkBox1);
        bengali.performClick();
        assertTrue(bengali.isChecked());
        assertEquals(asList("Albanian", "Bengali"), languageList);
        // The list is saved as a JSON array under SelectedLanguages.
        assertEquals("[\"Albanian\",\"Bengali\"]", prefs.getString("SelectedLanguages", null));
        bengali.performClick();
        var hindi = langRow(3);
        hindi.findViewById(R.id.patti).performClick();
        // Tapping the row twice toggles the check on and then off again.
        hindi.findViewById(R.id.patti).performClick();
        assertFalse(((CheckBox) hindi.findViewById(R.id.checkBox1)).isChecked());
        var albanian = langRow(27);
        CheckBox box = albanian.findViewById(R.id.checkBox1);
        box.performClick();
        // Albanian is the only language chosen, so neither the checkbox nor the row can remove it;
        // it stays checked and the list keeps one entry.
        albanian.findViewById(R.id.patti).performClick();
        assertTrue(box.isChecked());
        assertEquals(asList("Albanian"), languageList);
    }

    /** Job 7: the preview's text field; previewScreenShown while in front, cleared on pause. */
    @Test
    public void previewScreen() {
        var preview = Robolectric.buildActivity(IndicPreviewActivity.class).setup();
        assertTrue(preview.get().findViewById(R.id.Editor) instanceof EditText);
        // The flag is set while the preview is in front and cleared by onPause.
        assertTrue(previewScreenShown);
        preview.pause();
        assertFalse(previewScreenShown);
    }

    /** Job 8: other apps listed, Rate us opens the store, first back toasts, No closes. */
    @Test
    public void exitScreen() throws Exception {
        var server = TestSupport.startSheets("1,1," + TestSupport.PACKAGE);
        try {
            var back = start(BackActivity.class);
            RecyclerView grid = back.findViewById(R.id.rv_moreapps);
            // The adapter is set only after the sheet data arrives; the loader is then hidden and
            // the grid shows three apps.
            TestSupport.idleUntil(() -> grid.getAdapter() != null);
            assertEquals(View.GONE, back.findViewById(R.id.loader).getVisibility());
            assertEquals(3, grid.getAdapter().getItemCount());
            back.findViewById(R.id.rateus).performClick();
            var rate = shadowOf(back).getNextStartedActivity();
            // Rate us opens an ACTION_VIEW link ending in this package's id.
            assertTrue(rate.getAction().equals(Intent.ACTION_VIEW) && rate.getDataString().endsWith("?id=" + TestSupport.PACKAGE));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            back.onBackPressed();
            // The first back press only shows a toast, and the No button finishes the screen.
            assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
            back.findViewById(R.id.no).performClick();
            assertTrue(back.isFinishing());
        } finally {
            // The server is stopped even if an assertion fails, so it cannot leak into later
            // tests.
            server.stop(0);
        }
    }

    /** Job 8 rule: with no sheet server the loader hides and the grid stays empty. */
    @Test
    public void exitScreenOffline() {
        var back = start(BackActivity.class);
        var loader = back.findViewById(R.id.loader);
        // Without a server, the loader still hides and no adapter is ever set.
        TestSupport.idleUntil(() -> loader.getVisibility() == View.GONE);
        assertEquals(View.GONE, loader.getVisibility());
        assertNull(((RecyclerView) back.findViewById(R.id.rv_moreapps)).getAdapter());
    }
}
