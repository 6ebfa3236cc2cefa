package app.keyboard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import evtalio.myphotokeyboard.albaniankeyboard.R;

import app.dictionary.DictionaryState;

/**
 * Shows each suggestion in a cell one third of the given width wide.
 */
public class HintAdapter extends BaseAdapter {
    private ArrayList<String> cache = new ArrayList<>();
    private LayoutInflater inflater;

    Context context = null;
    int colorIndex;

    ArrayList<String> items;

    int itemWidth;
    Typeface typeface;

    /** Creates a HintAdapter using the device's context, a set of hint strings,
     * the index in DictionaryState.textColors to pull a color value,
     * and a width value for layout hinting.
     *
     * @param	context	Context of the device
     * @param suggestions Array of suggestions
     * @param textColorIndex Index to assign a color to text
     * @param width The width of the containing layout
     */
    public HintAdapter(Context context, ArrayList<String> suggestions, int textColorIndex, int width) {
        this.context = context;
        this.items = suggestions;
        this.colorIndex = textColorIndex;

        // Each hint item takes a third of the given width.
        this.itemWidth = width / 3;

        // fontIndex is used as an index into fontFiles. With 0, no asset is loaded and the
        // default typeface is used.
        if (DictionaryState.fontIndex != 0)
            typeface = Typeface.createFromAsset(context.getAssets(), DictionaryState.fontFiles[DictionaryState.fontIndex]);

        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(int pos) {
    	return items.get(pos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HintViewHolder holder;
        View resultView = convertView;
        if (convertView == null) {
            resultView = this.inflater.inflate(R.layout.hint_item_view,	null);

            holder = new HintViewHolder();

            holder.label = (TextView) resultView.findViewById(R.id.hint_item);
            // Text size and typeface are set only on inflation. A recycled view keeps the values
            // from when it was first created.
            holder.label.setTextSize(DictionaryState.textSize);
            if (DictionaryState.fontIndex == 0)
                holder.label.setTypeface(Typeface.DEFAULT);
            else
                holder.label.setTypeface(typeface);
            resultView.setTag(holder);

        } else {
            holder = (HintViewHolder) convertView.getTag();
        }

        // Set on every bind, so recycled views also get this adapter's width.
        holder.label.setLayoutParams(new LinearLayout.LayoutParams(this.itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        holder.label.setText(items.get(position));
        // colorIndex must be a valid index into textColors. parseColor throws
        // IllegalArgumentException on an unparseable string.
        holder.label.setTextColor(Color.parseColor(DictionaryState.textColors[colorIndex]));
        resultView.setBackgroundColor(Color.TRANSPARENT);
        return resultView;
    }

    static class HintViewHolder {
        protected TextView label;
    }
}
