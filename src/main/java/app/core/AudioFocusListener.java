/*
 * One callback for each focus gain and one for each loss, the loss carrying the duck flag.
 */
package app.core;

/**
 * Told when the app gains or loses the audio focus.
 */
public interface AudioFocusListener {

    void onGainFocus();

    /** canDuck: the loss is short and playing on quietly is allowed. */
    void onLoseFocus(boolean canDuck);
}
