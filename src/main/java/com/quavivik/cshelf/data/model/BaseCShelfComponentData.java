/*
 * Empty serializable base type that bounds the data parameter of every component model.
 */
package com.quavivik.cshelf.data.model;

import java.io.Serializable;

public class BaseCShelfComponentData implements Serializable{
}
