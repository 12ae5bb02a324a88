/*
 * Shows a modal dialog that lets a logged-in user with no mobile number on the account bind one.
 * The user enters a phone number, types the text from a server-issued mask image, requests an SMS
 * or voice code, and submits that code. Callers construct the dialog, call buildDialog (which
 * wires the views, resumes unfinished countdowns and fetches remote config) and then call show.
 * show either displays the dialog or reports a RESULT_ code through ResultListener without showing
 * it. Send times and the last display time are stored in RemotePreferences, and several static
 * fields carry input, the mask image and listeners across instances in the same process.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivik.account.R;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.MaskCode;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.interfaces.http.hj.AbsRequestData;
import com.quavivik.restvolley.image.ImageLoaderCompat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterPhoneDialog extends Dialog {
    /**
     * Values passed to ResultListener.onResult. show sets most of them when it returns without
     * displaying, the close button picks RESULT_CLOSED or RESULT_CLOSED_IGNORABLE from
     * allowIgnore, and request or verification failures set RESULT_FAILED.
     */
    public static final int RESULT_BOUND = 9;
    public static final int RESULT_CLOSED = 3;
    public static final int RESULT_CLOSED_IGNORABLE = 4;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_IGNORED = 6;
    public static final int RESULT_RECENTLY_SHOWN = 5;
    public static final int RESULT_NO_NETWORK = 7;
    public static final int RESULT_NO_COUNTRY = 8;
    public static final int RESULT_NOT_LOGGED_IN = 10;
    // dialog start result code
    private static final int RESULT_NONE = 0;

    /**
     * Keys and values for analytics parameter maps. SUCCESS_CODE is the exact response body the
     * mask-code check must return before any code is sent.
     */
    private static final String RESULT_KEY = "result";
    private static final String SUCCESS_CODE = "1";
    private static final String SUCCESS_KEY = "success";
    private static final String MESSAGE_KEY = "message";
    private static final String FAILURE_VALUE = "failure";
    /**
     * Read by loadConfig from the JSON object stored as a string under BIND_MOBILE_KEY in
     * CONFIG_FILE_NAME.
     */
    private static final String SHOULD_SHOW_KEY = "should_show";
    public static final String CONFIG_FILE_NAME = "registdialog.json";
    private static final String BIND_MOBILE_KEY = "bind_mobile";


    /**
     * Compared case-insensitively with the layout text of text2_audio in the constructor to decide
     * which of the two TextViews acts as the tappable audio link.
     */
    private static final String AUDIO_LABEL = "语音验证码";

    // control allow to ignore bind phone
    private static final String ALLOW_IGNORE_KEY = "allow_ignore";
    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * Prepended to the image path from the mask-code response to build the URL that
     * ImageLoaderCompat loads.
     */
    private static final String HTTPS_PREFIX = "https:";
    // sent code record time key
    public static final String LAST_CODE_KEY = "last_key";
    public static final String LAST_SHOW_KEY = "last_show_key";
    public static final String LAST_AUDIO_KEY = "last_audio_key";
    private static final String GET_CODE_EVENT = "link_mobile_getcode";
    private static final String VOICE_CODE_EVENT = "bind_get_voicecode";
    private static final String CONFIRM_EVENT = "link_mobile_confirm";

    // time constant definition
    private static final int HINT_DELAY_SECONDS = 15;// show hint when time remaining 45 seconds
    /**
     * Used by the public constructor, so both countdowns last 60 000 ms.
     */
    private static final long DEFAULT_TIMEOUT_MILLIS = 60 * 1000;
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    /**
     * 3 days is 259 200 000 ms. When allowIgnore is true, show skips display if the last dismissal
     * falls inside this window.
     */
    private static final long SHOW_INTERVAL_MILLIS =  3 * ONE_DAY_MILLIS;

    /**
     * Passed to verifyMaskCode to request an SMS. Any other value, such as the 2 sent by the audio
     * link, requests a voice code.
     */
    public static final int TYPE_SMS = 1;
    /**
     * Full countdown lengths. A remaining value equal to its timeout means no countdown is in
     * progress, and setupListeners and the mask watcher test for that with ==.
     */
    public long codeTimeout;
    public long audioTimeout;
    private static final double WIDTH_RATIO = 0.85;

    private static final String CLOSE_EVENT = "link_mobile_close";
    private static final String INPUT_EVENT = "link_mobile_input";
    private static final String SHOW_EVENT = "link_mobile_show";
    private static final String SHOW_TRANSFER_EVENT = "link_mobile_show_transfer";
    private static final String INPUT_CODE_EVENT = "link_mobile_inputcode";



    /**
     * Both default to true and are overwritten asynchronously by loadConfig. show reads whatever
     * values are current, so the defaults apply if the config has not arrived yet.
     */
    protected boolean allowIgnore = true;
    protected boolean shouldShow = true;
    /**
     * Holds the token and, once downloaded, the bitmap from the latest mask request. It is static,
     * so a new dialog reuses an image loaded by an earlier one.
     */
    public static MaskCode maskCode;
    protected Context context;
    public String smsButtonText = "";
    /**
     * Stays -1 until some path assigns it. dismiss reports whatever value is current at that
     * moment.
     */
    public int resultCode = -1;
    /**
     * Set by the code countdown once enough time has passed. Because it is static, dialogs
     * constructed later show the hint layout immediately.
     */
    public static boolean showHint;

    public RegisterPhoneDialog setBindButtonText(String bindButtonText) {
        bindButton.setText(bindButtonText);
        return this;
    }

    public Button getSmsButton() {
        return smsButton;
    }

    public Button getBindButton() {
        return bindButton;
    }

    /**
     * Null until the first SMS countdown starts.
     */
    public CountDownTimer getCodeTimer() {
        return codeTimer;
    }

    public Button getCloseButton() {
        return closeButton;
    }

    /**
     * Static and shared by all instances. The last value set receives bind success and failure
     * callbacks.
     */
    protected static PhoneBindListener phoneBindListener;
    protected CountDownTimer codeTimer;
    // view elements
    protected TextView titleText;
    protected TextView descriptionText;
    protected ClearEditText phoneEdit;
    protected LinearLayout maskLayout;
    protected EditText maskEdit;
    protected ImageView maskImage;
    protected EditText codeEdit;
    protected Button smsButton;
    protected TextView primaryHintText;// text1 TextView,
    protected TextView audioButtonText;// text2 TextView, will show audio or argument
    protected TextView timerText;// text3
    protected LinearLayout hintLayout;
    protected Button bindButton;
    protected Button closeButton;
    protected AudioCountDownTimer audioTimer;

    /**
     * Milliseconds left on each countdown. Tick handlers update them, and they are reset to the
     * full timeout when a countdown ends.
     */
    protected long codeRemaining;
    protected long audioRemaining;
    // record the last time code send, in millis
    protected long lastCodeTime;
    protected ResultListener resultListener;
    protected CountdownListener countdownListener;
    protected OnDismissListener dismissListener;


    /**
     * Static resource ids read when buttons are styled. Colours are read on every setSmsEnabled
     * call, and backgrounds are applied in setupListeners, so changes affect dialogs built
     * afterwards.
     */
    @ColorRes
    public static int smsButtonColor = R.color.get_sms_color;

    @ColorRes
    public static int audioButtonColor = R.color.get_audio_color;

    @DrawableRes
    public static int smsButtonBackground = R.drawable.bg_btn_green_get_sms;

    @DrawableRes
    public static int smsFullButtonBackground = R.drawable.bg_btn_green_full_get_sms;

    /**
     * @param context   the context
     * @param countdown length of the code count downs, in millis
     */
    private RegisterPhoneDialog(Context context, int dialogStyle, long countdown) {
        // Remaining time is derived from the stored send times. For example, an SMS sent 20 s ago
        // gives (now - 20 000) - now + 60 000 = 40 000 ms. With no stored time (0), the result is
        // hugely negative, and setupListeners treats that as idle.
        super(context, dialogStyle);

        // if timeout invalid, we should not modify it
        if (countdown >= 0) {
            this.codeTimeout = countdown;
            this.audioTimeout = countdown;
        }
        this.context = context;
        // find still remaining timeout
        lastCodeTime = RemotePreferences.getInstance(this.context).getLong(LAST_CODE_KEY, 0);
        long lastAudioSetTime = RemotePreferences.getInstance(this.context).getLong(LAST_AUDIO_KEY, 0);

        this.codeRemaining = lastCodeTime - System.currentTimeMillis() + countdown;
        this.audioRemaining = lastAudioSetTime - System.currentTimeMillis() + countdown;

        // remaining cannot exceed default
        if (codeRemaining > countdown) {
            codeRemaining = countdown;
        }

        if (audioRemaining > countdown) {
            audioRemaining = countdown;
        }
        setContentView(R.layout.dialog_register_phone);
        titleText = (TextView) findViewById(R.id.tv_title);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        phoneEdit = (ClearEditText) findViewById(R.id.et_phone_number);
        maskLayout = (LinearLayout) findViewById(R.id.layout_mask_image);
        maskEdit = (EditText) findViewById(R.id.et_mask_image);
        maskImage = (ImageView) findViewById(R.id.iv_mask_image);
        codeEdit = (EditText) findViewById(R.id.et_mask_code);
        smsButton = (Button) findViewById(R.id.btn_get_sms);
        primaryHintText = (TextView) findViewById(R.id.text1_tag);
        audioButtonText = (TextView) findViewById(R.id.text2_audio);
        timerText = (TextView) findViewById(R.id.text3_timer);
        // When the text2_audio view does not already hold AUDIO_LABEL, the two references are
        // swapped so audioButtonText always points at the view that receives the click listener
        // and the countdown toggling.
        if (!AUDIO_LABEL.equalsIgnoreCase(audioButtonText.getText().toString())) {
            // exchange label and display text
            TextView tmp = primaryHintText;
            primaryHintText = audioButtonText;
            audioButtonText = tmp;
        }
        primaryHintText.setText(R.string.dialog_audio_text1);
        audioButtonText.setText(R.string.dialog_audio_text2);

        hintLayout = (LinearLayout) findViewById(R.id.text);
        audioButtonText.setTextColor(this.context.getResources().getColor(audioButtonColor));
        // The hint persists once a previous SMS countdown has passed HINT_DELAY_SECONDS.
        if (showHint){
            hintLayout.setVisibility(View.VISIBLE);
        }
        bindButton = (Button) findViewById(R.id.dialog_bind_phone);
        closeButton = (Button) findViewById(R.id.close);
        // The bind button stays disabled until the code field has text, as enforced by the
        // codeEdit watcher in setupListeners.
        bindButton.setEnabled(false);
        bindButton.setTextColor(this.context.getResources().getColor(R.color.get_sms_color_unenable));
        if (this.context != null) {
            smsButtonText = this.context.getString(R.string.dialog_register_phone_get_sms);
        }
    }

    /**
     * Uses the noTitleDialog style and the 60 s default countdown.
     */
    public RegisterPhoneDialog(Context context) {
        this(context, R.style.noTitleDialog);
    }

    private RegisterPhoneDialog(Context context, int dialogStyle) {
        this(context, dialogStyle, DEFAULT_TIMEOUT_MILLIS);
    }

    public RegisterPhoneDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public static void setPhoneBindListener(PhoneBindListener listener){
        phoneBindListener = listener;
    }

    public static PhoneBindListener getPhoneBindListener(){
        return phoneBindListener;
    }

    public static void setSmsButtonColor(int color){
        smsButtonColor = color;
    }

    public static void setSmsButtonBackground(int resId){
        smsButtonBackground = resId;
    }

    public static void setSmsFullButtonBackground(int resId){
        smsFullButtonBackground = resId;
    }

    /**
     * Both accessors return shouldShow, which loadConfig may change after the config finishes
     * loading.
     */
    public boolean isShouldShow(){
        return shouldShow;
    }

    public boolean canShow(){
        return shouldShow;
    }

    public RegisterPhoneDialog setDescriptionText(String text) {
        descriptionText.setText(text);
        return this;
    }

    public RegisterPhoneDialog setTitleRes(@StringRes int resId) {
        titleText.setText(resId);
        return this;
    }

    public RegisterPhoneDialog setDescriptionRes(@StringRes int resId) {
        descriptionText.setText(resId);
        return this;
    }

    public RegisterPhoneDialog setSmsButtonText(String buttonText) {
        smsButtonText = buttonText;
        return this;
    }

    public RegisterPhoneDialog setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
        return this;
    }

    public RegisterPhoneDialog setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    /**
     * The config holds a JSON string under BIND_MOBILE_KEY. It is parsed and set back as the
     * PushData's JSON, so the next getString calls read keys from that nested object. Exceptions
     * are caught and printed, so a field assigned before the failing step keeps its new value
     * while later ones keep their old value.
     */
    protected void loadConfig() {
        KitResource resource = new KitResource(CONFIG_FILE_NAME, HJKitResourceType.CONFIG);
        DownloadManager.getInstance().loadWithCallback(context, resource, new DownloadManager.ResourceLoadCallback() {
            @Override
            public <D extends ConfigResult> void onLoaded(D result) {
                try {
                    // if fail here, this will throw exception.
                    String configString = ((PushData) result).getString(BIND_MOBILE_KEY);
                    JSONObject object = new JSONObject(configString);
                    ((PushData) result).setJson(object);
                    String allowIgnoreValue = ((PushData) result).getString(ALLOW_IGNORE_KEY);
                    if (!TextUtils.isEmpty(allowIgnoreValue)) {
                        allowIgnoreValue = allowIgnoreValue.trim();
                    }
                    // Boolean.valueOf yields true only for "true" in any letter case. Any other
                    // text, or null, turns the flag off.
                    allowIgnore = Boolean.valueOf(allowIgnoreValue);
                    String shouldShowValue = ((PushData) result).getString(SHOULD_SHOW_KEY);
                    if (!TextUtils.isEmpty(allowIgnoreValue)) {
                        shouldShowValue = shouldShowValue.trim();
                    }
                    shouldShow = Boolean.valueOf(shouldShowValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from buildDialog before show. It normalises the remaining times, resumes unfinished
     * countdowns, attaches every view listener, and restores the last phone number and mask image.
     */
    protected void setupListeners() {
        // update remaining time
        if (codeRemaining <= 0) {
            codeRemaining = codeTimeout;
        }
        if (audioRemaining <= 0) {
            audioRemaining = audioTimeout;
        }
        // A value strictly between 0 and the timeout means a voice code was requested recently.
        // For example, 45 000 ms left resumes the audio countdown from 45 s.
        if (audioRemaining != audioTimeout) {
            audioTimer = new AudioCountDownTimer(audioRemaining);
            audioTimer.start();
        }

        // if last count down has not finished
        if (codeRemaining != codeTimeout) {
            resetSmsButton();
            // load mask also, need to check if first time enter
            if (!TextUtils.isEmpty(lastMaskInput)) {
                maskEdit.setText(lastMaskInput);
            }

        } else {

            // In the idle state, setSmsEnabled(true) restores the normal button text, then the
            // button is disabled and greyed until the mask watcher sees input.
            maskEdit.setText(null);
            setSmsEnabled(true);
            smsButton.setEnabled(false);
            smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));

        }
        smsButton.setBackgroundResource(smsButtonBackground);
        bindButton.setBackgroundResource(smsFullButtonBackground);

        // add event listeners
        maskImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reload mask image
                loadMaskImage();

            }

        });
        // The voice link goes through the same mask verification as the SMS button, with type 2.
        audioButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyMaskCode(2);
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence string, int start, int before, int count) {
                // Only a value that passes isPhoneNumber reveals the mask row. A new request
                // starts only when there is no maskCode and none is in flight. If a maskCode
                // exists but its bitmap has not arrived yet, nothing is drawn here, and the image
                // listener draws it once the layout is visible.
                if (PasswordEncoder.isPhoneNumber(string.toString())) {
                    lastPhoneInput = string.toString();
                    maskLayout.setVisibility(View.VISIBLE);
                    // check if there is already a loaded mask image
                    if (maskCode == null || maskCode.getBitmap() == null) {
                        if (maskCode == null && !isLoadingMask) {
                            loadMaskImage();
                        }
                    } else {
                        maskImage.setImageBitmap(maskCode.getBitmap());
                    }
                    AnalyticsTracker.getInstance().trackEvent(this.getClass().getName(), INPUT_EVENT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // add listener to check result code
        maskEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a mask answer enables sending only while the SMS countdown is idle.
                // During a countdown, the tick handler keeps the button disabled and showing
                // seconds. Clearing the field disables it, and while idle the text then stays as
                // smsButtonText.
                if (s.length() > 0) {

                    lastMaskInput = s.toString();

                    // after 1 minute, reset button
                    if (codeRemaining == codeTimeout) {
                        setSmsEnabled(true);
                        AnalyticsTracker.getInstance().trackEvent(this.getClass().getName(), INPUT_CODE_EVENT);
                    }
                } else {
                    setSmsEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyMaskCode(TYPE_SMS);
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The bind button follows whether the verification-code field has any text. Empty
                // text disables it and greys it out.
                if (s.length() > 0) {
                    bindButton.setEnabled(true);
                    bindButton.setTextColor(Color.WHITE);
                } else {
                    bindButton.setEnabled(false);
                    bindButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result code records whether closing counts as an allowed skip, according to
                // the current allowIgnore flag.
                if (allowIgnore) {
                    resultCode = RESULT_CLOSED_IGNORABLE;
                } else {
                    resultCode = RESULT_CLOSED;
                }
                dismiss();
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        // Registered on the superclass because the override below only stores the caller's
        // listener. This way timers are always cancelled on dismiss before the caller's listener
        // is forwarded.
        super.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (codeTimer != null) {
                    codeTimer.cancel();
                }
                if (audioTimer != null) {
                    audioTimer.cancel();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        // check if has last input phone number
        if (!TextUtils.isEmpty(lastPhoneInput)) {
            phoneEdit.setText(lastPhoneInput);
            // check if there is already a loaded mask image
            if (maskCode == null || maskCode.getBitmap() == null) {
                loadMaskImage();
            } else {
                maskImage.setImageBitmap(maskCode.getBitmap());
            }
        } else {
            loadMaskImage();
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Stores the listener instead of replacing the internal one, so timer cleanup cannot be
        // lost.
        dismissListener = listener;
    }

    @Override
    public void dismiss() {
        // update show record time
        RemotePreferences.getInstance(context).putLong(LAST_SHOW_KEY, System.currentTimeMillis());
        if (resultListener != null) {
            resultListener.onResult(resultCode);
        }
        AnalyticsTracker.getInstance().trackEvent(this.getClass().getName(), CLOSE_EVENT);
        super.dismiss();
    }

    @Override
    public void show() {
        AnalyticsTracker.getInstance().trackEvent(this.getClass().getName(), SHOW_TRANSFER_EVENT);

        // The checks run in a fixed order and each one returns early without displaying, after
        // reporting its code: overseas region, missing network country for the account type
        // checked by AccountManager2, not logged in, and already bound.
        if (RegionUtils.isOverseas(context)) {
            resultCode = RESULT_NO_NETWORK;
            if (resultListener != null) {
                resultListener.onResult(resultCode);
            }
            return;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String  code = tm.getNetworkCountryIso();
        if (AccountManager2.getInstance().isQuavivikAccount() && TextUtils.isEmpty(code)){
            // no country code
            resultCode = RESULT_NO_COUNTRY;
            if (resultListener != null) {
                resultListener.onResult(resultCode);
            }
            return;
        }

        if(!AccountManager2.getInstance().isLogin()) {
            // not logged in
            resultCode = RESULT_NOT_LOGGED_IN;
            if (resultListener != null) {
                resultListener.onResult(resultCode);
            }
            return;
        }

        // if already bound, return
        if(!TextUtils.isEmpty(AccountManager2.getInstance().getUserInfo().getMobile())){
            resultCode = RESULT_BOUND;
            if (resultListener != null) {
                resultListener.onResult(resultCode);
            }
            return;
        }

        // A missing record reads as 0, so the elapsed time always exceeds the interval and the
        // dialog shows.
        long lastShowTime = RemotePreferences.getInstance(context).getLong(LAST_SHOW_KEY, 0);
        if (shouldShow) {
            // With allowIgnore false, the dialog is shown on every call regardless of when it was
            // last dismissed.
            if (!allowIgnore) {
                AnalyticsTracker.getInstance().trackEvent(this.getClass().getName(), SHOW_EVENT);

                super.show();
            } else {
                // For example, if it was dismissed 2 days ago, 172 800 000 ms is not greater than
                // 259 200 000 ms, so it reports RESULT_RECENTLY_SHOWN. In this branch and the
                // RESULT_IGNORED branch, resultCode is only updated when a ResultListener is set.
                if ((System.currentTimeMillis() - lastShowTime) > SHOW_INTERVAL_MILLIS) {
                    AnalyticsTracker.getInstance().trackEvent(this.getClass().getName(), SHOW_EVENT);
                    super.show();
                } else {
                    // it was shown recently, so directly return
                    if (resultListener != null) {
                        resultCode = RESULT_RECENTLY_SHOWN;
                        resultListener.onResult(resultCode);
                    }
                }
            }
        } else {
            if (resultListener != null) {
                resultCode = RESULT_IGNORED;
                resultListener.onResult(resultCode);
            }
        }

    }

    /**
     * Must be called before show so listeners exist and config loading has begun. The width is 85%
     * of the screen width, for example 918 px on a 1080 px screen.
     */
    public RegisterPhoneDialog buildDialog() {
        setupListeners();
        loadConfig();
        Window window = getWindow();
        if (window != null) {
            window.setLayout((int) (DensityUtils2.getScreenSize().x * WIDTH_RATIO), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * When disabled during a countdown, the label shows whole seconds truncated: 42 700 ms left
     * shows "42 s". Within the first second, codeRemaining is at least codeTimeout - 1000 (59 000
     * for 60 s), so the normal label stays.
     */
    protected void setSmsEnabled(boolean enable) {
        if (enable) {
            smsButton.setEnabled(true);
            smsButton.setTextColor(context.getResources().getColor(smsButtonColor));
            // reset getSMS text
            smsButton.setText(smsButtonText);
        } else {
            smsButton.setEnabled(false);
            smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
            if (codeRemaining >= codeTimeout - MILLIS_PER_SECOND) {
                smsButton.setText(smsButtonText);
            } else {
                int seconds = (int) (codeRemaining / MILLIS_PER_SECOND);
                smsButton.setText(seconds + " s");
            }
        }
    }

    /**
     * Prevents the phone watcher from starting a second mask request while one is pending. It is
     * cleared on every success, image error and request failure path.
     */
    private boolean isLoadingMask;

    /**
     * Starts a new countdown from codeRemaining. After a successful send, that value is the full
     * timeout because sending is only possible while idle.
     */
    protected void resetSmsButton() {
        smsButton.setEnabled(false);
        smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
        startCodeCountdown();
    }

    private void startCodeCountdown() {
        // Each call creates a new timer and replaces the reference. The one held before is not
        // cancelled here.
        codeTimer = new CodeCountDownTimer(codeRemaining);
        codeTimer.start();
        Logger5.d("AccountRegisterPhoneDialog: count down timer start....." + codeRemaining);
    }

    /**
     * Static, so the typed phone number and mask answer survive across dialog instances and are
     * restored in setupListeners.
     */
    public static String lastPhoneInput;
    public static String lastMaskInput;

    /**
     * Shows a loading background with a transparent drawable on top, then requests a new token and
     * image. maskCode is replaced as soon as the token arrives, so its bitmap is null until the
     * image download finishes.
     */
    private void loadMaskImage() {
        maskImage.setBackgroundResource(R.drawable.ic_bind_number_loading);
        // set white background for refresh loading
        maskImage.setImageDrawable(new ColorDrawable(0x00FFFFFF));
        isLoadingMask = true;

        AccountAPI.requestMaskCode(new HttpCallback<MaskCode>() {

            @Override
            public void onSuccess(int statusCode, MaskCode data, Map<String, String> headers, boolean isFromCache, long timeStamp,
                          String encoding) {
                this.handleSuccess(statusCode, data, headers, isFromCache, timeStamp, encoding);
            }

            @Override
            public void onFailure(int statusCode, MaskCode data, Map<String, String> headers, boolean isFromCache, long timeStamp,
                          String encoding) {
                this.handleFailure(statusCode, data, headers, isFromCache, timeStamp, encoding);
            }

            public void handleSuccess(int statusCode, final MaskCode data, Map<String, String> headers,
                                      boolean isFromCache, long timeStamp, String encoding) {
                Logger5.d("AccountRegisterPhoneDialog: get success: " + data.getToken() + ", img:" + data.getImg());
                maskCode = data;
                // The current time is appended as a query value, so each reload uses a distinct
                // URL and the image loader fetches a new picture.
                ImageLoaderCompat.getInstance(context).loadImage(HTTPS_PREFIX + data.getImg() + "&timestamp=" + System.currentTimeMillis(), new ImageLoaderCompat.ImageListener() {

                    @Override
                    public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                        // The bitmap is stored on maskCode even while the mask row is hidden, so
                        // the phone watcher can draw it once a valid number is typed.
                        if (maskLayout.getVisibility() == View.VISIBLE) {
                            maskImage.setImageBitmap(response.getBitmap());
                        }
                        maskCode.setBitmap(response.getBitmap());
                        isLoadingMask = false;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The refresh icon signals failure. Tapping the image runs loadMaskImage
                        // again.
                        maskImage.setImageResource(R.mipmap.ic_phone_dialog_refresh);
                        maskImage.setBackgroundResource(R.mipmap.ic_phone_dialog_refresh);
                        isLoadingMask = false;
                    }
                });
            }

            // A failed token request reports RESULT_FAILED to the listener but leaves the dialog
            // open with a retry icon.
            public void handleFailure(int statusCode, MaskCode responseBody, Map<String, String> headers,
                                      boolean isFromCache, long timeStamp, String encoding) {
                // set retry image
                maskImage.setImageResource(R.mipmap.ic_phone_dialog_refresh);
                maskImage.setBackgroundColor(0x00FFFFFF);
                resultCode = RESULT_FAILED;
                isLoadingMask = false;
                if (resultListener != null) {
                    resultListener.onResult(resultCode);
                }
            }
        });
    }

    /**
     * Checks the phone number, then sends the typed mask answer together with the current token.
     * When maskCode is null, nothing is sent and no message is shown. Only a response equal to
     * SUCCESS_CODE leads to requesting an SMS or voice code.
     */
    private void verifyMaskCode(final int type) {

        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || !PasswordEncoder.isPhoneNumber(phone)) {
            Toast.makeText(context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return;
        }

        // get input mask code
        String maskString = maskEdit.getText().toString();
        if (maskCode != null) {
            Logger5.d("AccountRegisterPhoneDialog: verify start: " + maskCode.getToken()
                    + ", img:" + maskCode.getImg());
            AccountAPI.checkMaskCode(maskString, maskCode.getToken(), new Holder() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(int statusCode, String data) {
                    Logger5.d("AccountRegisterPhoneDialog: verify success: " + data);
                    // request send code which user really want
                    if (data.equals(SUCCESS_CODE)) {
                        if (type == TYPE_SMS) {
                            // requestSmsCode returns false only for an invalid number. The
                            // countdown and stored send time therefore begin before the server
                            // answers, and its error path ends the countdown early through
                            // onFinish.
                            if (requestSmsCode()) {
                                // start count down
                                resetSmsButton();
                                // record send time
                                RemotePreferences.getInstance(context).putLong(LAST_CODE_KEY, System.currentTimeMillis());
                            }
                        } else {
                            // request for audio code
                            requestVoiceCode();
                        }
                    } else {
                        // A wrong mask answer shows a toast and reports RESULT_FAILED. The same
                        // image and token remain in place.
                        reportFailure(data);
                        Toast.makeText(context, R.string.mask_code_error, Toast.LENGTH_SHORT).show();
                        resultCode = RESULT_FAILED;
                        if (resultListener != null) {
                            resultListener.onResult(resultCode);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String response, Throwable throwable) {
                    Toast.makeText(context, R.string.networkIsUnavailable, Toast.LENGTH_SHORT).show();
                    reportFailure(response);
                    resultCode = RESULT_FAILED;
                    if (resultListener != null) {
                        resultListener.onResult(resultCode);
                    }
                }

                // Records the failure under GET_CODE_EVENT or VOICE_CODE_EVENT according to the
                // requested type, using an empty message when none was given.
                private void reportFailure( String message) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put(RESULT_KEY, FAILURE_VALUE);
                    if (message != null) {
                        params.put(MESSAGE_KEY, message);
                    } else {
                        params.put(MESSAGE_KEY, "");
                    }
                    if (type == TYPE_SMS) {

                        AnalyticsTracker.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(), GET_CODE_EVENT,
                                params);
                    } else {

                        AnalyticsTracker.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(), VOICE_CODE_EVENT,
                                params);
                    }
                }
            });
        }
    }

    /**
     * Returns false only for an invalid phone number. Otherwise it returns true as soon as the
     * request is sent. The audio timer is created here when missing but started only on success,
     * and the send time is stored only then.
     */
    public boolean requestVoiceCode() {

        // get inputPhone number
        String phone = phoneEdit.getText().toString();

        if (TextUtils.isEmpty(phone) || !PasswordEncoder.isPhoneNumber(phone)) {
            Toast.makeText(context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (audioTimer == null) {
            audioTimer = new AudioCountDownTimer(audioRemaining);
        }

        // reported after error or success
        final HashMap<String, String> messageMap = new HashMap<String, String>();

        // request voice API
        AccountAPI.sendVoiceCode(1004, 2, phone, new AccountRequestCallback(context) {

            @Override
            public boolean onRequestFail(AbsRequestData paramAbsRequestData, int paramInt) {
                return handleError((BaseAccountModel) paramAbsRequestData, paramInt);
            }

            @Override
            public void onRequestSuccess(AbsRequestData paramAbsRequestData, int paramInt) {
                handleSuccess((BaseAccountModel) paramAbsRequestData, paramInt);
            }

            // get code request success
            public void handleSuccess(BaseAccountModel result, int status) {

                Toast.makeText(context, R.string.dialog_register_phone_audio, Toast.LENGTH_LONG).show();
                messageMap.put(RESULT_KEY, SUCCESS_KEY);
                AnalyticsTracker.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(),
                        VOICE_CODE_EVENT, messageMap);
                audioTimer.start();

                // record send time
                RemotePreferences.getInstance(context).putLong(LAST_AUDIO_KEY,
                        System.currentTimeMillis());
            }

            // get code request failed.
            @Override
            public boolean handleError(BaseAccountModel result, int status) {
                // Calling onFinish directly restores the audio link and its text, and resets
                // audioRemaining to the full timeout.
                super.handleError(result, status);
                if (audioTimer != null) {
                    audioTimer.onFinish();
                }
                resultCode = RESULT_FAILED;
                if (resultListener != null) {
                    resultListener.onResult(resultCode);
                }
                messageMap.put(RESULT_KEY, FAILURE_VALUE);
                if (result != null) {
                    messageMap.put(MESSAGE_KEY, result.getMessage());
                } else {
                    messageMap.put(MESSAGE_KEY, "");
                }
                AnalyticsTracker.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(),
                        VOICE_CODE_EVENT, messageMap);
                return true;
            }
        });
        return true;
    }

    /**
     * Only sends the request and records analytics. The caller starts the countdown, and the error
     * path below ends it.
     */
    public boolean requestSmsCode() {

        // get inputPhone number
        String phone = phoneEdit.getText().toString();

        if (TextUtils.isEmpty(phone) || !PasswordEncoder.isPhoneNumber(phone)) {
            Toast.makeText(context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }

        // reported after error or success
        final HashMap<String, String> messageMap = new HashMap<String, String>();

        AccountAPI.sendSmsCode(1004, phone, new AccountRequestCallback(context) {
            @Override
            public boolean onRequestFail(AbsRequestData paramAbsRequestData, int paramInt) {
                return handleError((BaseAccountModel) paramAbsRequestData, paramInt);
            }

            @Override
            public void onRequestSuccess(AbsRequestData paramAbsRequestData, int paramInt) {
                handleSuccess((BaseAccountModel) paramAbsRequestData, paramInt);
            }

            // get code request success
            public void handleSuccess(BaseAccountModel result, int status) {

                Toast.makeText(context, R.string.dynamiccode_sendto_phone, Toast.LENGTH_SHORT).show();
                messageMap.put(RESULT_KEY, SUCCESS_KEY);
                AnalyticsTracker.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(),
                        GET_CODE_EVENT, messageMap);
            }

            // get code request failed.
            @Override
            public boolean handleError(BaseAccountModel result, int status) {

                // onFinish reloads the mask image, cancels the timer, resets codeRemaining to idle
                // and re-enables the send button.
                if (codeTimer != null) {
                    codeTimer.onFinish();
                }
                resultCode = RESULT_FAILED;
                if (resultListener != null) {
                    resultListener.onResult(resultCode);
                }
                messageMap.put(RESULT_KEY, FAILURE_VALUE);
                if (result != null) {
                    messageMap.put(MESSAGE_KEY, result.getMessage());
                } else {
                    messageMap.put(MESSAGE_KEY, "");
                }

                AnalyticsTracker.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(),
                        GET_CODE_EVENT, messageMap);
                return true;
            }

        });
        return true;

    }

    /**
     * Returns silently when the number is invalid. The code field is not checked here beyond the
     * bind button being enabled only when it has text.
     */
    private void bindPhone() {
        final String phoneStr = phoneEdit.getText().toString();
        String codeStr = codeEdit.getText().toString();
        if (!PasswordEncoder.isPhoneNumber(phoneStr)) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        AccountAPI.bindMobile(AccountManager2.getInstance().getAccessToken(), phoneStr,
                codeStr, new AccountRequestCallback(context) {
                    @Override
                    public void onRequestSuccess(AbsRequestData paramAbsRequestData, int paramInt) {
                        handleSuccess((BaseAccountModel) paramAbsRequestData, paramInt);
                    }

                    @Override
                    public boolean onRequestFail(AbsRequestData paramAbsRequestData, int paramInt) {
                        return handleError((BaseAccountModel) paramAbsRequestData, paramInt);
                    }

                    public void handleSuccess(BaseAccountModel result, int status) {

                        Toast.makeText(context, R.string.bind_phone_num_success, Toast.LENGTH_SHORT).show();
                        // Updates the cached user info and notifies AccountManager2 so the account
                        // shows the new number.
                        AccountManager2.getInstance().getUserInfo().setMobile(phoneStr);
                        AccountManager2.getInstance().notifyAccountModified();
                        // bound successfully
                        resultCode = 1;
                        params.put(RESULT_KEY, SUCCESS_KEY);
                        AnalyticsTracker.getInstance().trackEventWithParams(getClass().getName(), CONFIRM_EVENT, params);
                        dismiss();
                        if (phoneBindListener != null){
                            phoneBindListener.onBindSuccess(phoneStr);
                        }
                    }

                    @Override
                    public boolean handleError(BaseAccountModel result, int status) {
                        super.handleError(result, status);
                        // A failed bind fetches a new mask, so the next code request needs a new
                        // answer.
                        loadMaskImage();
                        resultCode = RESULT_FAILED;
                        params.put(RESULT_KEY, FAILURE_VALUE);
                        if (result != null) {
                            params.put(MESSAGE_KEY, result.getMessage());
                        } else {
                            params.put(MESSAGE_KEY, "");
                        }
                        AnalyticsTracker.getInstance().trackEventWithParams(getClass().getName(), CONFIRM_EVENT, params);
                        if (resultListener != null) {
                            resultListener.onResult(resultCode);
                        }
                        if (phoneBindListener !=null){
                            phoneBindListener.onBindFailure();
                        }
                        return true;
                    }
                });
    }

    /**
     * Static listener for bind outcomes, called after the dialog has already handled the result
     * itself.
     */
    public interface PhoneBindListener{
        void onBindFailure();
        void onBindSuccess(String phone);
    }


    public interface ResultListener {
        void onResult(int resultCode);
    }

    /**
     * Receives the ticks and finish of the SMS countdown only, not the voice countdown.
     */
    public interface CountdownListener {
        void onCountdownFinish();

        void onCountdownTick(long millisUntilFinished);
    }

    /**
     * Ticks once per second. Each tick keeps the send button disabled with its seconds label.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture) {
            super(millisInFuture, MILLIS_PER_SECOND);
            Logger5.d("AccountRegisterPhoneDialog: count down timer init....." + millisInFuture);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (countdownListener != null) {
                countdownListener.onCountdownTick(millisUntilFinished);
            }
            codeRemaining = millisUntilFinished;
            setSmsEnabled(false);

            // The hint appears once more than 15 000 ms have elapsed. For example, with a 60 000
            // ms timeout and 44 000 ms left, 16 000 ms have elapsed and the hint shows. The static
            // flag keeps it visible in later dialogs.
            if (codeTimeout - codeRemaining > HINT_DELAY_SECONDS * 1000 ){
                hintLayout.setVisibility(View.VISIBLE);
                showHint = true;
            }

        }

        @Override
        public void onFinish() {
            Logger5.d("AccountRegisterPhoneDialog: timer finish......" + codeRemaining);
            if (countdownListener != null) {
                countdownListener.onCountdownFinish();
            }
            // time out, must refresh mask
            loadMaskImage();
            // reset value and enable button;
            cancel();
            codeRemaining = codeTimeout;
            setSmsEnabled(true);
        }
    }


    /**
     * While running, hides the audio link and shows the remaining whole seconds in timerText. For
     * example, 27 900 ms shows 27.
     */
    class AudioCountDownTimer extends CountDownTimer {
        public AudioCountDownTimer(long millisInFuture) {
            super(millisInFuture, MILLIS_PER_SECOND);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            audioRemaining = millisUntilFinished;
            primaryHintText.setText(R.string.str_register_audio_tag);
            int remains = (int) (audioRemaining / MILLIS_PER_SECOND);
            timerText.setText("（" + remains + "s）");
            timerText.setVisibility(View.VISIBLE);
            audioButtonText.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            // Also invoked directly from requestVoiceCode's error path, so it cancels the timer
            // before restoring the link, its texts and its colour.
            cancel();
            timerText.setVisibility(View.GONE);
            audioButtonText.setVisibility(View.VISIBLE);
            // reset audio input
            primaryHintText.setText(R.string.dialog_audio_text1);
            audioButtonText.setText(R.string.dialog_audio_text2);
            audioButtonText.setTextColor(context.getResources().getColor(audioButtonColor));
            audioRemaining = audioTimeout;
        }
    }
}
