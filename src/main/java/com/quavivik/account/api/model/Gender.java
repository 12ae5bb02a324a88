/*
 * Three values; ordinal() follows this order, so reordering changes each ordinal.
 */
package com.quavivik.account.api.model;

/**
 * A user's gender as the user info change sends it.
 */
public enum Gender {
    UNKNOWN, MALE, FEMALE
}
