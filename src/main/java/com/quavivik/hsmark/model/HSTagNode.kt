package com.quavivik.hsmark.model

/**
 * One node of a lesson slide's markup: a text, image, audio or video tag, or one the app does not know.
 */
abstract class HSTagNode
