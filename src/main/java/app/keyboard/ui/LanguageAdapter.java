/*
 * Shows each chosen language name as a one-line platform list row. A tap turns that name back into
 * its position in IndicLangListActivity.languageNames and stores the position in
 * DictionaryState.languageIndex. It then closes the keyboard view's language popup and has
 * IndicKeypad refresh the active keypad.
 */
package app.keyboard.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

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
public class LanguageAdapter extends ArrayAdapter<String> {
    IndicKeyboardView keyboardView;

    public LanguageAdapter(Context context, ArrayList<String> languages, IndicKeyboardView keyboardView) {
        super(context, android.R.layout.simple_list_item_1, languages);
        this.keyboardView = keyboardView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // The listener is set again on every getView call, so a recycled row always acts for the
        // position it now shows.
        row.setOnClickListener(v -> {
            // The lookup is an exact string match, so a name that is not in languageNames stores
            // -1.
            DictionaryState.languageIndex = Arrays.asList(IndicLangListActivity.languageNames).indexOf(getItem(position));
            keyboardView.dismissLangPopup();
            IndicKeypad.refreshActiveKeypad();
        });
        return row;
    }
}
