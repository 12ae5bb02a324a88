package app.core;

/**
 * Receives the card id and message when ON_CARD_READING is dispatched.
 */
public interface CardReadingListener {
    void onCardReading(String nfcId, String msg);
}
