/*
 * Holds process-wide SDK settings in one lazily created instance: invocation callbacks and trigger
 * event, locale, screenshot, title, a shared log buffer and attachment paths. Callers read and
 * write it through getInstance, so every part of the app sees the same values.
 */
package app.core;

import android.net.Uri;

import com.instabug.library.IBGCustomTextPlaceHolder;
import com.instabug.library.IBGInvocationEvent;
import com.instabug.library.OnSdkDismissedCallback;
import com.instabug.library.OnSdkInvokedCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class InstabugConfig {
    private static InstabugConfig instance;

    private Runnable invocationAction;
    private OnSdkInvokedCallback invokedCallback;
    private OnSdkDismissedCallback dismissedCallback;
    private IBGInvocationEvent invocationEvent;
    /**
     * Null means no explicit choice; getLocale then falls back to the device default.
     */
    private Locale locale = null;
    private Class activityClass;
    private Uri screenshotUri;
    private String title;
    /**
     * One builder for the life of the instance; callers append to the returned object directly.
     */
    private StringBuilder logBuilder = new StringBuilder();
    private ArrayList<String> attachmentPaths;
    private IBGCustomTextPlaceHolder textPlaceHolder;

    private InstabugConfig() {
        // The trigger defaults to shaking the device until setInvocationEvent replaces it.
        invocationEvent = IBGInvocationEvent.IBGInvocationEventShake;
        attachmentPaths = new ArrayList<>();
    }

    public static InstabugConfig getInstance() {
        if (instance == null) {
            instance = new InstabugConfig();
        }
        return instance;
    }

    public Runnable getInvocationAction() {
        return invocationAction;
    }

    public void setInvocationAction(Runnable action) {
        this.invocationAction = action;
    }

    public OnSdkInvokedCallback getInvokedCallback() {
        return invokedCallback;
    }

    public void setInvokedCallback(OnSdkInvokedCallback onSdkInvokedCallback) {
        this.invokedCallback = onSdkInvokedCallback;
    }

    public OnSdkDismissedCallback getDismissedCallback() {
        return dismissedCallback;
    }

    public void setDismissedCallback(OnSdkDismissedCallback onSdkDismissedCallback) {
        this.dismissedCallback = onSdkDismissedCallback;
    }

    public IBGInvocationEvent getInvocationEvent() {
        return invocationEvent;
    }

    public void setInvocationEvent(IBGInvocationEvent invocationEvent) {
        this.invocationEvent = invocationEvent;
    }

    /**
     * Resolved on each call, so a later change of the device default shows through while no locale
     * is set.
     */
    public Locale getLocale() {
        if (locale != null) {
            return locale;
        }
        return Locale.getDefault();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public Uri getScreenshotUri() {
        return screenshotUri;
    }

    public void setScreenshotUri(Uri screenshotUri) {
        this.screenshotUri = screenshotUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public StringBuilder getLogBuilder() {
        return logBuilder;
    }

    /**
     * Delegates to SdkVersion rather than storing a value.
     */
    public String getSdkVersion() {
        return SdkVersion.getVersion();
    }

    /**
     * Returns the live list, so callers' changes alter the stored paths.
     */
    public ArrayList<String> getAttachmentPaths() {
        return attachmentPaths;
    }

    /**
     * Appends in the given order and keeps duplicates; a null array argument makes
     * Collections.addAll throw.
     */
    public void addAttachmentPaths(String... paths) {
        Collections.addAll(attachmentPaths, paths);
    }

    /**
     * Swaps in a new list instead of emptying the old one, so lists already handed out keep their
     * contents and stop receiving new paths.
     */
    public void clearAttachmentPaths() {
        attachmentPaths = new ArrayList<>();
    }

    public IBGCustomTextPlaceHolder getTextPlaceHolder() {
        return textPlaceHolder;
    }

    public void setTextPlaceHolder(IBGCustomTextPlaceHolder textPlaceHolder) {
        this.textPlaceHolder = textPlaceHolder;
    }
}
