/*
 * Static helpers for times: clock strings to milliseconds, delegates to TimeFormatter and
 * TimeUtils3, a today check, and a search for where a value falls in a list of integers.
 */
package app.core;

import java.util.List;

public class TimeUtils {
	
	public static int parseTimeMillis(String s) {
		if (!s.contains(".")) {
			// Without a fraction, .00 is appended so parts[1] always exists; with more than one
			// dot only parts[1] is used.
			s += ".00";
		}

		String[] parts = s.split("\\.");
		String[] times = parts[0].split(":");
		if (times.length == 2) {
			// Example: 1:02.5 gives (1*60 + 2)*1000 + 0.5*1000 = 62500, and 1:00:03 gives 3603000.
			// Other field counts return 0, and non-numeric fields throw NumberFormatException.
			return (Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1])) * 1000
					+ (int) (Double.parseDouble("0." + parts[1]) * 1000);
		} else if (times.length == 3) {
			return (Integer.parseInt(times[0]) * 60 * 60 + Integer.parseInt(times[1]) * 60 + Integer
					.parseInt(times[2])) * 1000 + (int) (Double.parseDouble("0." + parts[1]) * 1000);
		}

		return 0;
	}

	public static String formatTime(long time) {
		StringBuilder sb = new StringBuilder();
		long hour = time % (60 * 60 * 1000) / (60 * 1000);
		long minute = time % (60 * 60 * 1000) % (60 * 1000) / 1000;
		sb.append(String.format("", hour)).append(":")
				.append(String.format("", minute));
		return sb.toString();
	}
	

    /** Relative time of a post or comment, see TimeFormatter. */
    public static String format(long time, boolean withTime) {
        return TimeFormatter.format(time, withTime);
    }

    public static String formatTime(long time, boolean withTime) {
        return TimeFormatter.format(time, withTime);
    }

    /** The time in milliseconds by a SimpleDateFormat pattern, see TimeUtils3. */
    public static String formatMillis(long millis, String pattern) {
        return TimeUtils3.format(millis, pattern);
    }

    public static String format(long millis, String pattern) {
        return TimeUtils3.format(millis, pattern);
    }

    public static boolean isToday(long time) {
        return android.text.format.DateUtils.isToday(time);
    }

    public static int findIndexBefore(final int value, final List<Integer> list) {
    	try {
	        if (ListUtils.isEmpty(list)) {
	            return -1;
	        }
	        // Returns the index just before the first element not smaller than value: for {10, 20,
	        // 30}, 20 gives 0, 5 gives -1 and 35 gives 2. An empty list, or any exception such as
	        // one from a null element, gives -1.
	        for (int i = 0; i < list.size(); i++) {
	            if (value <= list.get(i)) {
	                return i - 1 >= 0 ? i - 1 : -1;
	            }
	        }
	        return list.size() - 1;
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	return -1;
    }
}
