/*
 * Runs one end-to-end start under Robolectric against a local sheet server, which is stopped in a
 * finally block whatever the outcome. Each stage is checked through reached, which either fails
 * the test with the stage's name or logs that the stage was reached. save renders a view to a PNG
 * only when TestSupport reports that real pixels are drawn.
 */
package evtalio.myphotokeyboard.albaniankeyboard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import evtalio.myphotokeyboard.albaniankeyboard.Activity.IndicStartingActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicPreviewActivity;
import app.dictionary.DictionaryState;

/**
 * Starts the app as a phone does: the launcher opens the splash screen, which reads the settings
 * sheet and opens the home screen; the keyboard is made the default and starts on the preview
 * screen's text field. Where Robolectric draws real pixels (its native graphics, which the pom
 * picks on x86-64), pictures of both land in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startApp() throws Exception {
        // A first field of 1 turns ads on, and the third field is TestSupport.PACKAGE.
        HttpServer server = TestSupport.startSheets("1,1," + TestSupport.PACKAGE);
        try {
            Intent next = TestSupport.launchSplash();
            reached(next != null, "the splash screen's answer from the settings sheet");
            // setup() takes the activity through create, start and resume, so the home screen's
            // own work starts here.
            Activity home = Robolectric.buildActivity(IndicStartingActivity.class, next).setup().get();
            RecyclerView otherApps = home.findViewById(R.id.recycleforother);
            File background = new File(home.getFilesDir(), "keyboard_image.png");
            // Both the grid adapter and the background file appear only after setup returns, so
            // the test waits until both exist.
            TestSupport.idleUntil(() -> otherApps.getAdapter() != null && background.length() > 0);
            reached(otherApps.getAdapter() != null && background.length() > 0, "the home screen");
            save(home.getWindow().getDecorView(), "home.png");

            // The preview card opens its screen only when this keyboard is the default; otherwise
            // it shows an Info dialog.
            TestSupport.makeDefaultKeyboard(home, true);
            home.findViewById(R.id.preview_btn).performClick();
            // Under Robolectric the click only records the intent, so the preview activity is
            // built from that intent by hand.
            Intent previewIntent = shadowOf(home).getNextStartedActivity();
            reached(previewIntent != null, "the preview screen");
            IndicPreviewActivity preview = Robolectric.buildActivity(IndicPreviewActivity.class, previewIntent).setup().get();
            TestSupport.startKeypad((EditText) preview.findViewById(R.id.Editor));
            reached(DictionaryState.anchorView != null && DictionaryState.anchorView.findViewById(R.id.keyboard) != null, "the keyboard");
            save(DictionaryState.anchorView, "keyboard.png");
        } finally {
            server.stop(0);
        }
    }

    private static void reached(boolean reached, String step) {
        if (!reached) {
            fail("The start did not reach " + step);
        }
        System.out.println("Reached " + step);
    }

    private static void save(View view, String name) throws Exception {
        // Without native graphics there is nothing real to save, so this step is skipped rather
        // than failed.
        if (!TestSupport.drawsPixels()) {
            System.out.println("No picture " + name + ": Robolectric draws no pixels on this machine (legacy graphics)");
            return;
        }
        int width = view.getResources().getDisplayMetrics().widthPixels;
        // Exact screen width and unspecified height, so the measured height is the view's full
        // content height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(dir, name).getAbsolutePath());
    }
}
