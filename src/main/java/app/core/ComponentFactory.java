/*
 * Creates the collaborators used for event tracking, device info, crash handling and sensor
 * listening, so callers get them from one place. It keeps one LogBuffer per factory and reuses it.
 */
package app.core;

import android.content.Context;
import android.hardware.SensorManager;

public class ComponentFactory {
   private LogBuffer cachedHolder;

   public SinaHelperFactory createEventTracker() {
      return new SinaHelperFactory();
   }

   public PlatformInfo createPlatformInfo(Context ctx) {
      return new PlatformInfo(ctx);
   }

   public LogBuffer getCachedHolder() {
      // Created on first use; later calls return the same buffer.
      if(cachedHolder == null) {
         cachedHolder = new LogBuffer();
      }

      return cachedHolder;
   }

   public ExceptionHandler createExceptionHandler(Session session, SinaHelperFactory tracker, SessionConfig config) {
      // Read once per call, so the handler forwards to whatever default was installed at that
      // moment.
      final Thread.UncaughtExceptionHandler uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
      // Forwards to the default handler that was installed when this was created.
      UncaughtHandler handler = new UncaughtHandler() {
         @Override
         public void handle(Thread t, Throwable e) {
            uncaughtHandler.uncaughtException(t, e);
         }
      };
      return new ExceptionHandler(session, config, tracker, handler);
   }

   public SensorManager getSensorManager(Context context) {
      // "sensor" is the value of Context.SENSOR_SERVICE.
      return (SensorManager)context.getSystemService("sensor");
   }

   public SensorListener createSensorListener(SensorManager sensorManager, SensorListener.Callback callback) {
      // Each listener gets its own new collector.
      SensorEventCollector collector = new SensorEventCollector();
      return new SensorListener(collector, callback, sensorManager);
   }

   public Session createSession(SessionConfig config, LogBuffer holder) {
      return Session.create(config, holder);
   }
}
