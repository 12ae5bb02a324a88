package com.quavivik.social.sdk;

/**
 * A social platform for sign-in and binding; getValue() is the number sent and stored for it.
 */
public enum SocialPlatform {
    PLATFORM_NULL(0),
    PLATFORM_QQ(1),
    PLATFORM_SINA(2),
    PLATFORM_WEIXIN(3);

    private final int value;

    SocialPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The platform of that number; PLATFORM_NULL for any other. */
    public static SocialPlatform valueOf(int value) {
        for (SocialPlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return PLATFORM_NULL;
    }
}
