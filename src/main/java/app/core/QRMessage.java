/*
 * Holds the string names that a listener matches in a scanner message: the type, the success and
 * cancel actions, and the parameter that carries the scanned text. The private constructor keeps
 * the class from being instantiated.
 */
package app.core;

/**
 * The hsmsg:// message the scanner posts on the event bus: its type, its two actions and the
 * parameter that carries the scanned text.
 */
public final class QRMessage {
    public static final String QR_MESSAGE_TYPE = "qr_type";
    public static final String QR_MESSAGE_ACTION_SUCCESS = "qr_action_success";
    public static final String QR_MESSAGE_ACTION_CANCEL = "qr_action_cancel";
    public static final String QR_MESSAGE_RESULT = "qr_par_result";

    private QRMessage() {
    }
}
