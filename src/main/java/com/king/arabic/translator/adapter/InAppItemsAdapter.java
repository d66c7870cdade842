/*
 * Renders purchase-option rows. Each row shows an item's price and name and tints its card from an
 * eight-step colour cycle chosen by position. The combo section, plus sign and ad-free text are
 * shown or hidden from the item's combo flag. Regular, medium and bold typefaces are loaded once
 * in the constructor and applied on every bind. Child views are looked up once per inflated row
 * and cached in a ViewHolder tag for recycled rows.
 */
package com.king.arabic.translator.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.R;
import com.king.arabic.translator.classes.InAppItemsClass;

import java.util.ArrayList;

public class InAppItemsAdapter extends BaseAdapter {

	private Context context;

	// ===========================================================
	// Fields
	// ===========================================================
	InAppItemsClass all_apps_data;

	ArrayList<InAppItemsClass> array_all_apps = new ArrayList<InAppItemsClass>();

	public LayoutInflater mInflater;

	/**
	 * Regular goes to the combo and per-day text, medium to the name and ad-free text, and bold to
	 * the price. The plus text gets none of them.
	 */
	Typeface font_type, font_type_medium, font_type_bold;

	// ===========================================================
	// Constructors
	// ===========================================================
	public InAppItemsAdapter(Context _context, int textViewResourceId, ArrayList<InAppItemsClass> _array_all_apps) {
		super();
		// A failure is printed and not rethrown, so any typeface or the inflater set after the
		// failing step stays null.
		try {
			this.context = _context;
			this.array_all_apps = _array_all_apps;

			font_type = Typeface.createFromAsset(context.getAssets(), KingsHelper.helvetical_font_path);
			font_type_medium = Typeface.createFromAsset(context.getAssets(), KingsHelper.helvetical_font_path_medium);
			font_type_bold = Typeface.createFromAsset(context.getAssets(), KingsHelper.helvetical_font_path_bold);

			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		return array_all_apps.size();
	}

	public InAppItemsClass getItem(int position) {
		return array_all_apps.get(position);
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder = null;

		try {
			// A recycled row already carries its holder in the tag, so only new rows are inflated
			// and searched.
			if (view == null) {
				mViewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.inapp_row_layout, null);

				mViewHolder.rel_main_layout = (RelativeLayout) view.findViewById(R.id.inapp_row_main_layout);
				mViewHolder.rel_combo_layout = (RelativeLayout) view.findViewById(R.id.inapp_row_combo_layout);
				mViewHolder.txt_item_price = (TextView) view.findViewById(R.id.inapp_row_txt_price);
				mViewHolder.txt_item_name = (TextView) view.findViewById(R.id.inapp_row_txt_name);

				mViewHolder.txt_item_combo = (TextView) view.findViewById(R.id.inapp_row_txt_combo);
				mViewHolder.txt_item_perday = (TextView) view.findViewById(R.id.inapp_row_txt_perday);
				mViewHolder.txt_item_adfree = (TextView) view.findViewById(R.id.inapp_row_txt_adfree);
				mViewHolder.txt_item_plus = (TextView) view.findViewById(R.id.inapp_row_txt_plus);

				mViewHolder.cardView = (CardView)view.findViewById(R.id.inapp_card_view);

				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}

			all_apps_data = getItem(position);

			// All three values are trimmed before use; a null field throws, and the catch returns
			// the row as it was.
			String txt_price = all_apps_data.item_price.trim();
			String txt_name = all_apps_data.item_name.trim();
			String txt_combo = all_apps_data.item_combo.trim();

			mViewHolder.txt_item_price.setTypeface(font_type_bold);
			mViewHolder.txt_item_name.setTypeface(font_type_medium);
			mViewHolder.txt_item_combo.setTypeface(font_type);
			mViewHolder.txt_item_perday.setTypeface(font_type);
			mViewHolder.txt_item_adfree.setTypeface(font_type_medium);

			// For a non-negative position, position % 8 always falls in 0..7. For example,
			// position 13 gives 5, which checkBackground maps to yellow.
			int colorLayout = checkBackground(position % 8);

			mViewHolder.cardView.setCardBackgroundColor(colorLayout);

			// Only the exact trimmed strings "yes" and "no" change visibility. Any other value
			// leaves the three views as the recycled row last had them.
			if(txt_combo.equals("yes"))
			{
				mViewHolder.rel_combo_layout.setVisibility(View.VISIBLE);
				mViewHolder.txt_item_plus.setVisibility(View.VISIBLE);
				mViewHolder.txt_item_adfree.setVisibility(View.VISIBLE);
			}
			else if(txt_combo.equals("no"))
			{
				mViewHolder.rel_combo_layout.setVisibility(View.GONE);
				mViewHolder.txt_item_plus.setVisibility(View.GONE);
				mViewHolder.txt_item_adfree.setVisibility(View.GONE);
			}

			mViewHolder.txt_item_price.setText(txt_price);
			mViewHolder.txt_item_name.setText(txt_name);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Maps 0..7 to colours in pairs (0–1 green, 2–3 blue, 4–5 yellow, 6–7 pink), so consecutive
	 * rows share a colour two at a time. Any other input returns 0.
	 */
	private int checkBackground(int _position) {
		int colorLayout = 0;

		switch (_position) {
			case 0:
				colorLayout = context.getResources().getColor(R.color.green);
				break;
			case 1:
				colorLayout = context.getResources().getColor(R.color.green);
				break;
			case 2:
				colorLayout = context.getResources().getColor(R.color.blue);
				break;
			case 3:
				colorLayout = context.getResources().getColor(R.color.blue);
				break;
			case 4:
				colorLayout = context.getResources().getColor(R.color.yellow);
				break;
			case 5:
				colorLayout = context.getResources().getColor(R.color.yellow);
				break;
			case 6:
				colorLayout = context.getResources().getColor(R.color.pink);
				break;
			case 7:
				colorLayout = context.getResources().getColor(R.color.pink);
				break;
		}
		return colorLayout;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder {
		RelativeLayout rel_main_layout,rel_combo_layout;
		CardView cardView;
		TextView txt_item_price, txt_item_name;
		TextView txt_item_combo, txt_item_perday, txt_item_adfree, txt_item_plus;
	}

}
