/*
 * Checks that the image picker opens with a SelectImagesFragment in its container, starting from
 * an empty picked list in bundle_photo_picked_list. Pressing back must then return RESULT_OK with
 * the selection extra.
 */
package com.quavivik.comment.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.comment.R;
import com.quavivik.league.view.input.model.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Picking images for a comment: the picker page holds its images fragment, and back hands the selection to the comment page. */
@RunWith(RobolectricTestRunner.class)
public class SelectImagesActivityTest {

    @Test
    public void opensThePickerAndReturnsTheSelection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImagesActivity.class)
                .putExtra("bundle_photo_picked_list", new ArrayList<ImageItem>());
        // setup takes the activity through create, start and resume, so the fragment transaction
        // has run before the lookup.
        SelectImagesActivity activity = Robolectric.buildActivity(SelectImagesActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SelectImagesFragment);

        // Back with nothing picked must still set RESULT_OK and put the
        // bundle_fragment_search_circle_history extra; only that extra's presence is checked, not
        // its content.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("bundle_fragment_search_circle_history"));
    }
}
