/*
 * Checks a ContentEntity's user word list for blanks and against its correct word list, and
 * formats millisecond durations as clock text.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.hssubtask.listening.model.ContentEntity;

public class ContentWordUtils {

    /**
     * Returns false for a null entity or an empty user list. Otherwise it returns false as soon as
     * one word is null or empty, e.g. ["a", ""].
     */
    public static boolean hasAllUserWordsFilled(ContentEntity entity) {
        if (entity != null && !ListUtils.isEmpty(entity.getUserWords())) {
            boolean result = true;
            for (String word : entity.getUserWords()) {
                if (TextUtils.isEmpty(word)) {
                    result = false;
                    break;
                }
            }
            return result;
        }
        return false;
    }

    public static boolean isAnswerCorrect(ContentEntity entity) {
        if (entity != null && !ListUtils.isEmpty(entity.getUserWords()) && !ListUtils.isEmpty(entity.getCorrectWords()) && entity.getUserWords().size() == entity.getCorrectWords().size()) {
            boolean result = true;

            for (int i = 0; i < entity.getCorrectWords().size(); i++) {
                // A null correct word always fails. Because equals is called on the correct word,
                // a null user word gives false instead of throwing.
                if (entity.getCorrectWords().get(i) == null || !entity.getCorrectWords().get(i).equals(entity.getUserWords().get(i))) {
            result = false;
            break;
        }
        }
            return result;
        }
        return false;
    }
    public static String formatDuration(long timeInMs) {
        // capped at one day
        if (timeInMs >= 24 * 60 * 60 * 1000L) {
            return "23:59:59";
        }

        // E.g. 3,725,000 ms gives 1 h, 2 min, 5 s and "01:02:05". Under an hour the hour part is
        // dropped, so 65,000 ms gives "01:05".
        int hours = (int) (timeInMs / 3600000L);
        int minutes = (int) ((timeInMs - 3600000 * hours) / 60000L);
        int seconds = (int) ((timeInMs / 1000L) % 60);

        StringBuilder formatBuilder = new StringBuilder(10);
        if (hours > 0) {
            formatBuilder.append(padTwoDigits(hours)).append(":");
        }
        formatBuilder.append(padTwoDigits(minutes)).append(":").append(padTwoDigits(seconds));

        return formatBuilder.toString();
    }

    private static String padTwoDigits(int number) {
        return padNumber(2, number);
    }

    private static String padNumber(int digits, int number) {
        // The inner format turns 2 into "%02d", which then zero-pads the number.
        return String.format(String.format("%%0%dd", digits), number);
    }
}
