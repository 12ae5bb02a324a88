/*
 * Registers HJPushServiceProvider under its authority and queries its CONTENT_URI with no
 * projection, selection or sort order. It expects exactly one row, whose appid and source columns
 * both hold the application's package name.
 */
package com.quavivik.normandy.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HJPushServiceProviderTest {
    @Test
    public void aQueryAnswersOneRowWithTheAppsIdentity() {
        // The provider is registered with Robolectric by hand so that the resolver can reach it by
        // its authority.
        Robolectric.setupContentProvider(HJPushServiceProvider.class, HJPushServiceProvider.authority);
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(HJPushServiceProvider.CONTENT_URI, null, null, null, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                cursor.getString(cursor.getColumnIndex("appid")));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                cursor.getString(cursor.getColumnIndex("source")));
        cursor.close();
    }
}
