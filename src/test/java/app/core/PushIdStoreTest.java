/*
 * Checks PushIdStore's miid value: storing it, testing for it, reading it through a second
 * getInstance call, and clearing it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushIdStoreTest {
    @Test
    public void keepsThePushIdUntilCleared() {
        PushIdStore store = PushIdStore.getInstance(RuntimeEnvironment.getApplication());
        // An empty id must count as no id at all, so hasMiid stays false.
        store.setMiid("");
        assertFalse(store.hasMiid());
        store.setMiid("abc");
        assertTrue(store.hasMiid());
        // A fresh getInstance call must see the value that was set, so the value is shared and not
        // held per caller.
        assertEquals("abc", PushIdStore.getInstance(RuntimeEnvironment.getApplication()).getMiid());
        store.clearMiid();
        assertFalse(store.hasMiid());
    }
}
