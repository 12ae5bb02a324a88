/*
 * Each create call returns a new SinaHelper built with the given Context.
 */
package app.core;

import android.content.Context;

public class SinaHelperFactory {
  public SinaHelperFactory() {
  }

  public SinaHelper create(Context context) {
    return new SinaHelper(context);
  }
}
