package app.core;

/**
 * What loading a kit resource gives: an offline package (HybridPackage), a config (PushData) or a
 * plugin.
 */
public abstract class ConfigResult {
}
