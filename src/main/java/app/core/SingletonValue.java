/*
 * A JsonValue with one shared instance; copy returns that instance, and every SingletonValue
 * equals every other.
 */
package app.core;

public final class SingletonValue extends JsonValue {
    public static final SingletonValue INSTANCE;

   @Override
   JsonValue copy() {
      return this.getInstance();
   }

   @Deprecated
   public SingletonValue() {
   }

   SingletonValue getInstance() {
      return INSTANCE;
   }

   @Override
   public int hashCode() {
      // Hash comes from the class, so it agrees with equals even for instances made through the
      // public constructor.
      return SingletonValue.class.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      return this == obj || obj instanceof SingletonValue;
   }

   static {
      INSTANCE = new SingletonValue();
   }
}
