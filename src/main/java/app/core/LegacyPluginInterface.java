package app.core;

@Deprecated public interface LegacyPluginInterface extends HttpEntityContainer {

}
