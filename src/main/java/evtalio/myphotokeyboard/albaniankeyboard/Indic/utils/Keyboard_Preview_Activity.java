/*
 * Shows the keyboard snapshot held in PreviewImages.keyboardBitmap over a background picked from
 * the saved "theme_no" preference. Both the back arrow and the OK button close the screen.
 * onCreate must read the theme before calling initViews, because initViews chooses the background
 * from that value.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Indic.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import preview.PreviewImages;

import evtalio.myphotokeyboard.albaniankeyboard.R;

public class Keyboard_Preview_Activity extends AppCompatActivity implements View.OnClickListener {
    int defaultTheme = 0;
    ImageView backButton;
    LinearLayout okButton;
    ImageView previewImage;
    SharedPreferences prefs;
    int themeNo;
    ImageView themeImage;

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.okButton = (LinearLayout) findViewById(R.id.ok_btn);
        this.okButton.setOnClickListener(this);
        this.previewImage = (ImageView) findViewById(R.id.keyboard_preview);
        // PreviewImages.keyboardBitmap must be set before this opens. A null bitmap leaves the view
        // empty.
        this.previewImage.setImageBitmap(PreviewImages.keyboardBitmap);
        this.themeImage = (ImageView) findViewById(R.id.keyboard_theme);
        // Themes 1, 2, 3 and 5 use bggg2. Every other value uses bggg1, including the default 0
        // used when nothing is saved.
        switch (this.themeNo) {
            case 1:
            case 2:
            case 3:
            case 5:
                this.themeImage.setImageResource(R.drawable.bggg2);
                return;
            default:
                this.themeImage.setImageResource(R.drawable.bggg1);
                return;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back || id == R.id.ok_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_keyboard__preview);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.themeNo = this.prefs.getInt("theme_no", this.defaultTheme);
        initViews();
    }
}
