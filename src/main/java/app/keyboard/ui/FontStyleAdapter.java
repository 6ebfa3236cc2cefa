/*
 * Binds a list of font asset paths to rows that each preview their font. The row of the currently
 * chosen font gets a red background. When the "ads" preference is on, a banner ad shows in every
 * sixth row. Tapping a row's label stores its position as the shared font index and closes the
 * hosting activity, so whatever runs next reads the choice from DictionaryState.
 */
package app.keyboard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import evtalio.myphotokeyboard.albaniankeyboard.R;

import com.google.android.gms.ads.AdRequest;

import app.dictionary.DictionaryState;

public class FontStyleAdapter extends RecyclerView.Adapter<FontStyleAdapter.FontHolder> {

    private String[] fonts;
    private Context context;
    private SharedPreferences prefs;

    public FontStyleAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public void onBindViewHolder(FontHolder holder, final int position) {

        prefs = context.getSharedPreferences("ads", Context.MODE_PRIVATE);

        if  (prefs.getBoolean("ads", false)) {
            // With ads enabled, positions 6, 12, 18 and so on load and show an ad, while position
            // 0 and every other position hide it.
            if (position % 6 == 0 && position != 0) {
                AdRequest adRequest = new AdRequest.Builder().build();
                holder.adView.loadAd(adRequest);
                holder.adView.setVisibility(View.VISIBLE);
            } else {
                holder.adView.setVisibility(View.GONE);
            }
        }


        // fontIndex holds the index of the chosen font, and that row is shown in red.
        if (DictionaryState.fontIndex == position) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.red));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // fonts[position] is an asset path, and a new Typeface is built from it on every bind.
        holder.fontLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        holder.fontLabel.setOnClickListener(v -> selectFont(position, v));
    }

    private void selectFont(int position, View view) {
        // The adapter's context must be an Activity, or the cast on the next line throws.
        DictionaryState.fontIndex = position;
        ((Activity) context).finish();
    }


    @Override
    public int getItemCount() {
        return fonts.length;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_font_style, parent, false);
        return new FontHolder(view);
    }

    public class FontHolder extends RecyclerView.ViewHolder {
        TextView fontLabel;
        AdView adView;

        public FontHolder(View itemView) {
            super(itemView);
            fontLabel = (TextView) itemView.findViewById(R.id.textfont);
            adView = (AdView) itemView.findViewById(R.id.adView);
        }
    }
}
