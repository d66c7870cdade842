/*
 * Supplies a spinner with one TextView per string in the given list, using a font loaded once from
 * the app's assets. The closed view and each drop-down row are built the same way, with black,
 * 12sp, centred text and a 5-pixel padding.
 */
package com.king.arabic.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.king.arabic.translator.KingsHelper;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final Context activity;
    private ArrayList<String> items;
    Typeface font_type;

    public CustomSpinnerAdapter(Context context, ArrayList<String> items) {
        this.items = items;
        this.activity = context;

        // The typeface is loaded here, once, so that every row can reuse it instead of reading the
        // asset file on each view request.
        font_type = Typeface.createFromAsset(activity.getAssets(), KingsHelper.font_path);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * A new TextView is made on every call and convertView is not reused, so no row carries
     * anything over from an earlier one.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView txt = new TextView(activity);
        txt.setPadding(5, 5, 5, 5);
        txt.setTextSize(12);
        txt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        txt.setTypeface(font_type);
        txt.setText(items.get(position));
        txt.setTextColor(Color.parseColor("#000000"));
        return txt;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        TextView txt = new TextView(activity);
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(5, 5, 5, 5);
        txt.setTextSize(12);
        txt.setTypeface(font_type);
        txt.setText(items.get(i));
        txt.setTextColor(Color.parseColor("#000000"));
        return txt;
    }
}
