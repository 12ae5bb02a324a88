/*
 * Converts timestamp strings to milliseconds and milliseconds to "mm:ss", and locates a playback
 * time within an ascending list of millisecond times. toTimeList builds such a list by running
 * parseTime over each LrcContent time, in list order.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class TimeUtils2 {
    //return useTime
    public static int parseTime(String time) {
        // Accepts "mm:ss" or "hh:mm:ss" with an optional fraction after the dot; any other number
        // of colon parts returns 0, and non-numeric parts throw NumberFormatException. Example:
        // "01:02.50" gives 62 s, so 62000 + 500 = 62500.
        int result = 0;
        if (!time.contains("."))
            time = time + ".00";

        String[] arrTime = time.split("\\.");
        String[] times = arrTime[0].split(":");
        if (times.length == 2) {
            result = Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]);
            result = result * 1000 + (int) (Double.parseDouble("0." + arrTime[1]) * 1000);
        } else if (times.length == 3) {
            result = Integer.parseInt(times[0]) * 60 * 60 + Integer.parseInt(times[1]) * 60 + Integer.parseInt(times[2]);
            result = result * 1000 + (int) (Double.parseDouble("0." + arrTime[1]) * 1000);
        }
        return result;
    }

    public static String formatTime(long duration) {
        StringBuilder duration_sb = new StringBuilder();

        // Hours are dropped. For example, 3,725,000 ms is 1 h 2 min 5 s and formats as "02:05".
        long minute = duration % (1000 * 60 * 60) / (1000 * 60);
        long second = duration % (1000 * 60 * 60) % (1000 * 60) / 1000;
        duration_sb.append(String.format("%02d", minute)).append(":").append(String.format("%02d", second));

        return duration_sb.toString();
    }


    public static int findIndex(int useTime, List<Integer> timeList) {
        // Returns the index of the last entry strictly below useTime, so the list must be
        // ascending. For [0, 1000, 2000]: 1500 gives 1, 1000 gives 0, 0 gives -1, 2500 gives 2. An
        // empty list gives -1.
        int result = -1;
        boolean overList = true;//当前已经是最后一句
        try {
            if (ListUtils.isEmpty(timeList))
                return result;

            for (int i = 0; i < timeList.size(); i++) {
                if (useTime <= timeList.get(i)) {
                    overList = false;
                    result = i - 1;
                    break;
                }
            }

            if (overList)
                result = timeList.size() - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<Integer> toTimeList(List<LrcContent> list) {
        List<Integer> timeList = new ArrayList<>();
        for (LrcContent bean : list) {
            timeList.add(parseTime(bean.getTime()));
        }
        return timeList;
    }
}
