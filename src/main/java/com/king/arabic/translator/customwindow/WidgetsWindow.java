/*
 * Runs a floating translator window through the StandOut window library: it fills the window with
 * two language spinners, an input field, a paste button and a translate button, and can add a
 * Facebook native banner ad. Pressing translate turns the spinner names into two-letter codes and
 * charges the input length against a per-day character allowance kept in StoredPreferencesValue.
 * It then either offers a purchase dialog or starts TranslateTask. TranslateTask calls a remote
 * endpoint through RestClient on a worker thread, parses the XML reply into output_text and posts
 * a message to data_handler, which updates the answer view and hides the loading indicator.
 * Language names, codes, input and output text live in instance fields shared by the listeners,
 * the task and the handler.
 */
package com.king.arabic.translator.customwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.king.arabic.translator.InAppPurchaseActivity;
import com.king.arabic.translator.KingsClass;
import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.R;
import com.king.arabic.translator.RestClient;
import com.king.arabic.translator.StoredPreferencesValue;
import com.king.arabic.translator.XMLParser;
import com.king.arabic.translator.adapter.CustomSpinnerAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

/**
 * Window state is held in single instance fields rather than per window id; createAndAttachView
 * fills them, and the listeners, TranslateTask and data_handler read them.
 */
public class WidgetsWindow extends MultiWindow {
    LayoutInflater fb_inflater;
    View inflate_view;
    Context mContext;
    Typeface font_type;
    /**
     * Set once the ad unit has been added to fb_ad_layout, so a repeated onAdLoaded does not add
     * the same view a second time.
     */
    private boolean isAdViewAdded;
    AVLoadingIndicatorView av_loadingview;
    private RelativeLayout fb_ad_layout;
    /**
     * The current ad request; onAdLoaded ignores any callback whose ad is not this instance.
     */
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    Spinner spinner_from_lang, spinner_to_lang;
    CustomSpinnerAdapter from_lang_adapter, to_lang_adapter;
    TextView textViewTranslatedText;
    EditText editTextInput;
    String selected_from_lang, selected_to_lang;
    /**
     * Two-letter codes joined as "from-to" for the request; they start as en and ar and are worked
     * out again from the spinner names on each translate press.
     */
    String input_lang_code = "", output_lang_code = "";
    String input_text, output_text;
    String app_name = "", package_name = "";
    /**
     * Daily character allowance; 2000 holds only until createAndAttachView reads the stored value,
     * which is read again before each translation.
     */
    int max_character_translate = 2000;
    /**
     * daily_word_count holds the stored total of characters sent today, not words; character_count
     * is that total plus the current input length.
     */
    int daily_word_count = 0, character_count = 0;
    /**
     * Compared as strings to decide whether the stored daily total must be reset.
     */
    String yesterday_date = "", today_date = "";
    /**
     * Filled by TranslateTask from KingsHelper.yandex_api_key; an empty value makes the task skip
     * the request.
     */
    String translate_api = "";
    TranslateTask translate_task;

