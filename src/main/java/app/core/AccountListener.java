package app.core;

/**
 * An {@link AccountObserver} that a feature registers for account changes.
 */
public interface AccountListener extends AccountObserver {
}
