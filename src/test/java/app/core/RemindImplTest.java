/*
 * Checks the daily study reminder from the event to the alarm. RemindImpl is registered with
 * ReminderHelper, and an EVENT_COMPLETE sent through TaskEventDispatcher must open the time-picker
 * dialog straight away. The test picks 07:30 and confirms. Robolectric's AlarmManager shadow must
 * then hold a repeating alarm with a one-day interval at that time, and cancelRemind must remove
 * it and switch the reminder off.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;

import com.quavivik.hstask.api.model.Task;
import com.quavivik.hsview.WheelView;
import com.quavivik.normandy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** After a study step the app offers a daily reminder: a picked time is scheduled every day; off cancels it. */
@RunWith(RobolectricTestRunner.class)
public class RemindImplTest {
    /**
     * One instance per test, so tearDown removes the same listener from the singleton dispatcher
     * and later tests' events do not reach it.
     */
    private final RemindImpl reminder = new RemindImpl();

    @After
    public void tearDown() {
        TaskEventDispatcher.getInstance().removeListener(reminder);
    }

    @Test
    public void schedulesTheDailyReminderAtThePickedTimeAndTurnsItOff() {
        Application app = RuntimeEnvironment.getApplication();
        ReminderHelper.INSTANCE.register(reminder);
        // A running Activity exists before the event is sent.
        Robolectric.buildActivity(Activity.class).setup();

        TaskEventDispatcher.getInstance().notifyEvent(TaskEventDispatcher.EVENT_COMPLETE, new Task(), "task-1", "subtask-1");
        // The dialog is read right after notifyEvent, so it must have been shown during that call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.view_time_picker_hour)).setSelectedItem("07");
        ((WheelView) dialog.findViewById(R.id.view_time_picker_minute)).setSelectedItem("30");
        // right_button confirms the picked hour and minute.
        dialog.findViewById(R.id.right_button).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = dailyAlarm(alarms);
        Calendar at = Calendar.getInstance();
        // The trigger time is read in the default time zone. Only the hour and minute are checked,
        // not the date.
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(ReminderHelper.INSTANCE.isRemindOpen());

        ReminderHelper.INSTANCE.cancelRemind(app);
        // After cancelRemind no alarm with a daily interval may remain.
        assertNull(dailyAlarm(alarms));
        assertFalse(ReminderHelper.INSTANCE.isRemindOpen());
    }

    /**
     * Returns the first scheduled alarm that repeats every day, or null if there is none.
     */
    private static ShadowAlarmManager.ScheduledAlarm dailyAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.interval == AlarmManager.INTERVAL_DAY) {
                return alarm;
            }
        }
        return null;
    }
}
