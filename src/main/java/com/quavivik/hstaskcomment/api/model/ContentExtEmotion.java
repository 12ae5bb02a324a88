/*
 * Content extension typed apart from ContentExtImage but carrying exactly its fields.
 */
package com.quavivik.hstaskcomment.api.model;

public class ContentExtEmotion extends ContentExtImage {
}
