/*
 * Serves fixed event name strings through a static Companion object, called as
 * ListeningBIKey.Companion.getX().
 */
package app.core;

/**
 * Event names of the listening lyrics page.
 */
public final class ListeningBIKey {

    /**
     * The only Companion instance, since both constructors are private.
     */
    public static final Companion Companion = new Companion();

    private ListeningBIKey() {
    }

    public static final class Companion {
        private Companion() {
        }

        public String getLastSentenceKey() {
            return "listen_last_sentence";
        }

        public String getNextSentenceKey() {
            return "listen_next_sentence";
        }

        public String getSlidePlayKey() {
            return "listen_slide_play";
        }

        public String getAutoScrollKey() {
            return "listen_auto_scroll";
        }
    }
}
