package app.core;

/**
 * The page's instant share (service_instantShare): shares the page's ShareInfo straight to the
 * platform it names, as ShareJsHandler does, and names the channels (getPlatformName) for share
 * reports and answers.
 */
public class ShareChannelNames2 extends ShareJsHandler {
}
