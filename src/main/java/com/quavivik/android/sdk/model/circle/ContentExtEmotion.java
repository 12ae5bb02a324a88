/*
 * Emotion attachment that adds no members to the imported ContentExtImage.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.league.api.model.circle.ContentExtImage;

public class ContentExtEmotion extends ContentExtImage
{

}
