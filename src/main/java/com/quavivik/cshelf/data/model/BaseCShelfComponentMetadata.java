package com.quavivik.cshelf.data.model;

import java.io.Serializable;

/**
 * Empty base of the component metadata types.
 */
public class BaseCShelfComponentMetadata implements Serializable {
}
