/*
 * Content extension typed apart from ContentExtImage but carrying exactly its fields.
 */
package com.quavivik.league.api.model.circle;

public class ContentExtEmotion extends ContentExtImage {
}
