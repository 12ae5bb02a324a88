package app.core;

/**
 * Broadcasts card-reading events to registered CardReadingListener instances.
 */
public class CardReadingDispatcher extends ListenerBroadcaster<CardReadingListener> {
    private static CardReadingDispatcher instance = null;
    public static final int ON_CARD_READING = 0;

    private CardReadingDispatcher() {
    }

    public static CardReadingDispatcher getInstance() {
        if (instance == null) {
            instance = new CardReadingDispatcher();
        }
        return instance;
    }


    @Override
    public void dispatchEvent(CardReadingListener listener, int code, Object... args) {
        switch (code) {
            // Expects args[0] as the task id and args[1] as the subtask id. Both go through toString,
            // so a null or missing argument throws. Other codes are ignored.
            case ON_CARD_READING:
                listener.onCardReading(args[0].toString(), args[1].toString());
                break;
        }
    }

}
