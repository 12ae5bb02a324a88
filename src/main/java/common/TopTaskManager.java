package common;

import java.util.HashMap;
import java.util.Map;

import app.core.EventBus2;
import app.core.EventNames;

/**
 * Pins a task on top of the home list: tells the home list (the task change event, "to top").
 */
public class TopTaskManager {

    public static void top(String taskId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(EventNames.Companion.getTaskIdKey(), taskId);
        EventBus2.instance.post(EventNames.Companion.getChangeEvent(), EventNames.Companion.getAction(), params);
    }
}
