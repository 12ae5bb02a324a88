/*
 * Around-advice closure whose run calls SplashActivity.onCreate_aroundBody0 with the activity, the
 * bundle and the join point held in the closure's state array, in that order, and then returns
 * null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.normandy.SplashActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SplashOnCreateCall extends AroundClosure {
  public SplashOnCreateCall(Object[] parameters) {
    super(parameters);
  }

  public Object run(Object[] parameters) {
    Object[] currentState = this.state;
    SplashActivity.onCreate_aroundBody0((SplashActivity) currentState[0], (Bundle) currentState[1], (JoinPoint) currentState[2]);
    return null;
  }
}
