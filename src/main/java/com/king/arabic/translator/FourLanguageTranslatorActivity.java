/*
 * Translates text between English, Arabic, Urdu and Hindi, chosen in two spinners. Picking a
 * source language clears the input and switches between the system soft keyboard and one of three
 * on-screen custom keyboards. The translate button maps the spinner names to language codes and
 * checks a daily character quota kept in stored preferences. It then runs TranslateTask off the UI
 * thread, which sends the request, parses the XML reply and posts a message to data_handler; the
 * handler shows the result and hides the loading indicator. Clipboard copy and paste, speech
 * input, a purchase dialog and a native banner ad loaded on each resume fill out the screen.
 */
package com.king.arabic.translator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Spinner;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class FourLanguageTranslatorActivity extends AppCompatActivity {
	AVLoadingIndicatorView av_loading_view;
	Spinner spinner_from_lang, spinner_to_lang;
	ArrayAdapter from_lang_adapter, to_lang_adapter;
	Button btn_speech, btn_translate, btn_copy, btn_paste, btn_copy_answer, purchase_btn_ok, purchase_btn_cancel;
	/**
	 * Request code passed to startActivityForResult by the speech button and matched again in
	 * onActivityResult.
	 */
	protected static final int RESULT_SPEECH = 1;
	EditText et_input_text;
	TextView txt_output_text;
	Typeface font_type;
	String output_text, input_text, selected_from_lang, selected_to_lang, input_lang_code, output_lang_code,
			purchase_dialog_header, purchase_dialog_message;
	private RelativeLayout fb_ad_layout;
	@Nullable
	private NativeBannerAd fb_banner_ad_view;
	private RelativeLayout mAdChoicesContainer;
	private LinearLayout mAdView;
	LayoutInflater fb_inflater;
	private boolean isAdViewAdded;
	TranslateTask translate_task;
	public static Activity translator_activity;
	TextToSpeech text_to_speech;
	ActionBar actionBar;
	CustomKeyboard hindi_keyboard;
	ArabicCustomKeyboard arabic_keyboard;
	UrduCustomKeyboard urdu_keyboard;
	RelativeLayout rel_custom_keyboard;
	TextView txt_actionTitle, purchase_dialog_txt_header, purchase_dialog_txt_message;
	Dialog purchase_dialog;
	CustomKeyboard.OnKeyboardStateChangedListener hindi_keyboard_key_state_change_listener;
	ArabicCustomKeyboard.OnKeyboardStateChangedListener arabic_keyboard_key_state_change_listener;
	UrduCustomKeyboard.OnKeyboardStateChangedListener urdu_keyboard_key_state_change_listener;
	/**
	 * Holds characters, not words: today's used count read from preferences under
	 * "TRANSLATE_CHARACTER_COUNT", and reset to 0 in onCreate when the stored date is not today.
	 */
	int daily_word_count = 0;
	/**
	 * Default limit only; each translate click overwrites it with the value stored under
	 * "MAX_CHARACTER_COUNT".
	 */
	int max_character_translate = 2000;
	int character_count = 0;
	/**
	 * Stored last-use date; onCreate compares it with today_date to decide whether the daily count
	 * starts again.
	 */
	String yesterday_date = "";
	String today_date = "";
	/**
	 * Created during activity construction, so it runs on the main thread and may touch views when
	 * TranslateTask posts from its worker thread. Message 0 means the request finished and 99
	 * means it threw; both hide the loading indicator.
	 */
	private Handler data_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// output_text is set to "" at the start of doInBackground, so it is non-null here;
				// an empty result falls through to the failure text.
				if (output_text.length() > 0) {
					txt_output_text.setText(output_text.trim());
				} else
					txt_output_text.setText("There is some issue in translate text...");
				dismissProgressBar();
				break;
			case 99:
				dismissProgressBar();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Trimmed API key copied from KingsHelper by TranslateTask before each request.
	 */
	String translate_api = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translator);
		translator_activity = this;
		// The font must be loaded before setUpActionBar, which applies it to the toolbar title.
		font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);
		setUpActionBar();
		// today_date ends up as the trimmed KingsClass.current_date, not the value returned by the
		// call before it.
		today_date = KingsClass.GetCurrentDateTime();
		today_date = KingsClass.current_date.trim();
		yesterday_date = StoredPreferencesValue.getLastSavedDate("TRANSLATE_DATE", FourLanguageTranslatorActivity.this);
		// Same day keeps the stored count. Any other stored date, including none yet, resets the
		// count to 0 and saves today so the reset happens once per day.
		if (today_date.equalsIgnoreCase(yesterday_date)) {
		} else {
			daily_word_count = 0;
			StoredPreferencesValue.setTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT", daily_word_count,
					FourLanguageTranslatorActivity.this);
			StoredPreferencesValue.setLastSavedDate("TRANSLATE_DATE", today_date, FourLanguageTranslatorActivity.this);
		}
		av_loading_view = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
		av_loading_view.setVisibility(View.GONE);
		spinner_from_lang = (Spinner) findViewById(R.id.translator_spinner_fromlang);
		spinner_to_lang = (Spinner) findViewById(R.id.translator_spinner_tolang);
		from_lang_adapter = ArrayAdapter.createFromResource(this, R.array.from_lang_array, R.layout.spinner_item);
		spinner_from_lang.setAdapter(from_lang_adapter);
		to_lang_adapter = ArrayAdapter.createFromResource(this, R.array.to_lang_array_, R.layout.spinner_item);
		spinner_to_lang.setAdapter(to_lang_adapter);
		rel_custom_keyboard = (RelativeLayout) findViewById(R.id.translator_rel_custom_keyboard);
		btn_speech = (Button) findViewById(R.id.translator_btn_speech);
		btn_translate = (Button) findViewById(R.id.translator_btn_translate);
		et_input_text = (EditText) findViewById(R.id.translator_et_input);
		btn_copy = (Button) findViewById(R.id.translator_btn_copy);
		btn_paste = (Button) findViewById(R.id.translator_btn_paste);
		btn_copy_answer = (Button) findViewById(R.id.translator_btn_ans_copy);
		txt_output_text = (TextView) findViewById(R.id.translator_txt_result);
		txt_output_text.setScroller(new Scroller(getBaseContext()));
		txt_output_text.setVerticalScrollBarEnabled(true);
		// Defaults are English to Arabic, and the codes below are set to match in case translate
		// runs before the spinner callbacks.
		spinner_from_lang.setSelection(from_lang_adapter.getPosition("English"));
		spinner_to_lang.setSelection(to_lang_adapter.getPosition("Arabic"));
		input_lang_code = "en";
		output_lang_code = "ar";
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		// The keyboards' constructors need a state listener; these react to nothing.
		hindi_keyboard_key_state_change_listener = new CustomKeyboard.OnKeyboardStateChangedListener() {
			@Override
			public void OnHide(KeyboardView keyboardView) {
			}

			@Override
			public void OnDisplay(View view, KeyboardView keyboardView) {
			}
		};
		arabic_keyboard_key_state_change_listener = new ArabicCustomKeyboard.OnKeyboardStateChangedListener() {
			@Override
			public void OnHide(KeyboardView keyboardView) {
			}

			@Override
			public void OnDisplay(View view, KeyboardView keyboardView) {
			}
		};
		urdu_keyboard_key_state_change_listener = new UrduCustomKeyboard.OnKeyboardStateChangedListener() {
			@Override
			public void OnHide(KeyboardView keyboardView) {
			}

			@Override
			public void OnDisplay(View view, KeyboardView keyboardView) {
			}
		};
		hindi_keyboard = new CustomKeyboard(this, R.id.hindi_keyboardview, hindi_keyboard_key_state_change_listener);
		arabic_keyboard = new ArabicCustomKeyboard(this, R.id.arabic_keyboardview,
				arabic_keyboard_key_state_change_listener);
		urdu_keyboard = new UrduCustomKeyboard(this, R.id.urdu_keyboardview, urdu_keyboard_key_state_change_listener);
		// Reads the name from the same array the adapter was built from, by position, so the name
		// checks elsewhere see the exact array text.
		spinner_from_lang.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				selected_from_lang = getResources().getStringArray(R.array.from_lang_array)[spinner_from_lang
						.getSelectedItemPosition()];
				OpenLanguageKeyboard();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Changing the target language clears the previous result so it is not mistaken for the
		// new pair.
		spinner_to_lang.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				selected_to_lang = getResources().getStringArray(R.array.to_lang_array_)[spinner_to_lang
						.getSelectedItemPosition()];
				txt_output_text.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Each touch re-shows the keyboard for the current source language and hides the other
		// three. Returning false lets the EditText still handle the touch for focus and cursor
		// placement.
		et_input_text.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				if (selected_from_lang.equals("English")) {
					if (hindi_keyboard != null)
						hindi_keyboard.hideCustomKeyboard();
					if (urdu_keyboard != null)
						urdu_keyboard.hideCustomKeyboard();
					if (arabic_keyboard != null)
						arabic_keyboard.hideCustomKeyboard();
					showKeyboard();
				} else if (selected_from_lang.equals("Hindi")) {
					hideKeyboard();
					try {
						if (urdu_keyboard != null)
							urdu_keyboard.hideCustomKeyboard();
						if (arabic_keyboard != null)
							arabic_keyboard.hideCustomKeyboard();
						hindi_keyboard.showCustomKeyboard(v);
					} catch (Exception e) {
						String error = e.toString();
					}
				} else if (selected_from_lang.equals("Urdu")) {
					hideKeyboard();
					try {
						if (hindi_keyboard != null)
							hindi_keyboard.hideCustomKeyboard();
						if (arabic_keyboard != null)
							arabic_keyboard.hideCustomKeyboard();
						urdu_keyboard.showCustomKeyboard(v);
					} catch (Exception e) {
						String error = e.toString();
					}
				} else if (selected_from_lang.equals("Arabic")) {
					hideKeyboard();
					try {
						if (hindi_keyboard != null)
							hindi_keyboard.hideCustomKeyboard();
						if (urdu_keyboard != null)
							urdu_keyboard.hideCustomKeyboard();
						arabic_keyboard.showCustomKeyboard(v);
					} catch (Exception e) {
						String error = e.toString();
					}
				}
				return false;
			}
		});
		// Asks the platform recognizer for up to 5 free-form results.
		btn_speech.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
				try {
					startActivityForResult(intent, RESULT_SPEECH);
					// Reached only if startActivityForResult did not throw, so the fields are
					// cleared only when recognition really starts.
					et_input_text.setText("");
					txt_output_text.setText(null);
				} catch (ActivityNotFoundException a) {
					KingsClass.ShowErrorToast(FourLanguageTranslatorActivity.this,
							"Opps! Your device doesn't support Speech to Text!");
				}
			}
		});
		// The engine starts asynchronously; English is set only once init reports no error.
		text_to_speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.ERROR) {
					text_to_speech.setLanguage(Locale.ENGLISH);
				}
			}
		});
		btn_translate.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// Hides the system keyboard and all three custom keyboards so the result area is
				// visible.
				View view = FourLanguageTranslatorActivity.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				if (hindi_keyboard != null)
					hindi_keyboard.hideCustomKeyboard();
				if (urdu_keyboard != null)
					urdu_keyboard.hideCustomKeyboard();
				if (arabic_keyboard != null)
					arabic_keyboard.hideCustomKeyboard();
				// A name outside the four leaves the code from the previous click or the en/ar
				// defaults.
				if (selected_from_lang.equals("English"))
					input_lang_code = "en";
				else if (selected_from_lang.equals("Arabic"))
					input_lang_code = "ar";
				else if (selected_from_lang.equals("Urdu"))
					input_lang_code = "ur";
				else if (selected_from_lang.equals("Hindi"))
					input_lang_code = "hi";
				if (selected_to_lang.equals("English"))
					output_lang_code = "en";
				else if (selected_to_lang.equals("Arabic"))
					output_lang_code = "ar";
				else if (selected_to_lang.equals("Urdu"))
					output_lang_code = "ur";
				else if (selected_to_lang.equals("Hindi"))
					output_lang_code = "hi";
				input_text = et_input_text.getText().toString();
				boolean cancel = false;
				View focusView = null;
				// Empty input sets an error on the field, focuses it and sends no request.
				if (TextUtils.isEmpty(input_text)) {
					et_input_text.setError(KingsHelper.error_field_require);
					focusView = et_input_text;
					cancel = true;
				}
				if (cancel) {
					focusView.requestFocus();
				} else {
					// The new total is saved first and rolled back if over the limit. Example:
					// stored 1800, input 300, limit 2000 gives 2100 > 2000, so 1800 is written
					// back, the toast and purchase dialog show and nothing is sent. Input 200
					// gives 2000, which is not over, so 2000 stays and the request runs.
					daily_word_count = StoredPreferencesValue.getTranslateCharecterCount(
							"TRANSLATE_CHARACTER_COUNT", FourLanguageTranslatorActivity.this);
					int length = input_text.length();
					StoredPreferencesValue.setTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT",
							(daily_word_count + length), FourLanguageTranslatorActivity.this);
					max_character_translate = StoredPreferencesValue.getMaxCharecterTranslate("MAX_CHARACTER_COUNT",
							FourLanguageTranslatorActivity.this);
					character_count = daily_word_count + length;
					if (character_count > max_character_translate) {
						StoredPreferencesValue.setTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT",
								(character_count - length), FourLanguageTranslatorActivity.this);
						String message = "Character limit per day is " + max_character_translate
								+ " characters.\nClick purchase to buy more characters.";
						KingsClass.ShowSuccessToast(FourLanguageTranslatorActivity.this, message);
						ConformPurchaseDialog();
						return;
					}
					// A fresh task each click, since an AsyncTask instance can be executed only
					// once.
					translate_task = new TranslateTask();
					translate_task.execute();
				}
			}
		});
		btn_copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(v);
			}
		});
		btn_copy_answer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copyANS(v);
			}
		});
		btn_paste.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paste(v);
			}
		});
	}

	/**
	 * Called from the source spinner. It forces the soft input mode to hidden, clears the input,
	 * then shows the speech button and system keyboard for English. For the other languages it
	 * hides the speech button, the system keyboard and the other custom keyboards, and attaches
	 * the matching custom keyboard to the input field.
	 */
	protected void OpenLanguageKeyboard() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		et_input_text.setText("");
		if (selected_from_lang.equals("English")) {
			btn_speech.setVisibility(View.VISIBLE);
			showKeyboard();
			try {
				if (hindi_keyboard != null)
					hindi_keyboard.hideCustomKeyboard();
				if (urdu_keyboard != null)
					urdu_keyboard.hideCustomKeyboard();
				if (arabic_keyboard != null)
					arabic_keyboard.hideCustomKeyboard();
			} catch (Exception e) {
				String error = e.toString();
			}
		} else if (selected_from_lang.equals("Hindi")) {
			// INVISIBLE keeps the speech button's space in the layout, so the row does not shift.
			btn_speech.setVisibility(View.INVISIBLE);
			hideKeyboard();
			try {
				if (urdu_keyboard != null)
					urdu_keyboard.hideCustomKeyboard();
				if (arabic_keyboard != null)
					arabic_keyboard.hideCustomKeyboard();
				hindi_keyboard.showCustomKeyboard(et_input_text);
			} catch (Exception e) {
				String error = e.toString();
			}
		} else if (selected_from_lang.equals("Urdu")) {
			btn_speech.setVisibility(View.INVISIBLE);
			hideKeyboard();
			try {
				if (hindi_keyboard != null)
					hindi_keyboard.hideCustomKeyboard();
				if (arabic_keyboard != null)
					arabic_keyboard.hideCustomKeyboard();
				urdu_keyboard.showCustomKeyboard(et_input_text);
			} catch (Exception e) {
				String error = e.toString();
			}
		} else if (selected_from_lang.equals("Arabic")) {
			btn_speech.setVisibility(View.INVISIBLE);
			hideKeyboard();
			try {
				if (hindi_keyboard != null)
					hindi_keyboard.hideCustomKeyboard();
				if (urdu_keyboard != null)
					urdu_keyboard.hideCustomKeyboard();
				arabic_keyboard.showCustomKeyboard(et_input_text);
			} catch (Exception e) {
				String error = e.toString();
			}
		}
	}

	/**
	 * Copies the input text, with the older text ClipboardManager below Honeycomb and a plain-text
	 * ClipData labelled "Clip" otherwise; empty text only shows an error toast.
	 */
	@SuppressLint("NewApi")
	public void copy(View v) {
		int sdk = android.os.Build.VERSION.SDK_INT;
		String copy = et_input_text.getText().toString();
		if (copy.length() != 0)
			if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
				clipboard.setText(copy);
				KingsClass.ShowSuccessToast(this, "Text Copied :" + copy);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData.newPlainText("Clip", copy);
				clipboard.setPrimaryClip(clip);
				KingsClass.ShowSuccessToast(this, "Text Copied :" + copy);
			}
		else
			KingsClass.ShowErrorToast(this, "Nothing to Copy!");
	}

	@SuppressLint("NewApi")
	public void copyANS(View v) {
		int sdk = android.os.Build.VERSION.SDK_INT;
		String copy = txt_output_text.getText().toString();
		if (copy.length() != 0)
			if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
				clipboard.setText(copy);
				KingsClass.ShowSuccessToast(this, "Text Copied :" + copy);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData.newPlainText("Clip", copy);
				clipboard.setPrimaryClip(clip);
				KingsClass.ShowSuccessToast(this, "Text Copied :" + copy);
			}
		else
			KingsClass.ShowErrorToast(this, "Nothing to Copy");
	}

	/**
	 * Appends the clipboard text at the end of the input rather than replacing it.
	 */
	public void paste(View v) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
			String pasteData = clipboard.getText().toString();
			et_input_text.append(pasteData);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
			if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
				// Only the first item of the primary clip is used, and only when it holds text.
				String pasteData = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
				et_input_text.append(pasteData);
			} else {
				KingsClass.ShowErrorToast(this, "Nothing to Paste!");
			}
		}
	}

	/**
	 * Stops any speech and releases the TextToSpeech engine each time the screen is paused.
	 */
	@SuppressLint("NewApi")
	public void onPause() {
		if (text_to_speech != null) {
			text_to_speech.stop();
			text_to_speech.shutdown();
		}
		super.onPause();
	}

	/**
	 * Only the first recognition result is used, and it replaces the input text.
	 */
	protected void onActivityResult(int request_code, int result_code, Intent i) {
		super.onActivityResult(request_code, result_code, i);
		switch (request_code) {
		case RESULT_SPEECH:
			if (result_code == RESULT_OK && i != null) {
				ArrayList<String> text = i.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				et_input_text.setText(text.get(0));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses a custom title TextView in the toolbar, so the default title is turned off and only the
	 * up arrow is shown.
	 */
	private void setUpActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Translator");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.translate_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The up arrow goes through onBackPressed, so an open custom keyboard is closed before the
	 * screen is left.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.translate_action_copy:
			Copy();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Menu copy of the output through the older text ClipboardManager, with no empty check, so an
	 * empty result copies an empty string.
	 */
	private void Copy() {
		String copy = txt_output_text.getText().toString();
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
		clipboard.setText(copy);
		KingsClass.ShowSuccessToast(this, "Copied : " + copy);
	}

	/**
	 * Hides the keyboard for whichever view has focus and again for the input field's window, and
	 * only when some view has focus.
	 */
	private void hideKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(et_input_text.getWindowToken(), 0);
		}
	}

	/**
	 * Asks for the keyboard only when a view already has focus; SHOW_IMPLICIT lets the system
	 * decline.
	 */
	private void showKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
					InputMethodManager.SHOW_IMPLICIT);
		}
	}

	// =====================================ProgressBar=========================
	public void showProgressBar() {
		av_loading_view.setVisibility(View.VISIBLE);
	}

	public void dismissProgressBar() {
		av_loading_view.setVisibility(View.GONE);
	}

	/**
	 * onPreExecute shows the indicator on the UI thread and doInBackground does the network work.
	 * The result goes back through data_handler rather than onPostExecute, which is why it returns
	 * null.
	 */
	public class TranslateTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressBar();
		}
		@Override
		public String doInBackground(String... params) {
			try {
				output_text = "";
				translate_api = KingsHelper.yandex_api_key.trim();
				// With an empty key no request is sent, but message 0 is still posted below. The
				// screen then shows that the translation failed.
				if (translate_api.length() > 0) {
					// The pair is sent as "source-target", for example "en-ar" for the defaults.
					String language = input_lang_code + "-" + output_lang_code;
					RestClient client = new RestClient(KingsHelper.yandex_translate_url);
					client.addParam("key", translate_api.trim());
					client.addParam("text", input_text.trim());
					client.addParam("lang", language.trim());
					client.execute(1);
					String response = client.getResponse();
					XMLParser parser = new XMLParser();
					NodeList nodes = parser.getDomElement(response).getElementsByTagName("Translation");
					// Each Translation node overwrites output_text, so only the last node's text
					// is kept. With no nodes, output_text stays empty.
					for (int i = 0; i < nodes.getLength(); i++) {
						Element e = (Element) nodes.item(i);
						output_text = parser.getValue(e, "text");
					}
				}
				// Posted from the worker thread; the handler shows output_text on the main thread.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in the request or parsing only hides the indicator and leaves the
				// output area as it was.
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Builds a new dialog each time from the dialog_rate layout and overrides its header, message
	 * and button texts. Purchase opens the purchase screen and then dismisses; Cancel only
	 * dismisses.
	 */
	public void ConformPurchaseDialog() {
		purchase_dialog = new Dialog(this, R.style.TransparentBackground);
		purchase_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		purchase_dialog.setContentView(R.layout.dialog_rate);
		purchase_btn_ok = (Button) purchase_dialog.findViewById(R.id.dialog_conform_btn_yes);
		purchase_btn_cancel = (Button) purchase_dialog.findViewById(R.id.dialog_conform_btn_no);
		purchase_dialog_txt_header = (TextView) purchase_dialog.findViewById(R.id.dialog_conform_txt_header);
		purchase_dialog_txt_message = (TextView) purchase_dialog.findViewById(R.id.dialog_conform_txt_message);
		purchase_btn_ok.setTypeface(font_type);
		purchase_btn_cancel.setTypeface(font_type);
		purchase_dialog_txt_header.setTypeface(font_type);
		purchase_dialog_txt_message.setTypeface(font_type);
		purchase_dialog_header = "Purchase";
		purchase_dialog_message = "You reach to translate maximum character.\nIf you want to translate more character then purchase characters package.";
		purchase_dialog_txt_header.setText(purchase_dialog_header);
		purchase_dialog_txt_message.setText(purchase_dialog_message);
		purchase_btn_ok.setText("Purchase");
		purchase_btn_cancel.setText("Cancel");
		purchase_btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InAppPurchaseScreen();
				purchase_dialog.dismiss();
			}
		});
		purchase_btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				purchase_dialog.dismiss();
			}
		});
		purchase_dialog.show();
	}

	/**
	 * Sets the static KingsHelper flag before starting the purchase screen, so that screen can
	 * tell where it was opened from.
	 */
	private void InAppPurchaseScreen() {
		KingsHelper.is_come_from_translator = true;
		Intent in_app_purchase = new Intent(this, InAppPurchaseActivity.class);
		startActivity(in_app_purchase);
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
	}

	/**
	 * Ad state is checked on every resume, so changes to the stored flags take effect when the
	 * user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AdMobConsent();
	}

	/** --------------------AdMob consent process----------------------- **/
	private void AdMobConsent() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			if (KingsClass.isOnline(FourLanguageTranslatorActivity.this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
						AdsProcess();
					} else
						KingsClass.DoConsentProcess(FourLanguageTranslatorActivity.this, translator_activity);
				} else
					AdsProcess();
			} else
				HideViews();
		} else
			HideViews();
	}

	/**
	 * The banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is set; otherwise the ad area is
	 * hidden.
	 */
	private void AdsProcess() {
		if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
			LoadFBNativeBannerAd();
		} else
			HideViews();
	}

	private void HideViews() {
		fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
		fb_ad_layout.setVisibility(View.GONE);
	}

	private void LoadFBNativeBannerAd() {
		fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
		fb_ad_layout.setVisibility(View.VISIBLE);
		fb_inflater = (LayoutInflater) FourLanguageTranslatorActivity.this
				.getSystemService(FourLanguageTranslatorActivity.LAYOUT_INFLATER_SERVICE);
		// Inflated once, without attaching; the first onAdLoaded adds it to the layout and later ads
		// bind to it.
		if (mAdView == null) {
			mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
		}
		mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);
		// Each resume destroys the previous ad object and replaces the field with a new one.
		if (fb_banner_ad_view != null) {
			fb_banner_ad_view.destroy();
		}
		// Creates a new banner ad with the id from KingsHelper; its listener binds the ad once it
		// arrives.
		fb_banner_ad_view = new NativeBannerAd(FourLanguageTranslatorActivity.this, KingsHelper.fb_native_banner_id);
		fb_banner_ad_view.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
				// Callback triggered when media for Native Ad has finished
				// downloading.
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Callback indicating impression!
			}

			@Override
			public void onError(Ad ad, AdError error) {
				// Ad error callback
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad loaded callback
				if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
					return;
				}
				// isAdViewAdded keeps the shared ad view from being added to the layout twice
				// across resumes.
				if (!isAdViewAdded) {
					isAdViewAdded = true;
					fb_ad_layout.addView(mAdView);
				}
				// Clears any earlier binding before NativeBannerInflateAd registers the view
				// again.
				fb_banner_ad_view.unregisterView();
				mAdChoicesContainer.setVisibility(View.GONE);
				NativeBannerInflateAd(fb_banner_ad_view, mAdView, FourLanguageTranslatorActivity.this);
				fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.getId();
						}
						// Returning false means the listener never consumes the touch.
						return false;
					}
				});
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}
		});
		// Requests all ad media to be cached along with the load.
		fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
	}

	/**
	 * Fills the shared ad view from the ad's metadata. The call-to-action is made invisible rather
	 * than gone when the ad has none, and only that button is registered as clickable, with the
	 * icon view passed separately.
	 */
	private void NativeBannerInflateAd(NativeBannerAd nativeBannerExpandableAd, View adView, Context context) {
		// Create native UI using the ad metadata.
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
		// Set the Text.
		nativeAdCallToAction.setText(nativeBannerExpandableAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(nativeBannerExpandableAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerExpandableAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerExpandableAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerExpandableAd.getSponsoredTranslation());
		// Register the CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdCallToAction);
		nativeBannerExpandableAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
	}

	@Override
	protected void onDestroy() {
		// Releases the banner ad; clearing the field makes any late onAdLoaded return early.
		if (fb_banner_ad_view != null) {
			fb_banner_ad_view.unregisterView();
			fb_banner_ad_view.destroy();
			fb_banner_ad_view = null;
		}
		super.onDestroy();
	}

	/**
	 * Back first closes whichever custom keyboard is visible, checked as Hindi, Urdu, then Arabic.
	 * Only when none is open does it leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if (hindi_keyboard.isCustomKeyboardVisible()) {
			hindi_keyboard.hideCustomKeyboard();
		} else if (urdu_keyboard.isCustomKeyboardVisible()) {
			urdu_keyboard.hideCustomKeyboard();
		} else if (arabic_keyboard.isCustomKeyboardVisible()) {
			arabic_keyboard.hideCustomKeyboard();
		} else {
			super.onBackPressed();
			BackScreen();
		}
	}

	/**
	 * Finishes with the reverse slide of the one used to open the purchase screen.
	 */
	protected void BackScreen() {
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	/**
	 * No managed dialogs are created by id; the purchase dialog is built directly in
	 * ConformPurchaseDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}
}
