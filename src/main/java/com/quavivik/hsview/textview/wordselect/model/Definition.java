package com.quavivik.hsview.textview.wordselect.model;

import java.io.Serializable;

import app.core.Alias;

/**
 * 释义bean
 *
 */
public class Definition implements Serializable
{
    /**
     * 释义
     */
    @Alias(name = "value")
    public String mValue = "";
}
