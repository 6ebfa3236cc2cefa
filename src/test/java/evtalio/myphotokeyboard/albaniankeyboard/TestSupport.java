package evtalio.myphotokeyboard.albaniankeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import evtalio.myphotokeyboard.albaniankeyboard.Activity.MainActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.helper.IndicKeypad;
import sheetserver.SheetServer;

/** What the phone does around the app in the tests: the sheet server, the system's IME part. */
public final class TestSupport {
    public static final String PACKAGE = "evtalio.myphotokeyboard.albaniankeyboard";

    /** The sheet server over the given settings row and the sample apps sheet. */
    public static HttpServer startSheets(String settingsRow) throws IOException {
        File settings = File.createTempFile("settings", ".csv");
        Files.write(settings.toPath(), ("Ads,Virsion,Package Name\n" + settingsRow + "\n").getBytes(StandardCharsets.UTF_8));
        return SheetServer.start(0, settings, new File("stubs/sheets/apps.csv"));
    }

    /**
     * Launches the splash screen as the launcher does and waits for its settings fetch; returns
     * the intent that it started, or null when it stayed. Its splash keeps every frame from being
     * drawn, so frames run only as the clock moves while it is shown.
     */
    public static Intent launchSplash() {
        ShadowChoreographer.setPaused(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        return next;
    }

    /**
     * Runs the main looper, its clock moving with the real one, while background work (the
     * network) goes on, until cond holds. A view that waits for its next frame holds back the
     * looper's other messages until the clock reaches that frame.
     */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether Robolectric draws real pixels here: its native graphics, which the pom picks on x86-64. */
    public static boolean drawsPixels() {
        return ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE;
    }

    /** Makes this app's keyboard the enabled and default input method, or another one. */
    public static void makeDefaultKeyboard(Context context, boolean ours) {
        InputMethodInfo info = ours
                ? new InputMethodInfo(PACKAGE, PACKAGE + ".Indic.helper.IndicKeypad", "keyboard", null)
                : new InputMethodInfo("com.example.other", "com.example.other.Ime", "other", null);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, info.getId());
    }

    /** Starts the keyboard on a text field as the system does. */
    public static IndicKeypad startKeypad(EditText field) {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = field.getInputType();
        editorInfo.imeOptions = field.getImeOptions();
        IndicKeypad keypad = Robolectric.buildService(IndicKeypad.class).create().get();
        ReflectionHelpers.callInstanceMethod(keypad, "doStartInput",
                ClassParameter.from(android.view.inputmethod.InputConnection.class, field.onCreateInputConnection(editorInfo)),
                ClassParameter.from(EditorInfo.class, editorInfo),
                ClassParameter.from(boolean.class, false));
        keypad.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        return keypad;
    }
}
