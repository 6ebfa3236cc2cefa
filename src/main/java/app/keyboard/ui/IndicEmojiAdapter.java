/*
 * Supplies grid cells for one emoji category. Depending on DictionaryState.isEnabled, a cell shows
 * either a text emoji from the emojis array or a drawable looked up by name from items. The mode
 * chosen at construction picks which commit method of the active IndicKeypad service a touch
 * calls, and the touched position is passed on as the emoji index.
 */
package app.keyboard.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import evtalio.myphotokeyboard.albaniankeyboard.Indic.helper.IndicKeypad;
import evtalio.myphotokeyboard.albaniankeyboard.Indic.utils.EmojiTextView;
import evtalio.myphotokeyboard.albaniankeyboard.R;

import app.dictionary.DictionaryState;

public class IndicEmojiAdapter extends BaseAdapter {
	ArrayList<String> items = null;
	Context context = null;
	private LayoutInflater inflater;
	ImageView imageView;
	EmojiTextView textView;
	int mode = 0;
	String[] emojis;

	public IndicEmojiAdapter(Context context, ArrayList<String> items,int mode, String[] emojis) {
		this.context = context;
		this.items = items;
		this.emojis=emojis;
		this.mode=mode;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public String getItem(int pos) {

		return items.get(pos);
	}

	/**
	 * Resolves a drawable resource id by its name in this app's package, and an unknown name
	 * yields 0; the cls argument is not used.
	 */
	public int getDrawableId(String name, @SuppressWarnings("rawtypes") Class cls)
	{
		return this.context.getResources().getIdentifier(name, "drawable",
				this.context.getPackageName());
	}
	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		EmojiHolder holder;
		if (convertView == null) {
			holder = new EmojiHolder();

			convertView = inflater.inflate(
					R.layout.indic_emoji_item, null);
			
			convertView.setTag(holder);

		} else {
			holder = (EmojiHolder) convertView.getTag();
		}

		imageView = (ImageView) convertView.findViewById(R.id.imageView1);
		textView = (EmojiTextView) convertView.findViewById(R.id.imageView2);
		holder.background = (RelativeLayout) convertView.findViewById(R.id.lybg);
		
		Log.d("position", position+"");
		// In text mode, emojis needs at least as many entries as items, because getCount is taken
		// from items while the shown text comes from emojis.
		if(DictionaryState.isEnabled)
			textView.setText(emojis[position]);
		else
			imageView.setBackgroundResource(getDrawableId(items.get(position),
					Drawable.class));
		// Only ACTION_UP commits an emoji. Returning true for every event consumes the touch
		// stream, so ACTION_UP keeps reaching this listener after ACTION_DOWN.
		convertView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        }
		        else {
		            if (event.getAction() == MotionEvent.ACTION_UP) {
						// Modes 0 to 4 map to the people, flower, bell, car and symbol commits,
						// and any other mode commits nothing. IndicKeypad.activeService must be
						// set to an IndicKeypad when the touch ends.
						if(mode==0)
							((IndicKeypad) IndicKeypad.activeService).commitPeopleEmoji(position);
						
						else if(mode==1)
							((IndicKeypad) IndicKeypad.activeService).commitFlowerEmoji(position);
						
						else if(mode==2)
							((IndicKeypad) IndicKeypad.activeService).commitBellEmoji(position);
						
						else if(mode==3)
							((IndicKeypad) IndicKeypad.activeService).commitCarEmoji(position);
						
						else if(mode==4)
							((IndicKeypad) IndicKeypad.activeService).commitSymbolEmoji(position);
		            }
		        }
		        return true;
		    }
		});

		return convertView;
	}
	class EmojiHolder {
		RelativeLayout background;
		} 
}
