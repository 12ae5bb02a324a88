/*
 * A marker read by reflection while the app runs, which is why it has RUNTIME retention; the TYPE
 * target allows it only on classes. Neither member has a default, so every use must give both.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on the Application class: which kinds of logs ("user", "crash", "native_crash", "anr"...)
 * are captured and submitted, and whether submitting is on at all.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LogSubmitSetting {
    String[] types();

    boolean enabled();
}
