package com.quavivik.share.model;

/**
 * An audio to share, by its URL.
 */
public class AudioShareMedia extends ShareModel.ShareMedia {
}
