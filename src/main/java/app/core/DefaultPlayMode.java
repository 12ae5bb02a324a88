package app.core;

/**
 * The network check of the audio player when the caller gives none: the same as the downloads'
 * default, usable while the device has a connection.
 */
public class DefaultPlayMode extends DefaultNetwork {
}
