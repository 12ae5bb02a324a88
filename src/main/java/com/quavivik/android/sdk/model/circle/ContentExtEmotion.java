package com.quavivik.android.sdk.model.circle;

/**
 * Same fields as an image; a separate type keeps the "emotion" list apart from "img".
 */
public class ContentExtEmotion extends ContentExtImage
{

}
