package evtalio.myphotokeyboard.albaniankeyboard.Indic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import evtalio.myphotokeyboard.albaniankeyboard.Activity.IndicStartingActivity;
import evtalio.myphotokeyboard.albaniankeyboard.R;

import app.dictionary.DictionaryState;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class IndicApplyKeypadTheme extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreate; onItemClick uses it as the context for its alert dialog.
     */
    public static IndicApplyKeypadTheme instance;
    String[] backgroundNames;
    DisplayImageOptions displayOptions;
    int colCount;
    SharedPreferences.Editor editor;
    /**
     * Read from the "flgbool" extra. getExtras() is used without a null check, so the starting
     * intent must carry extras.
     */
    boolean launchedFromKeyboard;
    ImageView mBack;
    /**
     * Top and bottom padding of each row in pixels, chosen by screen width in onCreate.
     */
    int padding;
    SharedPreferences prefs;
    int previewW;
    String[] themeNames;
    ListView themeNamesList;
    /**
     * Paired by index with backgroundUris: row i shows backgroundUris[i] under themeUris[i].
     * getCount uses this list's size, so the background list needs at least as many entries or
     * get(position) throws.
     */
    ArrayList<String> themeUris = new ArrayList<>();
    ArrayList<String> backgroundUris = new ArrayList<>();

    /**
     * Builds a new view tree on every getView call and ignores convertView. Each row is totalview,
     * then bglayout at keyboard height, then backview with the preview frame and side margins,
     * then previewLayout with the images.
     */
    class ThemeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return IndicApplyKeypadTheme.this.themeUris.size();
        }

        @Override
        public Object getItem(int position) {
            return IndicApplyKeypadTheme.this.themeUris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout totalview = new LinearLayout(IndicApplyKeypadTheme.this.getApplicationContext());
            int rowPadding = IndicApplyKeypadTheme.this.padding;
            totalview.setPadding(0, rowPadding, 0, rowPadding);
            RelativeLayout previewLayout = new RelativeLayout(IndicApplyKeypadTheme.this.getApplicationContext());
            RelativeLayout backview = new RelativeLayout(IndicApplyKeypadTheme.this.getApplicationContext());
            RelativeLayout bglayout = new RelativeLayout(IndicApplyKeypadTheme.this.getApplicationContext());
            bglayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) IndicApplyKeypadTheme.this.getResources().getDimension(R.dimen.keyboard_height)));
            backview.setBackgroundResource(R.drawable.preview_background);
            previewLayout.setGravity(Gravity.CENTER);
            ImageView themeImage = new ImageView(IndicApplyKeypadTheme.this.getApplicationContext());
            ImageView keyboardBackground = new ImageView(IndicApplyKeypadTheme.this.getApplicationContext());
            themeImage.setScaleType(ImageView.ScaleType.FIT_XY);
            keyboardBackground.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) IndicApplyKeypadTheme.this.getResources().getDimension(R.dimen.preview_height));
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            previewParams.setMargins((int) IndicApplyKeypadTheme.this.getResources().getDimension(R.dimen.preview_margin_left), (int) IndicApplyKeypadTheme.this.getResources().getDimension(R.dimen.preview_margin_top), (int) IndicApplyKeypadTheme.this.getResources().getDimension(R.dimen.preview_margin_right), (int) IndicApplyKeypadTheme.this.getResources().getDimension(R.dimen.preview_margin_bottom));
            backParams.setMargins((int) IndicApplyKeypadTheme.this.getResources().getDimension(R.dimen.preview_left_right_margin), 0, (int) IndicApplyKeypadTheme.this.getResources().getDimension(R.dimen.preview_left_right_margin), 0);
            previewLayout.setLayoutParams(previewParams);
            backview.setLayoutParams(backParams);
            themeImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            keyboardBackground.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Both images load asynchronously. On completion the loaded view fades in; on failure
            // or an empty URI the look comes from displayOptions.
            ImageLoader.getInstance().displayImage(IndicApplyKeypadTheme.this.themeUris.get(position), themeImage, IndicApplyKeypadTheme.this.displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Animation fadeInAnim = AnimationUtils.loadAnimation(IndicApplyKeypadTheme.this, android.R.anim.fade_in);
                    view.setAnimation(fadeInAnim);
                    fadeInAnim.start();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }
            });
            ImageLoader.getInstance().displayImage(IndicApplyKeypadTheme.this.backgroundUris.get(position), keyboardBackground, IndicApplyKeypadTheme.this.displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Animation fadeInAnim = AnimationUtils.loadAnimation(IndicApplyKeypadTheme.this, android.R.anim.fade_in);
                    view.setAnimation(fadeInAnim);
                    fadeInAnim.start();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }
            });
            ImageView selectedArrow = new ImageView(IndicApplyKeypadTheme.this.getApplicationContext());
            selectedArrow.setBackgroundResource(R.drawable.selectarrow);
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            arrowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            selectedArrow.setLayoutParams(arrowParams);
            RelativeLayout dimOverlay = new RelativeLayout(IndicApplyKeypadTheme.this.getApplicationContext());
            RelativeLayout.LayoutParams dimParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            dimOverlay.setBackgroundColor(Color.parseColor("#66000000"));
            dimOverlay.setLayoutParams(dimParams);
            RelativeLayout whiteborder = new RelativeLayout(IndicApplyKeypadTheme.this.getApplicationContext());
            RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            whiteborder.setBackgroundResource(R.drawable.white_border);
            whiteborder.setLayoutParams(borderParams);
            // Order of addView sets stacking: background at the bottom, theme image above it. For
            // the selected row the dim layer, border and arrow go on top.
            previewLayout.addView(keyboardBackground);
            previewLayout.addView(themeImage);
            // The current theme is the one that gets the overlay. onItemClick updates themeNo and
            // finishes, so the list is not redrawn with the new mark.
            if (position == DictionaryState.themeNo) {
                previewLayout.addView(dimOverlay);
                previewLayout.addView(whiteborder);
                previewLayout.addView(selectedArrow);
            }
            backview.addView(previewLayout);
            bglayout.addView(backview);
            totalview.addView(bglayout);
            return totalview;
        }
    }

    private String[] listAssets(String folder) throws IOException {
        return getAssets().list(folder);
    }

    /**
     * Builds the loader configuration: thread priority 3, one cached size per image in memory, and
     * disk cache file names hashed with MD5. LIFO order loads the most recently requested images,
     * usually the rows now on screen, first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * The "No" answer when a custom photo is set: it clears savephoto in both the preferences and
     * DictionaryState and replaces keyboard_image.png with this theme's background. It then saves
     * theme_no and returns the index.
     */
    private void applyWithoutPhoto(int position, DialogInterface dialog, int which) {
        this.editor.putInt("theme_no", position);
        this.editor.putBoolean("savephoto", false);
        DictionaryState.savePhoto = false;
        saveFile(position);
        // apply writes asynchronously and commit writes synchronously;
        // DictionaryState.isHoneycombOrLater picks which one.
        if (DictionaryState.isHoneycombOrLater) {
            this.editor.apply();
        } else {
            this.editor.commit();
        }
        Intent intent = new Intent();
        intent.putExtra("selected", position);
        // The caller receives the chosen index under "selected".
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Six columns is the default for the widest screens; the narrower branches below lower it
        // to 5.
        int columns = 6;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indic_apply_keypad_theme);
        this.mBack = (ImageView) findViewById(R.id.back);
        this.mBack.setOnClickListener(this);
        this.themeNamesList = (ListView) findViewById(R.id.listView1);
        instance = this;
        this.launchedFromKeyboard = getIntent().getExtras().getBoolean("flgbool", false);
        // Example: width 600 fails the first test and passes the second, giving padding 7,
        // previewW 290 and 5 columns. Width 1080 gives padding 12, previewW 430 and 6 columns.
        if (DictionaryState.screenWidth < 480) {
            this.padding = 5;
            this.previewW = 197;
            columns = 5;
        } else if (DictionaryState.screenWidth < 700) {
            this.padding = 7;
            this.previewW = 290;
            columns = 5;
        } else {
            this.padding = 12;
            this.previewW = 430;
        }
        this.colCount = columns;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.editor = this.prefs.edit();
        initImageLoader(getApplicationContext());
        // Images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of the 4
        // of ARGB_8888.
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(0).showImageForEmptyUri(-16711936).showImageOnFail(-16777216).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        try {
            this.themeNames = listAssets("themes");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String themeFile : this.themeNames) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("assets://themes/");
            stringBuilder.append(themeFile);
            this.themeUris.add(stringBuilder.toString());
        }
        try {
            this.backgroundNames = listAssets("background");
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        for (String backgroundFile : this.backgroundNames) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("assets://background/");
            stringBuilder2.append(backgroundFile);
            this.backgroundUris.add(stringBuilder2.toString());
        }
        this.themeNamesList = (ListView) findViewById(R.id.listView1);
        this.themeNamesList.setAdapter(new ThemeAdapter());
        this.themeNamesList.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // When opened from the keyboard, the starting screen is launched before the normal back
        // handling finishes this activity.
        if (this.launchedFromKeyboard) {
            startActivity(new Intent(getApplicationContext(), IndicStartingActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Decodes the background asset at the same index as the chosen theme and scales it to
     * keyboard_height on both sides. It then writes it as a PNG, which ignores the quality of 100,
     * to a fixed file in the app's files directory, overwriting any earlier one. An IOException
     * only shows a toast, and the file is left as it was.
     */
    @SuppressLint("WrongConstant")
    private void saveFile(int position) {
        Bitmap keyboardBackGround;
        File keyboardImageFile = new File(getFilesDir() + "/keyboard_image.png");
        try {
            // Opening and closing the asset first throws IOException if it is missing. An index
            // past the end of the listing throws ArrayIndexOutOfBoundsException, which this catch
            // does not handle.
            getAssets().open("background/" + getAssets().list("background")[position]).close();
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            InputStream boundsStream = getAssets().open("background/" + getAssets().list("background")[position]);
            // With inJustDecodeBounds set, this returns no bitmap and only fills the image's width
            // and height into decodeOptions for the sample-size step.
            BitmapFactory.decodeStream(boundsStream, new Rect(0, 0, 0, 0), decodeOptions);
            boundsStream.close();
            decodeOptions.inSampleSize = DictionaryState.calculateInSampleSize(decodeOptions, DictionaryState.screenWidth, (int) getResources().getDimension(R.dimen.keyboard_height));
            decodeOptions.inJustDecodeBounds = false;
            InputStream imageStream = getAssets().open("background/" + getAssets().list("background")[position]);
            keyboardBackGround = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            FileOutputStream out = new FileOutputStream(keyboardImageFile);
            Bitmap.createScaledBitmap(keyboardBackGround, (int) getResources().getDimension(R.dimen.keyboard_height), (int) getResources().getDimension(R.dimen.keyboard_height), false).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Context applicationContext = getApplicationContext();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Exception");
            Toast.makeText(applicationContext, stringBuilder.toString(), 5000).show();
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The assignment both updates DictionaryState.savePhoto from the stored "savephoto" flag
        // and decides the branch.
        if (DictionaryState.savePhoto = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("savephoto", false)) {
            // A custom photo is set: "Yes" keeps it, "No" replaces it with the theme's background
            AlertDialog.Builder builder = new AlertDialog.Builder(instance);
            builder.setCancelable(false);
            // "Yes" saves only theme_no. savephoto and the existing keyboard_image.png stay as
            // they are.
            builder.setMessage(R.string.Alert_string).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int which) {
                    IndicApplyKeypadTheme.this.editor.putInt("theme_no", position);
                    if (DictionaryState.isHoneycombOrLater) {
                        IndicApplyKeypadTheme.this.editor.apply();
                    } else {
                        IndicApplyKeypadTheme.this.editor.commit();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("selected", position);
                    IndicApplyKeypadTheme.this.setResult(RESULT_OK, intent);
                    IndicApplyKeypadTheme.this.finish();
                }
            }).setNegativeButton("No", (dialog, which) -> applyWithoutPhoto(position, dialog, which)).show();
        } else {
            // Without a saved photo, this does what applyWithoutPhoto does except rewrite
            // savephoto, which is already false here.
            this.editor.putInt("theme_no", position);
            saveFile(position);
            if (DictionaryState.isHoneycombOrLater) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
            Intent intent = new Intent();
            intent.putExtra("selected", position);
            setResult(RESULT_OK, intent);
            finish();
        }
        // This runs right after the branch. show() does not block and finish() does not return
        // early, so it runs before the dialog is answered. Example: themeNo 2 and a tap on row 5
        // give previousThemeNo 2, previousSelectedThemeno 2 in the preferences and themeNo 5.
        int previous = DictionaryState.previousThemeNo = DictionaryState.themeNo;
        this.editor.putInt("previousSelectedThemeno", previous);
        if (DictionaryState.isHoneycombOrLater) {
            this.editor.apply();
        } else {
            this.editor.commit();
        }
        DictionaryState.themeNo = position;
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener in onCreate.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
