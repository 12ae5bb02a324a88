/*
 * A plain enum with no fields; each constant names one failure cause.
 */
package com.quavivik.hsibusiness.oraleval.model;

/**
 * Why a spoken answer could not be scored.
 */
public enum OralError {
    Network, Device, Unknown_word, Server, Status_Error
}
