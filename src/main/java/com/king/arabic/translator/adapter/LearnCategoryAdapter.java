/*
 * Lists learning categories. Each row shows the category id as its number, with the English and
 * Arabic names beside it, all in the app's custom font. The constructor loads the font and
 * inflater once. getView inflates learning_category_row only for new rows and caches their child
 * views in a ViewHolder tag for reuse when rows are recycled.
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
import com.king.arabic.translator.classes.LearnCategoriesData;

import java.util.ArrayList;

public class LearnCategoryAdapter extends BaseAdapter {
	private Context mContext;
	// ===========================================================
	// Fields
	// ===========================================================
	LearnCategoriesData all_apps_data;

	ArrayList<LearnCategoriesData> array_all_apps = new ArrayList<LearnCategoriesData>();
	
	public LayoutInflater mInflater;
	
	Typeface font_type;
	int selected_position;

	// ===========================================================
	// Constructors
	// ===========================================================
	public LearnCategoryAdapter(Context context,
			ArrayList<LearnCategoriesData> _array_all_apps) {
		super();
		// Errors are printed and not rethrown, so a failure can leave the font or the inflater
		// null.
		try {
			this.mContext = context;
			this.array_all_apps = _array_all_apps;

			font_type = Typeface.createFromAsset(mContext.getAssets(),
				KingsHelper.font_path);

			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		return array_all_apps.size();
	}

	public LearnCategoriesData getItem(int position) {
		return array_all_apps.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		try {
			// Inflation and the three findViewById lookups happen only for a new row; a recycled
			// row gets its holder back from the tag.
			if (view == null) {
				mViewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.learning_category_row, null);

				mViewHolder.rel_main_layout = (RelativeLayout) view
						.findViewById(R.id.category_row_main_layout);

				mViewHolder.txt_no = (TextView) view
						.findViewById(R.id.category_row_txt_no);
				mViewHolder.txt_category_name_english = (TextView) view
						.findViewById(R.id.category_row_txt_name_english);
				mViewHolder.txt_category_name_arabic = (TextView) view
						.findViewById(R.id.category_row_txt_name_arabic);

				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}
			all_apps_data = getItem(position);

			// The id string is shown as the row number after trimming, so " 3 " displays "3". A
			// null in any of the three fields throws, and the catch returns the row with its
			// previous text.
			String category_id = all_apps_data.category_id.trim();
			String category_name_eng = all_apps_data.category_name_english.trim();
			String category_name_arabic = all_apps_data.category_name_arabic.trim();

			// Typefaces are set on every bind, not only on inflation, so every row, new or
			// recycled, ends up in the custom font.
			mViewHolder.txt_no.setTypeface(font_type);
			mViewHolder.txt_category_name_english.setTypeface(font_type);
			mViewHolder.txt_category_name_arabic.setTypeface(font_type);

			mViewHolder.txt_no.setText(category_id);
			mViewHolder.txt_category_name_english.setText(category_name_eng);
			mViewHolder.txt_category_name_arabic.setText(category_name_arabic);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public class ViewHolder {
		RelativeLayout rel_main_layout;
		TextView txt_no, txt_category_name_english, txt_category_name_arabic;
	}

}
