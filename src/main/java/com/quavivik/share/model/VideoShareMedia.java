package com.quavivik.share.model;

/**
 * A video to share, by its URL.
 */
public class VideoShareMedia extends ShareModel.ShareMedia {
}
