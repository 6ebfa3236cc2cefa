/*
 * Shows a text field and asks the input method to show the soft keyboard with SHOW_FORCED, so
 * typing can be tried. The text field's font, bold or from an asset, depends on
 * DictionaryState.langFlag. An anchored adaptive banner is added to ads_container when the boolean
 * "ads" in the private "ads" preferences is true, and the container is hidden otherwise.
 * DictionaryState.previewScreenShown is set true in onCreate and onResume and false in onPause,
 * onStop, onDestroy and on back.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Indic;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import evtalio.myphotokeyboard.albaniankeyboard.R;

import app.dictionary.DictionaryState;

public class IndicPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    public static IndicPreviewActivity instance;
    EditText editText;
    Typeface typeface;
    ImageView backButton;

    FrameLayout adContainer;
    SharedPreferences prefs;

    /**
     * Adaptive banner width is given in dp, so the pixel width is divided by density. Example:
     * 1080 px at density 2.625 gives 411 dp after truncation.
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

    @Override
    public void onBackPressed() {
        // Clears the flag before super, which finishes the activity.
        DictionaryState.previewScreenShown = false;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indic_preview);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        adContainer = (FrameLayout) findViewById(R.id.ads_container);

        prefs = getSharedPreferences("ads", MODE_PRIVATE);
        // Defaults to false, so the banner is only built when the flag has been stored as true.
        if (prefs.getBoolean("ads",false)) {
            AdView adView = new AdView(this);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(getString(R.string.banner_ads));
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        editText = (EditText) findViewById(R.id.Editor);

        // previewScreenShown is true from create or resume until pause, stop, destroy or back. It
        // therefore reflects whether this preview screen is in front.
        DictionaryState.previewScreenShown = true;
        // A langFlag of 0 uses the system bold face. Any other value loads font/font21.ttf from
        // assets.
        if (DictionaryState.langFlag == 0) {
            editText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            typeface = Typeface.createFromAsset(getAssets(),
                    "font/font21.ttf");
            editText.setTypeface(typeface);
        }

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .toggleSoftInputFromWindow(
                        editText.getApplicationWindowToken(),
                        InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected void onDestroy() {
        DictionaryState.previewScreenShown = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        DictionaryState.previewScreenShown = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Sets the flag again on returning to this screen, since onPause cleared it.
        DictionaryState.previewScreenShown = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        DictionaryState.previewScreenShown = false;
        super.onStop();
    }
}
