/*
 * Holds the constructor's argument array and, when run, calls ActionBarActivity's onCreate body
 * with its activity, bundle and join point, ignoring run's own args.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.acionbar.ActionBarActivity;

public class OnCreateInvocation extends AroundClosure
{

    public OnCreateInvocation(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = this.state;
        ActionBarActivity.onCreate_aroundBody0((ActionBarActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
