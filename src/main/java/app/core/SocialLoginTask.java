/*
 * Base for platform sign-in tasks. It stores the context, platform and listener for subclasses,
 * and execute() starts the sign-in and returns the boolean that SocialBindManager passes back to
 * its callers.
 */
package app.core;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;

public abstract class SocialLoginTask {
    protected Context context;
    protected SocialLoginListener callback;
    protected SocialPlatform platform;

    public abstract boolean execute();

    public SocialLoginTask(Context context, SocialPlatform platform, SocialLoginListener callback) {
        this.context = context;
        this.platform = platform;
        this.callback = callback;
    }
}
