/*
 * Lists languages with a checkbox each, checked when the language is already in the shared
 * DictionaryState.languageList. Ticking the box or tapping the row container adds or removes that
 * language in the list. It then writes the whole list as a JSON array string under
 * "SelectedLanguages" in the default shared preferences, so the stored value follows the list.
 * Neither path lets the last selected language be removed. When the "ads" preference is on, every
 * sixth row after the first also shows a banner ad.
 */
package app.keyboard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import evtalio.myphotokeyboard.albaniankeyboard.R;

import org.json.JSONArray;

import com.google.android.gms.ads.AdRequest;

import app.dictionary.DictionaryState;

public class LanguageAdapter2 extends BaseAdapter {
    ArrayList<String> languages;
    Context context = null;
    LayoutInflater inflater;
    Typeface typeface;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public LanguageAdapter2(Context context, ArrayList<String> languages) {
        this.context = context;
        this.languages = languages;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = prefs.edit();
        // One typeface, loaded from the bundled asset font/font21.ttf, is shared by every row
        // title.
        typeface = Typeface.createFromAsset(context.getAssets(), "font/font21.ttf");
    }

    @Override
    public String getItem(int pos) {

        return languages.get(pos);
    }

    @Override
    public int getCount() {

        return languages.size();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LanguageHolder holder;
        if (convertView == null) {
            holder = new LanguageHolder();
            this.inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = this.inflater.inflate(
                    R.layout.lang_item, null);

            holder.title = (TextView) convertView.findViewById(R.id.textView1);

            holder.title.setTypeface(typeface);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.patti);
            holder.adView = (AdView) convertView.findViewById(R.id.adView);

            convertView.setTag(holder);

        } else {
            holder = (LanguageHolder) convertView.getTag();
        }


        // The ads flag comes from a separate preferences file named "ads", and this overwrites the
        // prefs field. The editor was made from the default preferences at construction, so saved
        // languages still go there.
        prefs = context.getSharedPreferences("ads", Context.MODE_PRIVATE);

        if  (prefs.getBoolean("ads", false)) {
            if (position % 6 == 0 && position != 0) {
                AdRequest adRequest = new AdRequest.Builder().build();
                holder.adView.loadAd(adRequest);
                holder.adView.setVisibility(View.VISIBLE);
            } else {
                holder.adView.setVisibility(View.GONE);
            }
        }


        holder.title.setText(languages.get(position));

        if (DictionaryState.languageList.contains(languages.get(position))) {
            holder.checkBox.setChecked(true);

        } else {
            holder.checkBox.setChecked(false);
        }

        // A new listener is set on each bind, replacing the one from the row's previous position,
        // so clicks act on the position now shown.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                // The CheckBox has already toggled when onClick runs, so isChecked is the new
                // state. If the list holds just one language and the user unchecks it, the box is
                // re-checked and the list stays unchanged.
                if (holder.checkBox.isChecked()) {
                    DictionaryState.languageList.add(languages.get(position));
                } else {
                    if (DictionaryState.languageList.size() > 1) {
                        DictionaryState.languageList.remove(languages.get(position));
                    } else {
                        holder.checkBox.setChecked(true);
                    }
                }
                editor.putString("SelectedLanguages", new JSONArray(DictionaryState.languageList).toString());
                // apply writes asynchronously and commit writes synchronously, and this flag picks
                // which one is used.
                if (DictionaryState.isHoneycombOrLater) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            }
        });

        // A tap on the row does not toggle the box by itself, so this handler sets the box state
        // by hand and keeps the same rule that one language must remain.
        holder.container.setOnClickListener(v -> {
            if (!holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(true);
                DictionaryState.languageList.add(languages.get(position));
            } else {
                if (DictionaryState.languageList.size() > 1) {
                    DictionaryState.languageList.remove(languages.get(position));
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }
            }
            editor.putString("SelectedLanguages", new JSONArray(DictionaryState.languageList).toString());
            if (DictionaryState.isHoneycombOrLater) {
                editor.apply();
            } else {
                editor.commit();
            }
        });

        return convertView;
    }

    static class LanguageHolder {
        protected TextView title;
        protected CheckBox checkBox;
        protected RelativeLayout container;
        protected AdView adView;
    }
}
