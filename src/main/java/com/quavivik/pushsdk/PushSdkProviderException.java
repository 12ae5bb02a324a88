/*
 * An unchecked exception, so methods that throw it need not declare it.
 */
package com.quavivik.pushsdk;

/**
 * Thrown when a push SDK channel cannot be set up or given what it needs (alias, package info...).
 */
public class PushSdkProviderException extends RuntimeException {

	public PushSdkProviderException(String message) {
		super(message);
	}
}
