/*
 * Build constants for the event bus; as static final primitives and strings, they are inlined into
 * callers.
 */
package app.core;

public final class EventBusConfig
{
  public static final String PACKAGE_NAME = "com.example.eventbus";
  public static final String BUILD_TYPE = "release";
  public static final int CONFIG_REVISION = 1;
  public static final String VERSION = "1.0";
  public static final boolean LOGGING_ENABLED = false;
  public static final String EMPTY_VALUE = "";
}
