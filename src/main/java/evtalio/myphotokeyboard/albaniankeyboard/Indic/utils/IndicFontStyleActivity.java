/*
 * Shows the font files in DictionaryState.fontFiles as a vertical list, using FontStyleAdapter
 * inside a RecyclerView. The on-screen back arrow only closes the screen. The system back action
 * also opens IndicStartingActivity first when the launching intent set the "flgbool" extra to
 * true.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Indic.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.DictionaryState;
import app.keyboard.ui.FontStyleAdapter;
import evtalio.myphotokeyboard.albaniankeyboard.Activity.IndicStartingActivity;
import evtalio.myphotokeyboard.albaniankeyboard.R;

public class IndicFontStyleActivity extends AppCompatActivity {
    private FontStyleAdapter adapter;
    private ImageView backButton;
    private RecyclerView fontList;
    /**
     * Read once in onCreate from the "flgbool" extra, and only consulted by onBackPressed.
     */
    boolean launchedFromKeyboard;

    /**
     * Unlike onBackPressed, this never opens IndicStartingActivity, even when launchedFromKeyboard
     * is true.
     */
    private void goBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (this.launchedFromKeyboard) {
            // Started before super.onBackPressed finishes this activity, so the user lands on
            // IndicStartingActivity instead of the screen below.
            startActivity(new Intent(getApplicationContext(), IndicStartingActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_indic_font_style);
        this.backButton = (ImageView) findViewById(R.id.back1);
        this.fontList = (RecyclerView) findViewById(R.id.recyclerfont);
        // The intent must carry an extras bundle. The flag is false when the key is absent from
        // that bundle.
        this.launchedFromKeyboard = getIntent().getExtras().getBoolean("flgbool", false);
        this.fontList.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new FontStyleAdapter(this, DictionaryState.fontFiles);
        this.fontList.setAdapter(this.adapter);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndicFontStyleActivity.this.goBack(view);
            }
        });
    }
}
