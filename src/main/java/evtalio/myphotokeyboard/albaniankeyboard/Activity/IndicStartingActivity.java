/*
 * Serves as the keyboard app's home screen. It binds the setup cards, asks for storage and camera
 * permissions, listens for input method changes, fetches a list of other apps with Volley and,
 * when the "ads" preference allows, loads a banner and an interstitial. onCreate also stores the
 * screen size in DictionaryState and in preferences, starts the dictionary loader once, shows
 * install prompts driven by the "ads" preferences, and writes a default keyboard background on a
 * worker thread. Each feature card first checks isKeyboardEnabled. On every second accepted click
 * with a loaded interstitial, the card's action is kept in pendingAction and runs from the ad's
 * dismissal callback. Camera and gallery photos are downscaled into tempPhotoFile before the crop
 * screen starts.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applist.AppListAdapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.dictionary.DictionaryLoader;
import app.dictionary.DictionaryState;

import app.inputmethod.InputMethodChangeReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicApplyKeypadTheme;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicLangListActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicPhotoCropActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicPreviewActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.IndicFontStyleActivity;
import evtalio.myphotokeyboard.albaniankeyboard.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndicStartingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static; onCreate sets it to the latest created instance, so it refers to whichever home
     * screen ran onCreate last.
     */
    public static Activity currentActivity;
    /**
     * Set in onCreate to temp_photo.jpeg in the app's files directory. The camera writes into it
     * through a FileProvider URI, gallery picks are recompressed into it, and the crop screen is
     * started afterwards. onImageSourceChosen reads it, so onCreate must have run first.
     */
    public static File tempPhotoFile;
    ImageView backButton, arrowImage;
    CardView chooseImageCard, changeStyleCard, languagesCard, previewCard, changeFontCard, enableKeyboardCard, setInputCard;
    Context appContext;
    private LinearLayout otherLayout;
    SharedPreferences defaultPrefs;
    SharedPreferences.Editor prefsEditor;
    private TextView subtitleText, subtitle1Text, subtitle2Text, subtitle3Text, subtitle31Text, subtitle4Text, subtitle5Text;
    private RecyclerView otherAppsList;
    private SharedPreferences adsPrefs;
    /**
     * Stays null until a load succeeds, and is cleared again when an ad is shown, dismissed or
     * fails to show. onClick shows an ad only when this is non-null.
     */
    private InterstitialAd interstitialAd;
    // action to resume once the interstitial ad is dismissed
    String pendingAction;
    FrameLayout adsContainer;
    /**
     * Starts true, to match the collapsed "other apps" section. toggleOtherLayout flips it
     * together with the arrow icon and the section's visibility.
     */
    private Boolean otherLayoutHidden = true;
    private InputMethodChangeReceiver inputMethodChangeReceiver;

    /**
     * Asks for the other-apps list as a JSON object. The host comes from the system property
     * sheet.host, with a fallback when it is unset. Volley delivers both callbacks on the main
     * thread, so showOtherApps can touch the RecyclerView directly.
     */
    private void loadAppList() {
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET,
                System.getProperty("sheet.host", "https://script.google.com") + "/macros/s/YOUR_SCRIPT_ID/exec?id=YOUR_SHEET_ID&apId=163&rf=2", null, response -> {
            showOtherApps(response);
        }, error -> {
            ignoreError(error);
        }));
    }

    /**
     * Turns a decoded bitmap upright according to the EXIF orientation stored in photoFile. Only
     * the three rotation tags change the angle; normal, undefined and mirrored values leave it at
     * 0. For example, ORIENTATION_ROTATE_90 gives 90 degrees, so a 4000x3000 bitmap comes back as
     * 3000x4000. If the EXIF data cannot be read, the method returns null instead of a bitmap.
     */
    public static Bitmap rotateBitmapByExif(File photoFile, Bitmap selectedBitmap) {
        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(photoFile.getAbsolutePath());
            orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return null;
        }

        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            rotationAngle = 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

        if (rotationAngle != 0) {
            int w = selectedBitmap.getWidth();
            int h = selectedBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.preRotate(rotationAngle);
            // A Bitmap built with a rotation matrix has swapped width and height for 90 and 270
            // degrees. Filtering is off, so pixels are moved without smoothing.
            selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, w, h, matrix, false);
        }
        // The result is always a mutable ARGB_8888 copy, whether or not a rotation happened.
        return selectedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Must run after setContentView, because every lookup needs the inflated layout. Each
     * clickable card and the back arrow report to onClick, and the subtitle texts are built from
     * the app_name string.
     */
    private void bindViews() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        arrowImage = findViewById(R.id.imageviewarrow);
        enableKeyboardCard = findViewById(R.id.enableKeyboard);
        enableKeyboardCard.setOnClickListener(this);
        setInputCard = findViewById(R.id.setInput);
        setInputCard.setOnClickListener(this);
        chooseImageCard = findViewById(R.id.choose_image);
        chooseImageCard.setOnClickListener(this);
        changeStyleCard = findViewById(R.id.change_style_btn);
        changeStyleCard.setOnClickListener(this);
        languagesCard = findViewById(R.id.Languages_btn);
        languagesCard.setOnClickListener(this);
        previewCard = findViewById(R.id.preview_btn);
        previewCard.setOnClickListener(this);
        changeFontCard = findViewById(R.id.change_font_style);
        changeFontCard.setOnClickListener(this);

        otherLayout = findViewById(R.id.otherlayout);
        subtitleText = findViewById(R.id.text_subtitle);
        subtitleText.setText("On " + getResources().getString(R.string.app_name));
        subtitle1Text = findViewById(R.id.text_subtitle1);
        subtitle1Text.setText("Select " + getResources().getString(R.string.app_name));
        subtitle2Text = findViewById(R.id.text_subtitle2);
        subtitle2Text.setText("set Background to " + getResources().getString(R.string.app_name));
        subtitle3Text = findViewById(R.id.text_subtitle3);
        subtitle3Text.setText("set Theme to " + getResources().getString(R.string.app_name));
        subtitle31Text = findViewById(R.id.text_subtitle31);
        subtitle31Text.setText("set Font to " + getResources().getString(R.string.app_name));
        subtitle4Text = findViewById(R.id.text_subtitle4);
        subtitle4Text.setText("Add Languagues to " + getResources().getString(R.string.app_name));
        subtitle5Text = findViewById(R.id.text_subtitle5);
        subtitle5Text.setText("Show Preview Of " + getResources().getString(R.string.app_name));

        otherAppsList = findViewById(R.id.recycleforother);
        // Three columns per row for the other-apps grid.
        otherAppsList.setLayoutManager(new GridLayoutManager(this, 3));
        otherAppsList.setHasFixedSize(true);
        // Nested scrolling is turned off so that the grid scrolls together with its parent rather
        // than on its own.
        ViewCompat.setNestedScrollingEnabled(otherAppsList, false);
        adsContainer = findViewById(R.id.ads_container);
    }

    /**
     * Converts the screen width from pixels to dp for an adaptive banner. For example, 1080 px at
     * density 2.625 gives (int) 411.4 = 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Keeps every record whose "Package Name" differs from this app's package and hands the rest
     * to AppListAdapter. A missing "records" array or a record without that key throws a
     * JSONException before setAdapter runs, so the grid then gets no adapter.
     */
    private void showOtherApps(JSONObject response) {
        try {
            JSONArray records = response.getJSONArray("records");
            JSONArray otherApps = new JSONArray();
            for (int i = 0; i < records.length(); i++) {
                if (!records.getJSONObject(i).getString("Package Name").equals(getPackageName())) {
                    otherApps.put(records.getJSONObject(i));
                }
            }
            otherAppsList.setAdapter(new AppListAdapter(otherApps));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request is dropped, and the other-apps grid stays without an adapter.
     */
    private static void ignoreError(VolleyError error) {
    }

    /**
     * Bound to the "version" dialog's install button. It dismisses the dialog, then opens the
     * store page for the package in the "NewApp" preference, falling back to this app's own
     * package. The market: scheme is tried first; if no app handles it, the store's web page is
     * opened instead.
     */
    private void openUpdateLink(Dialog dialog, View view) {
        dialog.dismiss();
        String appPackageName = adsPrefs.getString("NewApp", getPackageName());
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Same steps as openUpdateLink, but bound to the install button of the "Publish" dialog.
     */
    private void openPublishLink(Dialog dialog, View view) {
        dialog.dismiss();
        String appPackageName = adsPrefs.getString("NewApp", getPackageName());
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void toggleOtherLayout(View view) {
        if (otherLayoutHidden) {
            arrowImage.setImageResource(R.drawable.arrow_up_black_24dp);
            otherLayout.setVisibility(View.VISIBLE);
            otherLayoutHidden = false;
        } else {
            arrowImage.setImageResource(R.drawable.arrow_down_black_24dp);
            otherLayout.setVisibility(View.GONE);
            otherLayoutHidden = true;
        }
    }

    /**
     * Labels are matched by string, so they must stay equal to the ones built in
     * showImageSourceDialog. Request code 3 (camera) and 4 (gallery) are the codes
     * onActivityResult branches on. FileProvider.getUriForFile throws if no provider is declared
     * with the package name plus ".my.package.name.provider" as its authority.
     */
    private void onImageSourceChosen(CharSequence[] options, DialogInterface dialog, int item) {
        Intent intent;

        if (options[item].equals("Take Photo")) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(IndicStartingActivity.this, getApplicationContext().getPackageName() + ".my.package.name.provider", IndicStartingActivity.tempPhotoFile));
            // The camera writes the full-size photo into tempPhotoFile and returns no bitmap in
            // the result intent. That is why the code-3 branch of onActivityResult reads the file.
            startActivityForResult(intent, 3);
        } else if (options[item].equals("Choose from Gallery")) {
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhotoIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(pickPhotoIntent, "Select Picture"), 4);
        } else if (options[item].equals("Cancel")) {
            dialog.dismiss();
        }
    }

    /**
     * The options array is captured by the click lambda, so the labels used for matching are
     * exactly the ones shown.
     */
    private void showImageSourceDialog() {
        final CharSequence[] options = new CharSequence[]{"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(IndicStartingActivity.this);
        builder.setTitle("Choose Image From...");
        builder.setIcon(R.drawable.logo);
        builder.setItems(options, (dialog, item) -> onImageSourceChosen(options, dialog, item));
        builder.show();
    }

    // true when this app's keyboard is the current default input method
    protected boolean isKeyboardEnabled() {
        // Walks the enabled input methods looking for the one whose id equals the system's
        // default_input_method setting. It answers whether that entry's package contains this
        // app's package name. If the default is not among the enabled methods, or none are
        // enabled, the result is false.
        String packageName = getPackageName();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            Log.i("Luist", imi.getPackageName().toString());
            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), "default_input_method"))) {
                return imi.getPackageName().contains(packageName);
            }
        }
        return false;
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindViews and before adsContainer is used further
        // down.
        setContentView(R.layout.activity_indic_starting);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bindViews();
        // From API 23 on, if any one of the three permissions is missing, all three are requested
        // together with request code 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, permissions, 10);
        }
        IntentFilter inputMethodChangedFilter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        inputMethodChangeReceiver = new InputMethodChangeReceiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired on the
        // same receiver instance.
        registerReceiver(inputMethodChangeReceiver, inputMethodChangedFilter);
        loadAppList();

        // The "ads" file holds several flags. "ads" (default false) turns on the banner and
        // interstitial. "version" and "Publish" (both default true) show an install dialog when
        // false. "NewApp" names the package to install.
        adsPrefs = getSharedPreferences("ads", Context.MODE_PRIVATE);
        if (adsPrefs.getBoolean("ads", false)) {
            loadInterstitialAd();
            AdView adView = new AdView(this);
            // The ad size has to be set before loadAd, so it is computed from the current display
            // width first.
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(getString(R.string.banner_ads));
            adsContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            // Without ads the container is collapsed, so it takes no space.
            adsContainer.setVisibility(View.GONE);
        }

        {
            appContext = this;
            // This is set only here. The image dialog and onActivityResult rely on it, so both
            // depend on onCreate having run.
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpeg");
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = defaultPrefs.edit();
            currentActivity = this;

            DictionaryState.loadPreferences(getApplicationContext());
            // The flag decides below whether the dictionary loader runs on the shared thread pool
            // or through plain execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                DictionaryState.isHoneycombOrLater = true;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            DictionaryState.screenHeight = metrics.heightPixels;
            DictionaryState.screenWidth = metrics.widthPixels;
            // The screen height and width are kept under "UtilHs" and "UtilWs". commit writes them
            // synchronously before onCreate goes on.
            prefsEditor.putInt("UtilHs", DictionaryState.screenHeight);
            prefsEditor.putInt("UtilWs", DictionaryState.screenWidth);
            prefsEditor.commit();

            // dictionaryReady is set right after the loader is started, not when loading finishes.
            // Later instances in the same process therefore skip starting it again while the
            // loader may still be running.
            if (!DictionaryState.dictionaryReady) {
                DictionaryLoader loader = new DictionaryLoader(this, 0);
                if (DictionaryState.isHoneycombOrLater) {
                    loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    loader.execute();
                }
                DictionaryState.dictionaryReady = true;
            }

            if (!adsPrefs.getBoolean("version", true)) {
                Dialog updateDialog = new Dialog(this, R.style.DialogCustomTheme);
                updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                updateDialog.setContentView(R.layout.dialog_update);
                // The dialog is not cancelable, so only the install button, through
                // openUpdateLink, closes it.
                updateDialog.setCancelable(false);

                TextView textViewMessage = (TextView) updateDialog.findViewById(R.id.tv_update);
                textViewMessage.setText("We have updated our version please install the new updated version!");

                TextView buttonInstall = (TextView) updateDialog.findViewById(R.id.btninstall);
                buttonInstall.setOnClickListener(view -> openUpdateLink(updateDialog, view));
                updateDialog.show();
            }

            // Checked on its own, independently of "version". If both flags are false, two install
            // dialogs are shown stacked.
            if (!adsPrefs.getBoolean("Publish", true)) {
                Dialog updateDialog = new Dialog(this, R.style.DialogCustomTheme);
                updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                updateDialog.setContentView(R.layout.dialog_update);
                updateDialog.setCancelable(false);

                TextView textViewMessage = (TextView) updateDialog.findViewById(R.id.tv_update);
                textViewMessage.setText("Please install our newly updated app, follow link to get it!");

                TextView buttonInstall = (TextView) updateDialog.findViewById(R.id.btninstall);
                buttonInstall.setOnClickListener(view -> openPublishLink(updateDialog, view));
                updateDialog.show();
            }

            // writes the default keyboard background from the assets on first start
            new Thread(new Runnable() {
                public void run() {
                    File imageFile = new File(getFilesDir() + "/keyboard_image.png");
                    // Runs only while keyboard_image.png is absent, so the asset is written on the
                    // first start or after the file is deleted.
                    if (!imageFile.exists()) {
                        try {
                            // Opening and closing the first listed background asset makes an
                            // unreadable asset fail with an IOException here, before any decoding.
                            getAssets().open("background/" + getAssets().list("background")[0]).close();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first decode reads only the image dimensions into options and
                            // allocates no pixels. Each decode needs its own fresh stream, because
                            // a stream is consumed once read.
                            options.inJustDecodeBounds = true;
                            InputStream boundsStream = getAssets().open("background/" + getAssets().list("background")[0]);
                            BitmapFactory.decodeStream(boundsStream, new Rect(0, 0, 0, 0), options);
                            boundsStream.close();

                            // The sample size is derived from the asset's bounds against the
                            // screen width and the keyboard_height dimension, which lowers memory
                            // use for the full decode.
                            options.inSampleSize = DictionaryState.calculateInSampleSize(options, DictionaryState.screenWidth, (int) getResources().getDimension(R.dimen.keyboard_height));
                            options.inJustDecodeBounds = false;
                            InputStream imageStream = getAssets().open("background/" + getAssets().list("background")[0]);
                            Bitmap tempBitmap = BitmapFactory.decodeStream(imageStream, new Rect(0, 0, 0, 0), options);
                            imageStream.close();
                            // The image is scaled to exactly screen width by keyboard height,
                            // without keeping its aspect ratio.
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, DictionaryState.screenWidth, (int) getResources().getDimension(R.dimen.keyboard_height), false);
                            FileOutputStream fOut = new FileOutputStream(imageFile);
                            // PNG is lossless, so the quality value has no effect here.
                            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            fOut.close();
                        } catch (IOException e) {
                            // Toasts need the main thread, and this code runs on the worker
                            // thread.
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Exception", 5000).show());
                        }
                    }
                }
            }).start();

            // Tapping the arrow expands or collapses the other-apps section through
            // toggleOtherLayout.
            arrowImage.setOnClickListener(view -> toggleOtherLayout(view));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver call made in onCreate.
        unregisterReceiver(inputMethodChangeReceiver);
        super.onDestroy();
    }

    /**
     * A single counter shared by every gated card, counting only clicks made while the keyboard is
     * enabled. For example, Languages (1) opens directly, Font (2) shows an ad if one is loaded,
     * and Preview (3) opens directly.
     */
    int clickCount = 0;

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each case returns, so exactly one action runs per click.
        switch (view.getId()) {
            case R.id.Languages_btn:
                if (!isKeyboardEnabled()) {
                    showEnableKeyboardDialog();
                } else {
                    pendingAction = "changelanguage";
                    clickCount++;
                    // every second click shows the interstitial first
                    if (clickCount % 2 == 0 && interstitialAd != null) {
                        // showInterstitialAd attaches the callback before show is called. The
                        // target screen is not opened here; onAdDismissedFullScreenContent opens
                        // it later, based on pendingAction.
                        showInterstitialAd();
                        interstitialAd.show(this);
                    } else {
                        intent = new Intent(getApplicationContext(), IndicLangListActivity.class);
                        startActivity(intent);
                    }
                }
                return;

            case R.id.back:
                onBackPressed();
                return;

            case R.id.change_font_style:
                if (!isKeyboardEnabled()) {
                    showEnableKeyboardDialog();
                } else {
                    pendingAction = "changefont";
                    clickCount++;
                    if (clickCount % 2 == 0 && interstitialAd != null) {
                        showInterstitialAd();
                        interstitialAd.show(this);
                    } else {
                        intent = new Intent(getApplicationContext(), IndicFontStyleActivity.class);
                        intent.putExtra("flgbool", false);
                        // Results for request code 6 reach onActivityResult, which returns for
                        // them without doing anything.
                        startActivityForResult(intent, 6);
                    }
                }
                return;

            case R.id.change_style_btn:
                if (!isKeyboardEnabled()) {
                    showEnableKeyboardDialog();
                } else {
                    pendingAction = "changestyle";
                    clickCount++;
                    if (clickCount % 2 == 0 && interstitialAd != null) {
                        showInterstitialAd();
                        interstitialAd.show(this);
                    } else {
                        intent = new Intent(getApplicationContext(), IndicApplyKeypadTheme.class);
                        intent.putExtra("flgbool", false);
                        startActivityForResult(intent, 6);
                    }
                }
                return;

            case R.id.choose_image:
                if (!isKeyboardEnabled()) {
                    showEnableKeyboardDialog();
                } else {
                    pendingAction = "chooseimage";
                    clickCount++;
                    if (clickCount % 2 == 0 && interstitialAd != null) {
                        showInterstitialAd();
                        interstitialAd.show(this);
                    } else {
                        showImageSourceDialog();
                    }
                }
                return;

            case R.id.enableKeyboard:
                // Opens the system screen where input methods are enabled.
                intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(intent);
                return;

            case R.id.preview_btn:
                if (!isKeyboardEnabled()) {
                    showEnableKeyboardDialog();
                } else {
                    pendingAction = "preview";
                    clickCount++;
                    if (clickCount % 2 == 0 && interstitialAd != null) {
                        showInterstitialAd();
                        interstitialAd.show(this);
                    } else {
                        intent = new Intent(this, IndicPreviewActivity.class);
                        startActivity(intent);
                    }
                }
                return;

            case R.id.setInput:
                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    // The system picker lets the user switch the current input method, which
                    // isKeyboardEnabled then sees.
                    imeManager.showInputMethodPicker();
                } else {
                    Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bitmap bitmap;
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results of every request code are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode != 3) {
            if (requestCode == 4) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The bounds pass consumes this stream, so the full decode below opens the URI
                    // a second time.
                    InputStream boundsStream = getApplicationContext().getContentResolver().openInputStream(intent.getData());
                    BitmapFactory.decodeStream(boundsStream, null, options);
                    boundsStream.close();
                    // The target height is the screen height minus 100 px. For a 1080x2340 screen,
                    // the sample size is computed against 1080x2240.
                    options.inSampleSize = DictionaryState.calculateInSampleSize(options, DictionaryState.screenWidth, DictionaryState.screenHeight - 100);
                    options.inJustDecodeBounds = false;
                    InputStream imageStream = getApplicationContext().getContentResolver().openInputStream(intent.getData());
                    bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    imageStream.close();
                    // The gallery image is written over tempPhotoFile as a JPEG, which is the file
                    // the crop screen works from.
                    FileOutputStream fos = new FileOutputStream(tempPhotoFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The crop screen would find whatever tempPhotoFile held before, so it is not
                    // started.
                    Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(this, IndicPhotoCropActivity.class);
                // Request code 7 brings the user back to the "Keyboard Background Set" toast
                // above.
                startActivityForResult(intent, 7);
                return;
            } else if (requestCode == 7) {
                Toast.makeText(this, "Keyboard Background Set", 5000).show();
                return;
            } else {
                return;
            }
        }
        // Camera path. The full-size photo in tempPhotoFile is decoded downsampled, rotated by its
        // EXIF tag and written back to the same file. rotateBitmapByExif runs before the
        // FileOutputStream opens, so the EXIF data is read from the original photo and not from
        // the rewritten JPEG.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
            options.inSampleSize = DictionaryState.calculateInSampleSize(options, DictionaryState.screenWidth, DictionaryState.screenHeight - 100);
            options.inJustDecodeBounds = false;
            bitmap = rotateBitmapByExif(tempPhotoFile, BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options));
            FileOutputStream fos = new FileOutputStream(tempPhotoFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the rewrite above failed, so the crop screen then gets whatever
        // tempPhotoFile holds.
        Intent cropIntent = new Intent(this, IndicPhotoCropActivity.class);
        startActivityForResult(cropIntent, 7);
    }

    /**
     * Shown by every gated card when isKeyboardEnabled is false, pointing the user to the enable
     * and select-input cards.
     */
    public void showEnableKeyboardDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.logo)
                .setTitle("Info")
                .setMessage("Please Select Keyboard in Step 1 and Step 2")
                .setPositiveButton("ok", null).show();
    }

    @Override
    public void onBackPressed() {
        // Back opens BackActivity instead of finishing this screen, because super.onBackPressed is
        // never called. The back arrow card goes through the same path.
        Intent intent = new Intent(this, BackActivity.class);
        startActivity(intent);
    }

    /**
     * Loads asynchronously. interstitialAd is filled in only by onAdLoaded, so a click before then
     * opens its screen directly. It is called from onCreate when ads are enabled and again after
     * each dismissal.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(this, getString(R.string.interstitial_ads), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("ADMOBLOG", loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        Log.d("ADMOBLOG", "onAdLoaded");
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Must be called while interstitialAd is non-null and before show. The callback it attaches is
     * what later carries out pendingAction.
     */
    void showInterstitialAd() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("ADMOBLOG", "The ad was dismissed.");
                // The ad is cleared and the next one requested before navigating, so a fresh ad
                // can be ready for the next even-numbered click.
                interstitialAd = null;
                loadInterstitialAd();
                Intent intent;
                // onClick always sets pendingAction before calling show, so this switch sees one
                // of the five values set there. Each case repeats the direct branch of the
                // matching card.
                switch (pendingAction) {
                    case "changelanguage":
                        startActivity(new Intent(getApplicationContext(), IndicLangListActivity.class));
                        break;
                    case "changefont":
                        intent = new Intent(getApplicationContext(), IndicFontStyleActivity.class);
                        intent.putExtra("flgbool", false);
                        startActivityForResult(intent, 6);
                        break;
                    case "changestyle":
                        intent = new Intent(getApplicationContext(), IndicApplyKeypadTheme.class);
                        intent.putExtra("flgbool", false);
                        startActivityForResult(intent, 6);
                        break;
                    case "chooseimage":
                        showImageSourceDialog();
                        break;
                    case "preview":
                        startActivity(new Intent(IndicStartingActivity.this, IndicPreviewActivity.class));
                        break;
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("ADMOBLOG", "The ad failed to show.");
                // Goes on as a dismissed ad does: a new ad is requested and pendingAction is
                // carried out.
                interstitialAd = null;
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("ADMOBLOG", "The ad was shown.");
                // Cleared as soon as the ad appears, so no later click can show the same ad again.
                // A replacement is requested only once it is dismissed or fails to show.
                interstitialAd = null;
            }
        });
    }
}