    // Custom Dialog
    Dialog purchase_dialog;
    String purchase_dialog_header, purchase_dialog_message;
    TextView purchase_dialog_txt_header, purchase_dialog_txt_message;
    Button purchase_btn_ok, purchase_btn_cancel;

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        app_name = getResources().getString(R.string.app_name);
        package_name = getApplicationContext().getPackageName().trim();
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);
        // today_date is reassigned on the next line from KingsClass.current_date, so the
        // comparison uses that trimmed value, not the return value of this call.
        today_date = KingsClass.GetCurrentDateTime();
        today_date = KingsClass.current_date.trim();
        yesterday_date = StoredPreferencesValue.getLastSavedDate("TRANSLATE_DATE", WidgetsWindow.this);
        // When the stored date differs from today, the stored character total is set to 0 and
        // today's date is saved, so the allowance restarts. For example, a stored total of 1900
        // from an earlier date becomes 0.
        if (!today_date.equalsIgnoreCase(yesterday_date)) {
            daily_word_count = 0;
            StoredPreferencesValue.setTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT", daily_word_count, WidgetsWindow.this);
            StoredPreferencesValue.setLastSavedDate("TRANSLATE_DATE", today_date, WidgetsWindow.this);
        }
        // Read after any reset, so the window starts with the current stored allowance.
        max_character_translate = StoredPreferencesValue.getMaxCharecterTranslate("MAX_CHARACTER_COUNT", WidgetsWindow.this);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated straight into the StandOut frame (attach true); every findViewById below
        // searches this view.
        inflate_view = inflater.inflate(R.layout.translator_widget, frame, true);
        mContext = WidgetsWindow.this;

        fb_ad_layout = (RelativeLayout) inflate_view.findViewById(R.id.ad_layout);
        // Ads need REMOVE_ADS false, a device that is online, and a user who is either outside the
        // EEA or has set ad consent; AdsProcess then also checks GOOGLE_PLAY_STORE_USER_ONLY. An
        // EEA user without consent matches neither branch, so the ad layout keeps the visibility
        // given in the layout file.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (KingsClass.isOnline(WidgetsWindow.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }

        av_loadingview = (AVLoadingIndicatorView) inflate_view.findViewById(R.id.av_loading);
        // Hidden until TranslateTask.onPreExecute shows it; data_handler hides it again on both
        // the success and the error message.
        av_loadingview.setVisibility(View.GONE);

        spinner_from_lang = (Spinner) inflate_view.findViewById(R.id.translator_spinner_fromlang);
        spinner_to_lang = (Spinner) inflate_view.findViewById(R.id.translator_spinner_tolang);

        ArrayList<String> arrayspinner_from_lang = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(R.array.from_lang_array)));
        from_lang_adapter = new CustomSpinnerAdapter(mContext, arrayspinner_from_lang);
        spinner_from_lang.setAdapter(from_lang_adapter);

        ArrayList<String> arrayspinner_to_lang = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(R.array.to_lang_array_)));
        to_lang_adapter = new CustomSpinnerAdapter(mContext, arrayspinner_to_lang);
        spinner_to_lang.setAdapter(to_lang_adapter);

        textViewTranslatedText = (TextView) inflate_view.findViewById(R.id.textview_transalated_text);
        editTextInput = (EditText) inflate_view.findViewById(R.id.edittext_input);

        editTextInput.setTextIsSelectable(false);
        // The OR keeps the field's existing input type bits and adds sentence capitals and
        // multi-line entry.
        editTextInput.setInputType(InputType.TYPE_CLASS_TEXT | editTextInput.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        RelativeLayout translate_button = (RelativeLayout) inflate_view.findViewById(R.id.translator_rel_translate);
        RelativeLayout paste_button = (RelativeLayout) inflate_view.findViewById(R.id.translator_rel_input_paste);

        // English to Arabic is the default pair; the codes below are set to match, so they agree
        // with the spinners before any translate press.
        SetSpinnerSelection(spinner_from_lang, arrayspinner_from_lang, "English");
        SetSpinnerSelection(spinner_to_lang, arrayspinner_to_lang, "Arabic");
        input_lang_code = "en";
        output_lang_code = "ar";

        spinner_from_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name is read by index from the resource array rather than from the adapter,
                // so the array and the adapter's list must stay in the same order. Picking any of
                // the four known source languages clears the input and resets the answer text; any
                // other name leaves both unchanged.
                selected_from_lang = getResources().getStringArray(R.array.from_lang_array)[spinner_from_lang.getSelectedItemPosition()];
                if (selected_from_lang.equals("English")) {
                    editTextInput.setText("");
                    textViewTranslatedText.setText("Your Translated Answer");
                } else if (selected_from_lang.equals("Arabic")) {
                    editTextInput.setText("");
                    textViewTranslatedText.setText("Your Translated Answer");
                } else if (selected_from_lang.equals("Hindi")) {
                    editTextInput.setText("");
                    textViewTranslatedText.setText("Your Translated Answer");
                } else if (selected_from_lang.equals("Urdu")) {
                    editTextInput.setText("");
                    textViewTranslatedText.setText("Your Translated Answer");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_to_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the target language keeps the input and only resets the answer text.
                selected_to_lang = getResources().getStringArray(R.array.to_lang_array_)[spinner_to_lang.getSelectedItemPosition()];
                textViewTranslatedText.setText("Your Translated Answer");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        editTextInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting the gesture while the field is touched, so a
                // drag inside the multi-line field is not taken by the container; the block is
                // lifted on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // On release, an English source toggles the soft keyboard, while the other three
                // source languages hide it. Returning true consumes ACTION_UP; every other action
                // returns false and goes on to the field's own handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (selected_from_lang.equals("English")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    } else if (selected_from_lang.equals("Arabic")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), 0);
                        if (v != null) {
                            InputMethodManager iimm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            iimm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    } else if (selected_from_lang.equals("Hindi")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), 0);
                        if (v != null) {
                            InputMethodManager iimm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            iimm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    } else if (selected_from_lang.equals("Urdu")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), 0);
                        if (v != null) {
                            InputMethodManager iimm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            iimm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        paste_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasteIntoInput();
            }
        });

        translate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an English source, a keyboard that is accepting text is toggled before
                // translating. In both chains below, a name outside the four known ones leaves the
                // previous code in place.
                if (selected_from_lang.equals("English")) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm.isAcceptingText())
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    input_lang_code = "en";
                } else if (selected_from_lang.equals("Arabic")) {
                    input_lang_code = "ar";
                } else if (selected_from_lang.equals("Hindi")) {
                    input_lang_code = "hi";
                } else if (selected_from_lang.equals("Urdu")) {
                    input_lang_code = "ur";
                }

                if (selected_to_lang.equals("English")) {
                    output_lang_code = "en";
                } else if (selected_to_lang.equals("Arabic")) {
                    output_lang_code = "ar";
                } else if (selected_to_lang.equals("Hindi")) {
                    output_lang_code = "hi";
                } else if (selected_to_lang.equals("Urdu")) {
                    output_lang_code = "ur";
                }

                // Store the value of input the user is typing field and try to cancel if required
                input_text = editTextInput.getText().toString();

                boolean cancel = false;
                View focusView = null;

                // Empty input sets an error on the field and moves focus there instead of
                // translating; input of only spaces passes this check.
                if (TextUtils.isEmpty(input_text)) {
                    editTextInput.setError(KingsHelper.error_field_require);
                    focusView = editTextInput;
                    cancel = true;
                }

                if (cancel) {
                    focusView.requestFocus();
                } else {
                    // The input length is added to the stored total before the limit check and
                    // taken back if the total goes over. With a stored 1800 and a limit of 2000,
                    // 300 characters store 2100, go over, store 1800 again and show the toast and
                    // dialog. 150 characters store 1950 and start TranslateTask. A total exactly
                    // equal to the limit still translates.
                    daily_word_count = StoredPreferencesValue.getTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT", WidgetsWindow.this);
                    int length = input_text.length();
                    StoredPreferencesValue.setTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT", daily_word_count + length, WidgetsWindow.this);

                    max_character_translate = StoredPreferencesValue.getMaxCharecterTranslate("MAX_CHARACTER_COUNT", WidgetsWindow.this);

                    character_count = daily_word_count + length;
                    if (character_count > max_character_translate) {
                        StoredPreferencesValue.setTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT", character_count - length, WidgetsWindow.this);
                        String message = "Character limit per day is " + max_character_translate + " characters.\nClick purchase to buy more characters.";
                        KingsClass.ShowSuccessToast(WidgetsWindow.this, message);
                        ConformPurchaseDialog();
                    } else {
                        // A new task is made on every press, since an AsyncTask instance can be
                        // executed only once; translate_task keeps only the latest one.
                        translate_task = new TranslateTask();
                        translate_task.execute();
                    }
                }

            }
        });
    }

    /**
     * The selection is set at each match in turn, so with duplicate entries the last match wins;
     * with no match the selection stays as it was.
     */
    public void SetSpinnerSelection(Spinner spinner, ArrayList<String> arrayspinner, String value) {
        for (int i = 0; i < arrayspinner.size(); i++) {
            if (arrayspinner.get(i).equals(value)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Builds a new dialog on every call with this window as its context and reuses the purchase
     * fields for its views and texts. Both buttons dismiss it; Purchase first opens
     * InAppPurchaseActivity.
     */
    public void ConformPurchaseDialog() {
        purchase_dialog = new Dialog(WidgetsWindow.this, R.style.TransparentBackground);
        purchase_dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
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

        purchase_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppPurchaseScreen();
                purchase_dialog.dismiss();
            }
        });

        purchase_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase_dialog.dismiss();
            }
        });

        purchase_dialog.show();
    }

    /**
     * Sets a shared static flag in KingsHelper before launching. FLAG_ACTIVITY_NEW_TASK is needed
     * because the activity is started from a service context, not from an Activity.
     */
    private void InAppPurchaseScreen() {
        KingsHelper.is_come_from_translator = true;
        Intent in_app_purchase_intent = new Intent(WidgetsWindow.this, InAppPurchaseActivity.class);
        in_app_purchase_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in_app_purchase_intent);
    }

    /**
     * Clipboard text is appended after any existing input, never replacing it. Below Honeycomb the
     * older text-only clipboard service is used, and newer versions read the first item of the
     * primary clip.
     */
    public void PasteIntoInput() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard_manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            String data = clipboard_manager.getText().toString();
            editTextInput.append(data);
        } else {
            android.content.ClipboardManager clipboard_manager = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // A clip whose first item holds no text, such as a URI, counts as nothing to paste.
            if (clipboard_manager.hasPrimaryClip() && clipboard_manager.getPrimaryClip().getItemAt(0).getText() != null) {
                String data = clipboard_manager.getPrimaryClip().getItemAt(0).getText().toString();
                editTextInput.append(data);
            } else {
                KingsClass.ShowErrorToast(WidgetsWindow.this, "Nothing to Paste!");
            }
        }
        // Runs on every path, including when nothing was pasted, and leaves the cursor at the end
        // of the input.
        editTextInput.setSelection(editTextInput.getText().length());
    }

    /**
     * Message code for a finished request; the error path sends the literal 99 instead.
     */
    public static final int DATA_CHANGED_TEXT = 0;


    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * handleMessage runs there and can update views, while doInBackground sends its messages from
     * the worker thread.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_CHANGED_TEXT:
                    // The task clears output_text before the request, so a missing or empty
                    // translation shows the fallback message. Code 99 only hides the indicator and
                    // leaves the earlier answer on screen.
                    if (output_text != null && output_text.length() > 0) {
                        textViewTranslatedText.setText(output_text.trim());
                    } else {
                        textViewTranslatedText.setText("There is some issue in translate text...");
                    }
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
     * Takes no arguments and returns null. It reads input_text and the language codes from the
     * outer fields and hands its result back through output_text and data_handler, not through
     * onPostExecute.
     */
    public class TranslateTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... args) {
            try {
                translate_api = KingsHelper.yandex_api_key.trim();
                // output_text is cleared first, so an empty key, which makes no request, or an
                // answer with no Translation element shows the fallback message.
                output_text = "";
                if (translate_api.length() > 0) {
                    // For example, English to Arabic gives "en-ar".
                    String lang_code = input_lang_code + "-" + output_lang_code;
                    RestClient client = new RestClient(KingsHelper.yandex_translate_url);
                    client.addParam("key", translate_api.trim());
                    client.addParam("text", input_text.trim());
                    client.addParam("lang", lang_code.trim());
                    client.execute(1);
                    // The reply is parsed as XML, and the value of the text child of each
                    // Translation element is read.
                    String response = client.getResponse();
                    XMLParser parser = new XMLParser();
                    Document doc = parser.getDomElement(response);
                    NodeList nl = doc.getElementsByTagName("Translation");
                    // If several Translation elements come back, the last one wins.
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        output_text = parser.getValue(e, "text");
                    }
                }
                data_handler.sendMessage(data_handler.obtainMessage(DATA_CHANGED_TEXT));
            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    public void showProgressBar() {
        av_loadingview.setVisibility(View.VISIBLE);
    }

    public void dismissProgressBar() {
        av_loadingview.setVisibility(View.GONE);
    }

    @Override
    public String getAppName() {
        // A fixed title string given to StandOut for the window.
        return "English To Arabic Translator";
    }

    @Override
    public int getThemeStyle() {
        // The window's views use the light device-default theme with no action bar.
        return android.R.style.Theme_DeviceDefault_Light_NoActionBar;
    }

    @Override
    public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
        // Each window gets a width of 1000, a height of 1250, an x of Integer.MIN_VALUE and a y of
        // 0, passed to StandOut with its id.
        return new StandOutWindow.StandOutLayoutParams(id, 1000, 1250, Integer.MIN_VALUE, 0);
    }

    /**
     * The banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad area is
     * hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            fb_ad_layout.setVisibility(View.VISIBLE);
            LoadFBNativeBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The ad unit is inflated without being attached (attach false) and is added to fb_ad_layout
     * only in onAdLoaded. The load asks for all of the ad's media to be cached.
     */
    private void LoadFBNativeBannerAd() {
        fb_inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fb_ad_layout = (RelativeLayout) inflate_view.findViewById(R.id.ad_layout);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);

        mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);
        fb_banner_ad_view = new NativeBannerAd(WidgetsWindow.this, KingsHelper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for an ad that has been replaced or cleared.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }

                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Unregistering before NativeBannerInflateAd registers the views again keeps a
                // single registration per load.
                fb_banner_ad_view.unregisterView();

                // The AdChoices container is kept hidden in this layout.
                mAdChoicesContainer.setVisibility(View.GONE);

                NativeBannerInflateAd(fb_banner_ad_view, mAdView, WidgetsWindow.this);

                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.getId();
                                break;
                        }
                        // Returning false lets touches carry on to the ad's own views.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the title, social context, sponsored label and call-to-action text from the loaded ad;
     * when the ad has no call to action, the button is made invisible but still takes its space.
     * Only the button is registered as clickable, and the icon view is passed for the ad's icon.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View mAdView, Context context) {
        TextView nativeAdTitle = (TextView) mAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) mAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = (TextView) mAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) mAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) mAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(mAdView, nativeAdIconView, clickableViews);
    }

}
