/*
 * Closure whose run ignores its args and calls InstabugFeedbackActivity.onCreate_aroundBody0 with
 * state slots 0, 1 and 2 cast to activity, Bundle and JoinPoint, returning null.
 */
package app.core;

import android.os.Bundle;

import com.instabug.library.InstabugFeedbackActivity;

public class FeedbackActivityOnCreate extends AroundClosure {

  public FeedbackActivityOnCreate(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    InstabugFeedbackActivity.onCreate_aroundBody0((InstabugFeedbackActivity) state[0],
        (Bundle) state[1], (JoinPoint) state[2]);
    return null;
  }
}
