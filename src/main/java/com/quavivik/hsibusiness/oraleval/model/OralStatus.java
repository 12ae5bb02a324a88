/*
 * A plain enum with no fields; each constant is one stage of a scoring.
 */
package com.quavivik.hsibusiness.oraleval.model;

/**
 * The state of the scoring of a spoken answer.
 */
public enum OralStatus {
    Idle, Scoring, Canceling
}
