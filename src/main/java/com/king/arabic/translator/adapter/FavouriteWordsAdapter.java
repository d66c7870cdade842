/*
 * Backs the favourites list. Each row shows a saved word's English text and normalised Arabic
 * text, with tap targets to speak the English word, share both words, or remove the entry. The
 * constructor opens the dictionary database for reading. Removal deletes through that handle.
 * FillWordsData then reloads the list from the database into FavouriteWordsActivity's static
 * fields, installs a fresh adapter and closes this adapter's handle. Click handlers capture their
 * row's position and read the adapter's list only when tapped, writing the shared
 * selected_position field as they go.
 */
package com.king.arabic.translator.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.arabic.translator.FavouriteWordsActivity;
import com.king.arabic.translator.HomeActivity;
import com.king.arabic.translator.KingsClass;
import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.R;
import com.king.arabic.translator.TTSManager;
import com.king.arabic.translator.classes.FavouriteWords;
import com.king.arabic.translator.sqlite.SQLiteDictionaryQueries;

import java.util.ArrayList;

public class FavouriteWordsAdapter extends BaseAdapter {
	private Context mContext;
	// ===========================================================
	// Fields
	// ===========================================================
	FavouriteWords all_apps_data;

	/**
	 * The constructor replaces this empty list with the caller's list reference, so reads here go
	 * through to that same list object.
	 */
	ArrayList<FavouriteWords> array_all_apps = new ArrayList<FavouriteWords>();

	public LayoutInflater mInflater;

	Typeface font_type;
	SQLiteDictionaryQueries sqlite_dictionary_function_query;
	/**
	 * Each click handler sets this to its own row's position just before reading that row, so it
	 * holds only the last tapped row.
	 */
	int selected_position;
	String speech_text;

	/**
	 * ConformRemoveDialog rebuilds these dialog widgets on every call, so the fields hold only the
	 * most recently built dialog.
	 */
	Dialog conform_dialog;
	Button conform_dialog_btn_no;
	Button conform_dialog_btn_yes;

	TextView conform_dialog_txt_header, conform_dialog_txt_message;

	String conform_dialog_header, conform_dialog_message;

