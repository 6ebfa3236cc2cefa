package evtalio.myphotokeyboard.albaniankeyboard;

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
import org.robolectric.annotation.GraphicsMode;

import evtalio.myphotokeyboard.albaniankeyboard.Activity.IndicStartingActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicPreviewActivity;
import app.dictionary.DictionaryState;

/**
 * Starts the app as a phone does: the launcher opens the splash screen, which reads the settings
 * sheet and opens the home screen; the keyboard is made the default and starts on the preview
 * screen's text field. Pictures of both land in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startApp() throws Exception {
        HttpServer server = TestSupport.startSheets("1,1," + TestSupport.PACKAGE);
        try {
            Intent next = TestSupport.launchSplash();
            System.out.println("Reached the splash screen");
            Activity home = Robolectric.buildActivity(IndicStartingActivity.class, next).setup().get();
            RecyclerView otherApps = home.findViewById(R.id.recycleforother);
            TestSupport.idleUntil(() -> otherApps.getAdapter() != null);
            save(home.getWindow().getDecorView(), "home.png");
            System.out.println("Reached the home screen");

            TestSupport.makeDefaultKeyboard(home, true);
            home.findViewById(R.id.preview_btn).performClick();
            Intent previewIntent = shadowOf(home).getNextStartedActivity();
            IndicPreviewActivity preview = Robolectric.buildActivity(IndicPreviewActivity.class, previewIntent).setup().get();
            System.out.println("Reached the preview screen");
            TestSupport.startKeypad((EditText) preview.findViewById(R.id.Editor));
            save(DictionaryState.anchorView, "keyboard.png");
            System.out.println("Reached the keyboard");
        } finally {
            server.stop(0);
        }
    }

    private static void save(View view, String name) throws Exception {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(dir, name).getAbsolutePath());
    }
}
