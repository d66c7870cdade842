/*
 * Shows a list of EnglishHindiWordData entries, one trimmed word per row, in the app's custom
 * font. The constructor loads the font and inflater once. getView inflates word_row only when no
 * recycled view is passed; otherwise it reuses the ViewHolder stored in the view's tag.
 */
package com.king.arabic.translator.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.R;
import com.king.arabic.translator.classes.EnglishHindiWordData;

import java.util.ArrayList;

public class HindiWordDataAdapter extends BaseAdapter {
	private Context context;
	// ===========================================================
	// Fields
	// ===========================================================
	EnglishHindiWordData all_apps_data;

	ArrayList<EnglishHindiWordData> array_all_apps = new ArrayList<EnglishHindiWordData>();
	
	public LayoutInflater mInflater;
	
	Typeface font_type;

	// ===========================================================
	// Constructors
	// ===========================================================
	public HindiWordDataAdapter(Context _context, int textViewResourceId,
			ArrayList<EnglishHindiWordData> _array_all_apps) {
		super();
		// Errors are printed and not rethrown, so a failure can leave the font or the inflater
		// null.
		try {
			this.context = _context;
			this.array_all_apps = _array_all_apps;

     		font_type = Typeface.createFromAsset(context.getAssets(),
				KingsHelper.font_path);
		 		mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		return array_all_apps.size();
	}

	public EnglishHindiWordData getItem(int position) {
		return array_all_apps.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		try {
			// Only a newly inflated row pays for findViewById; recycled rows reuse the cached
			// holder from the tag.
			if (view == null) {
				mViewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.word_row, null);

				mViewHolder.rel_main_layout = (RelativeLayout) view.findViewById(R.id.word_row_main_layout);
				mViewHolder.txt_name = (TextView) view.findViewById(R.id.word_row_txt_name);

			
				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}
			all_apps_data = getItem(position);
			// Leading and trailing whitespace is dropped, so "  cat " displays as "cat". A null
			// word throws, and the catch returns the view with whatever text it already held.
			String txt_name = all_apps_data.word.trim();
			
			mViewHolder.txt_name.setTypeface(font_type);
			mViewHolder.txt_name.setText(txt_name);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public class ViewHolder {
		RelativeLayout rel_main_layout;
		TextView txt_name;
	}

}
