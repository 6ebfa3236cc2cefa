/*
 * Shows a fixed list of language names in a ListView through LanguageAdapter2, with a back image
 * that closes the screen. onCreate copies the static array into a new ArrayList for the adapter,
 * so changes to that list leave languageNames untouched.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Indic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

import evtalio.myphotokeyboard.albaniankeyboard.R;

import app.keyboard.ui.LanguageAdapter2;

public class IndicLangListActivity extends AppCompatActivity {
    /**
     * Public and static, so all users share this one array. The array order is the row order of
     * the 28 entries.
     */
    public static String[] languageNames = {"English", "Bengali", "Gujarati", "Hindi", "Kannada", "Malayalam", "Marathi", "Myanmmar", "Oriya", "Punjabi", "Sanskrit", "Tamil", "Telugu", "Urdu", "Russian", "Sinhala", "Chinese", "Nepali", "Greek", "Bulgarian", "Khmer", "Korean", "Hebrew", "Arabic", "Thai", "Karenni", "Afrikaans","Albanian"};
    LanguageAdapter2 langAdapter;
    ListView langListView;
    ImageView buttonBack;
    ArrayList<String> languages = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indic_lang_list);
        this.languages = new ArrayList<>(Arrays.asList(languageNames));

        this.langListView = (ListView) findViewById(R.id.langlist);
        this.buttonBack = (ImageView) findViewById(R.id.back);
        this.langAdapter = new LanguageAdapter2( this, languages);
        langListView.setAdapter(langAdapter);

        // The back image does the same as finishing through onBackClicked; it does not go through
        // onBackPressed.
        this.buttonBack.setOnClickListener(v -> {
            onBackClicked(v);
        });
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
