package app.keyboard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.dictionary.DictionaryState;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.IndicLangListActivity;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.helper.IndicKeypad;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.IndicKeyboardView;

/**
 * The rows of the keyboard's language popup, one per chosen language. A tap switches the
 * keyboard to that language, numbered as in IndicLangListActivity.languageNames.
 */
public class LanguageAdapter extends BaseAdapter {
    ArrayList<String> languages;
    Context context;
    IndicKeyboardView keyboardView;

    public LanguageAdapter(Context context, ArrayList<String> languages, IndicKeyboardView keyboardView) {
        this.context = context;
        this.languages = languages;
        this.keyboardView = keyboardView;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(languages.get(position));
        convertView.setOnClickListener(v -> {
            DictionaryState.colorPosition = Arrays.asList(IndicLangListActivity.languageNames).indexOf(languages.get(position));
            keyboardView.dismissLangPopup();
            IndicKeypad.refreshActiveKeypad();
        });
        return convertView;
    }
}