	// ===========================================================
	// Constructors
	// ===========================================================
	public FavouriteWordsAdapter(Context context, int textViewResourceId,
								 ArrayList<FavouriteWords> array_all_apps) {
		super();
		// A failure here is printed and not rethrown, so any field set after the failing step
		// stays null.
		try {
			this.mContext = context;
			this.array_all_apps = array_all_apps;
			font_type = Typeface.createFromAsset(mContext.getAssets(),
					KingsHelper.font_path);
			sqlite_dictionary_function_query = new SQLiteDictionaryQueries(
					mContext);
			// The read handle stays open for this adapter's lifetime; after a removal,
			// FillWordsData closes it once the replacement adapter exists.
			sqlite_dictionary_function_query.openToRead();
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		return array_all_apps.size();
	}

	public FavouriteWords getItem(int position) {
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
			// A null view means there is no recycled row, so the layout is inflated and its child
			// views are looked up once and cached in a ViewHolder tag. Recycled rows skip
			// inflation and reuse that holder.
			if (view == null) {
				mViewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.dailyword_data_row, null);

				mViewHolder.rel_main_layout = (RelativeLayout) view
						.findViewById(R.id.data_row_main_layout);
				mViewHolder.rel_speech = (RelativeLayout) view
						.findViewById(R.id.data_row_speech_layout);
				mViewHolder.txt_english_word = (TextView) view
						.findViewById(R.id.data_row_txt_english_word);
				mViewHolder.txt_arabic_word = (TextView) view
						.findViewById(R.id.data_row_txt_arabic_word);
				mViewHolder.img_favourite = (ImageView) view
						.findViewById(R.id.data_row_img_favourite);
				mViewHolder.img_share = (ImageView) view
						.findViewById(R.id.data_row_img_share);

				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}
			// Overwritten on every bind, so this field reflects only the last row drawn.
			all_apps_data = getItem(position);

			String english_word = all_apps_data.english_word.trim();
			String arabic_word = all_apps_data.arabic_word_norm.trim();

			mViewHolder.txt_english_word.setTypeface(font_type);
			mViewHolder.txt_arabic_word.setTypeface(font_type);

			mViewHolder.txt_english_word.setText(english_word);
			mViewHolder.txt_arabic_word.setText(arabic_word);

			mViewHolder.img_favourite.setImageResource(R.drawable.icon_favourite_selector);

			// Listeners are reattached on every bind, so a recycled row's handlers always use the
			// position it currently shows, not the one it was first inflated for.
			mViewHolder.rel_speech.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selected_position = position;

					String english_word = array_all_apps.get(selected_position).english_word.trim();
					String arabic_word = array_all_apps.get(selected_position).arabic_word_norm.trim();

					speech_text = english_word.trim();

					// The text-to-speech manager is a static on HomeActivity. If none exists yet,
					// one is created and initialised with this adapter's context before the word
					// is queued.
					if (HomeActivity.ttsManager != null) {
						HomeActivity.ttsManager.initQueue(speech_text);
					} else {
						HomeActivity.ttsManager = new TTSManager();
						HomeActivity.ttsManager.init(mContext, "");
						HomeActivity.ttsManager.initQueue(speech_text);
					}

				}
			});
			mViewHolder.img_favourite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						selected_position = position;

						String english_word = array_all_apps.get(selected_position).english_word.trim();
						// Only the English word is passed on; the dialog's Yes button deletes the
						// favourite matching that word.
						ConformRemoveDialog(english_word);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mViewHolder.img_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selected_position = position;

					String english_word = array_all_apps.get(selected_position).english_word.trim();
					String arabic_word = array_all_apps.get(selected_position).arabic_word_norm.trim();

					// Example: English "cat" becomes the line "English :: cat", and the Arabic
					// text gets the same "Arabic :: " prefix.
					english_word = "English :: " + english_word;
					arabic_word = "Arabic :: " + arabic_word;

					String app_name = mContext.getString(R.string.app_name);
					String app_package_url = KingsHelper.rate_url + mContext.getPackageName();

					// Layout is a fixed title, a blank line, the two labelled words on separate
					// lines, two blank lines, the app name, a blank line, then
					// KingsHelper.rate_url followed by the package name.
					String share_message = "English Arabic Translator" + "\n\n" + english_word + "\n" + arabic_word + "\n\n" + "\n" + app_name + "\n\n" + app_package_url;
					ShareProcess(share_message);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}


	/**
	 * Sends plain text through a system chooser titled "Share via"; any exception from starting it
	 * is printed and dropped.
	 */
	private void ShareProcess(String share_message) {
		try {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_message);
			mContext.startActivity(Intent.createChooser(shareIntent, "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class ViewHolder {
		RelativeLayout rel_main_layout, rel_speech;
		TextView txt_english_word, txt_arabic_word;
		ImageView img_favourite, img_share;
	}

	/**
	 * Builds and shows a new dialog on each call, using the dialog_rate layout with its own
	 * header, message and button labels. The word is captured so the Yes handler deletes exactly
	 * that entry.
	 */
	public void ConformRemoveDialog(final String english_word) {

		conform_dialog = new Dialog(mContext,R.style.TransparentBackground);
		conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		conform_dialog.setContentView(R.layout.dialog_rate);
		conform_dialog_btn_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
		conform_dialog_btn_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);
		conform_dialog_txt_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);

		conform_dialog_txt_message = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);

		font_type = Typeface.createFromAsset(mContext.getAssets(),
				KingsHelper.font_path);

		conform_dialog_btn_yes.setTypeface(font_type);
		conform_dialog_btn_no.setTypeface(font_type);
		conform_dialog_txt_header.setTypeface(font_type);
		conform_dialog_txt_message.setTypeface(font_type);

		conform_dialog_btn_yes.setText("Unfavourite");
		conform_dialog_btn_no.setText("Cancel");

		conform_dialog_header = "Remove Favourite";
		conform_dialog_message = "Are you sure you want to remove this word from favourite?";

		conform_dialog_txt_header.setText(conform_dialog_header);
		conform_dialog_txt_message.setText(conform_dialog_message);

		conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {

					// Delete comes before FillWordsData, so the reloaded list no longer has the
					// word. The dismiss below runs even if any of these steps throws.
					sqlite_dictionary_function_query.deleteFavourite_byWord(english_word);
					KingsClass.ShowSuccessToast(mContext, "Word is Remove Successfully From Favourite List!");
					FillWordsData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				conform_dialog.dismiss();
			}
		});

		conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				conform_dialog.dismiss();
			}
		});

		conform_dialog.show();
	}

	/**
	 * Reloads favourites from the database into the activity's static list. The no-data text shows
	 * only when the reloaded list is empty. A new adapter over the fresh list is then set on the
	 * activity's list view.
	 */
	private void FillWordsData() {
		FavouriteWordsActivity.array_favourite_words = (ArrayList<FavouriteWords>) sqlite_dictionary_function_query.getFavouriteWordsList();
		if (FavouriteWordsActivity.array_favourite_words.size() > 0) {
			FavouriteWordsActivity.txt_no_data.setVisibility(View.GONE);
		} else {
			FavouriteWordsActivity.txt_no_data.setVisibility(View.VISIBLE);
		}

		FavouriteWordsActivity.favourite_words_adapter = new FavouriteWordsAdapter(mContext, R.layout.dailyword_data_row, FavouriteWordsActivity.array_favourite_words);
		FavouriteWordsActivity.favourite_words_list.setAdapter(FavouriteWordsActivity.favourite_words_adapter);
		// The new adapter opens its own handle, so this one's is closed.
		sqlite_dictionary_function_query.close();
	}
}
