package com.quavivik.cshelf.data.model;

/**
 * The body node of a frame: its children are the frame's items.
 */
public class BaseElementBodyModel extends BaseJsonModel {
}
