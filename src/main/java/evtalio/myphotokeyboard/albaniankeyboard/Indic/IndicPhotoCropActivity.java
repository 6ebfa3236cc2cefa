/*
 * Lets the user place a photo under a keyboard-sized window and saves that part as the keyboard
 * background. initViews loads the photo from IndicStartingActivity.tempPhotoFile, draws a
 * background with a transparent crop band through drawCropOverlay, and computes cropRect. The
 * touch listener pans, pinch-zooms and rotates the photo by rebuilding drawMatrix. On save, the
 * view's drawn pixels inside cropRect go to SaveImageTask, which writes a PNG, deletes the temp
 * photo, publishes the bitmap in PreviewImages and sets the saved flags. The preview screen then
 * opens, after an interstitial if the "ads" preference allowed loading one and it finished loading
 * in time.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Indic;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import evtalio.myphotokeyboard.albaniankeyboard.R;
import evtalio.myphotokeyboard.albaniankeyboard.Activity.IndicStartingActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.Keyboard_Preview_Activity;

import preview.PreviewImages;
import app.dictionary.DictionaryState;

public class IndicPhotoCropActivity extends AppCompatActivity implements
        View.OnClickListener {

    ImageView backButton;
    ImageView photoView;
    Button saveButton, cancelButton;
    /**
     * Crop window in screen pixels: full width, keyboard height, centred vertically. The save
     * handler cuts the view's drawing cache with it, so it assumes the image view's pixels line up
     * with these screen coordinates.
     */
    RectF cropRect;

    private InterstitialAd interstitialAd;
    private SharedPreferences adPrefs;

    /**
     * These values are only compared against mode, so all that matters is that they differ from
     * one another.
     */
    int modeNone = 6;
    int modeDrag = 5;
    int modeZoom = 7;
    float startRotation = 0.0f;
    /**
     * Finger positions recorded when a second finger lands, stored as x0, x1, y0, y1. Elsewhere it
     * is only tested for null, which tells whether the current pinch began with a pointer-down.
     */
    float[] startPoints = null;
    /**
     * Matrix applied to the photo. On every move it is rebuilt as savedMatrix plus the change
     * since the gesture began, so small errors don't pile up across move events.
     */
    Matrix drawMatrix = new Matrix();
    PointF midPoint = new PointF();
    int mode = modeNone;
    float rotation = 0.0f;
    /**
     * Finger spacing when the pinch began. The zoom scale is the current spacing divided by this.
     */
    float startDistance = 1f;
    Matrix savedMatrix = new Matrix();
    PointF startPoint = new PointF();

    private LinearLayout contentLayout;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    private void initViews() {
        // If the file can't be decoded, BitmapFactory returns null and the image view shows
        // nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(IndicStartingActivity.tempPhotoFile.getAbsolutePath());
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        photoView = (ImageView) findViewById(R.id.imageView1);
        // drawCropOverlay also assigns cropRect. The block below computes the same rectangle again
        // from the same inputs.
        drawCropOverlay(2);
        photoView.setImageBitmap(bitmap);
        photoView.setOnTouchListener(touchListener);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        int heightInPx = (int) getResources().getDimension(R.dimen.keyboard_height);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // The size stored in DictionaryState is preferred. If it is unset (zero or less), or if
        // creating a bitmap of that size throws an Exception, the display metrics are used
        // instead.
        if (DictionaryState.screenWidth > 0 && DictionaryState.screenHeight > 0) {
            try {
                Bitmap bmp = Bitmap.createBitmap(DictionaryState.screenWidth, DictionaryState.screenHeight, Bitmap.Config.ARGB_8888);
                // The band spans the full width at keyboard height and is centred vertically. For
                // example, screenHeight 1920 and heightInPx 600 give top 660 and bottom 1260.
                // Integer halving drops an odd pixel.
                cropRect = new RectF(0, (DictionaryState.screenHeight / 2) - (heightInPx / 2), DictionaryState.screenWidth, (DictionaryState.screenHeight / 2) + (heightInPx / 2));
            } catch (Exception e) {
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                cropRect = new RectF(0, (height / 2) - (heightInPx / 2), width, (height / 2) + (heightInPx / 2));
            }
        } else {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cropRect = new RectF(0, (height / 2) - (heightInPx / 2), width, (height / 2) + (heightInPx / 2));
        }

        saveButton = (Button) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Always returning true keeps this listener receiving the moves and lifts that follow
     * ACTION_DOWN.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView view = (ImageView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshot at first touch. Later moves are applied to this copy and measured
                    // from startPoint.
                    savedMatrix.set(drawMatrix);
                    startPoint.set(event.getX(), event.getY());
                    mode = modeNone;
                    startPoints = null;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mode = modeDrag;
                    startPoints = null;
                    // A pan that follows a pinch starts from the zoomed picture, at the finger
                    // that stays down.
                    savedMatrix.set(drawMatrix);
                    if (event.getPointerCount() > 1) {
                        // Picks the other finger of the first two: if pointer 0 is lifting,
                        // pointer 1 stays, and the reverse.
                        int staying = event.getActionIndex() == 0 ? 1 : 0;
                        startPoint.set(event.getX(staying), event.getY(staying));
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // The spacing, midpoint and angle recorded here are the baseline that each
                    // later two-finger move is compared with.
                    startDistance = getDistance(event);
                    savedMatrix.set(drawMatrix);
                    setMidPoint(midPoint, event);
                    mode = modeZoom;
                    startPoints = new float[4];
                    startPoints[0] = event.getX(0);
                    startPoints[1] = event.getX(1);
                    startPoints[2] = event.getY(0);
                    startPoints[3] = event.getY(1);
                    startRotation = getAngle(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Zoom and rotate run only while exactly two pointers are down. Every other
                    // move falls through to a pan, which is measured from startPoint and applied
                    // to the snapshot in savedMatrix.
                    if (mode != modeNone && mode == modeZoom) {
                        if (event.getPointerCount() == 2) {
                            float newDistance = getDistance(event);
                            drawMatrix.set(savedMatrix);
                            // At a spacing of 10 px or less the scale is skipped, which avoids a
                            // near-zero factor, but rotation still applies. Example: fingers that
                            // start 200 px apart and move to 300 px give a scale of 1.5 about the
                            // pinch midpoint.
                            if (newDistance > 10f) {
                                float scale = (newDistance / startDistance);
                                drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPoints != null) {
                                rotation = getAngle(event);
                                // The turn is the change in the angle of the finger line, applied
                                // about the view centre rather than the midpoint. If getAngle
                                // wraps from 179 to -179, the difference of -358 degrees gives the
                                // same turn as +2.
                                drawMatrix.postRotate(rotation - startRotation, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                                view.setImageMatrix(drawMatrix);
                                return true;
                            }
                        }
                    }
                    drawMatrix.set(savedMatrix);
                    drawMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    break;
            }
            view.setImageMatrix(drawMatrix);
            return true;
        }
    };

    /**
     * Writes the average of the first two pointers into the given point instead of returning a new
     * one. The event must hold at least two pointers.
     */
    public static void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Builds a background bitmap: the main_bg drawable scaled to the display, with cropRect
     * cleared to transparent and outlined in white. It then sets that bitmap on rlContent. Also
     * assigns cropRect.
     */
    private void drawCropOverlay(int locx) {
        int heightInPx = (int) getResources().getDimension(R.dimen.keyboard_height);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        cropRect = null;
        Bitmap bmp = null;
        if (DictionaryState.screenWidth > 0 && DictionaryState.screenHeight > 0) {
            try {
                bmp = Bitmap.createBitmap(DictionaryState.screenWidth, DictionaryState.screenHeight, Bitmap.Config.ARGB_8888);
                cropRect = new RectF(0, (DictionaryState.screenHeight / 2) - (heightInPx / 2), DictionaryState.screenWidth, (DictionaryState.screenHeight / 2) + (heightInPx / 2));
            } catch (Exception e) {
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                cropRect = new RectF(0, (height / 2) - (heightInPx / 2), width, (height / 2) + (heightInPx / 2));
            }
        } else {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cropRect = new RectF(0, (height / 2) - (heightInPx / 2), width, (height / 2) + (heightInPx / 2));
        }
        Canvas c = new Canvas(bmp);
        Bitmap backgroundBmp;
        backgroundBmp = BitmapFactory.decodeResource(getResources(), R.drawable.main_bg);
        // Scaled to the display metrics, with filtering off.
        backgroundBmp = Bitmap.createScaledBitmap(backgroundBmp, width, height, false);
        c.drawBitmap(backgroundBmp, 0, 0, null);
        // Clear a keyboard-sized window in the background, then outline it
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        c.drawRect(cropRect, paint);
        c.drawRoundRect(cropRect, 3, 3, paint);
        // Removing the transfer mode returns to normal drawing, so the 2 px white outline is
        // painted around the cleared band.
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        c.drawRect(cropRect, paint);
        contentLayout = (LinearLayout) findViewById(R.id.rlContent);
        contentLayout.setBackgroundDrawable(new BitmapDrawable(bmp));
    }

    /**
     * Returns the angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0.
     * Example: pointer 0 at (100, 100) and pointer 1 at (0, 0) give atan2(100, 100) = 45.
     */
    public static float getAngle(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Straight-line distance between the first two pointers. For example, (0, 0) and (300, 400)
     * give 500.
     */
    public static float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Loading is asynchronous: interstitialAd stays null until onAdLoaded runs, so a save that
     * finishes first goes straight to the preview. A failed load leaves it null.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(IndicPhotoCropActivity.this,
                getString(R.string.interstitial_ads), adRequest, new InterstitialAdLoadCallback() {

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
     * Only installs callbacks, so it must run before show. It dereferences interstitialAd, so
     * callers check that field for null first. Dismissal and failure both open the preview screen
     * and finish this activity, and a new ad is loaded only after dismissal. Clearing the field
     * once the ad is shown stops the same ad being shown twice.
     */
    void showAdThenPreview() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("ADMOBLOG", "The ad was dismissed.");
                interstitialAd = null;
                loadInterstitialAd();
                setResult(RESULT_OK);
                startActivity(new Intent(IndicPhotoCropActivity.this,
                        Keyboard_Preview_Activity.class));
                finish();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("ADMOBLOG", "The ad failed to show.");
                interstitialAd = null;
                setResult(RESULT_OK);
                startActivity(new Intent(IndicPhotoCropActivity.this,
                        Keyboard_Preview_Activity.class));
                finish();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("ADMOBLOG", "The ad was shown.");
                interstitialAd = null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_btn: {
                // The drawing cache holds the photo as currently drawn, with pan, zoom and
                // rotation applied. It is copied before the cache is disabled, because disabling
                // the cache destroys the cached bitmap.
                photoView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(photoView.getDrawingCache());
                photoView.setDrawingCacheEnabled(false);
                // Cuts the cropRect band out of the copy. Bitmap.createBitmap throws
                // IllegalArgumentException if the band runs past the copy's bounds. Example: a
                // band with top 660 and bottom 1260 on a width of 1080 gives a 1080 by 600 bitmap.
                new SaveImageTask(Bitmap.createBitmap(bitmap, (int) cropRect.left,
                        (int) cropRect.top, (int) (cropRect.right - cropRect.left),
                        (int) (cropRect.bottom - cropRect.top))).execute();
            }
            break;
            case R.id.cancel_btn:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indic_photo_crop);
        // Ads depend on the boolean "ads" in the private "ads" preferences file. It defaults to
        // false, in which case no interstitial is loaded.
        adPrefs = getSharedPreferences("ads", MODE_PRIVATE);
        if (adPrefs.getBoolean("ads",false)) {
            loadInterstitialAd();
        }
        initViews();
    }

    /**
     * Writes the cropped bitmap off the UI thread. onPreExecute and onPostExecute run on the UI
     * thread, and the progress dialog stays up between them.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        ProgressDialog progressDialog;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Lives in the app's internal files directory. Each save replaces keyboard_image.png.
            File imageFile = new File(getFilesDir().getAbsolutePath()
                    + "/" + "keyboard_image.png");
            try {
                // The temp photo is deleted before the write, so it is gone even if the write
                // fails. An IOException ends the write without a report, and onPostExecute runs
                // either way.
                if (IndicStartingActivity.tempPhotoFile.exists()) {
                    IndicStartingActivity.tempPhotoFile.delete();
                }
                FileOutputStream out = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(IndicPhotoCropActivity.this);
            progressDialog.setMessage("Saving...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // The bitmap held in memory here is the one published to PreviewImages. The
            // "savephoto" flag in default preferences and DictionaryState.savePhoto are set
            // alongside it.
            PreviewImages.keyboardBitmap = bitmap;
            editor.putBoolean("savephoto", true);
            editor.commit();
            if (DictionaryState.isHoneycombOrLater) {
                editor.apply();
            } else {
                editor.commit();
            }
            DictionaryState.savePhoto = true;

            // The ad path does not navigate here. The callback installed by showAdThenPreview
            // starts the preview after the ad is dismissed or fails to show, so it must be
            // installed before show.
            if (interstitialAd != null) {
                showAdThenPreview();
                interstitialAd.show(IndicPhotoCropActivity.this);
            } else {
                setResult(RESULT_OK);
                startActivity(new Intent(IndicPhotoCropActivity.this,
                        Keyboard_Preview_Activity.class));
                finish();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
