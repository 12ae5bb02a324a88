/*
 * Holds a calendar event's text fields and optional coordinates, and checks the start and end date
 * strings while it is being built. Both constructors end in the eight-argument one. That
 * constructor passes the calendar result type to u2cbu1d4e and rejects malformed dates before it
 * assigns any field. All fields are final, so a built object never changes.
 */
package app.core;

import com.google.zxing.client.result.ParsedResultType;

public final class CalendarResult extends u2cbu1d4e {

    private final String summary;
    private final String start;
    private final String end;
    private final String location;
    private final String description;
    private final String organizer;
    /**
     * Latitude and longitude are NaN when the six-argument constructor is used, so test them with
     * Double.isNaN, since NaN compares unequal even to itself.
     */
    private final double latitude;
    private final double longitude;

    public CalendarResult(String summary, String start, String end, String location, String description, String organizer) {
        this(summary, start, end, location, description, organizer, Double.NaN, Double.NaN);
    }

    public CalendarResult(String summary, String start, String end, String location, String description, String organizer, double latitude, double longitude) {
        super(ParsedResultType.CALENDAR);
        // A null start passes because validateDate ignores null, while a malformed start throws
        // before any field is set.
        validateDate(start);
        this.summary = summary;
        this.start = start;
        if (end != null) {
            validateDate(end);
            this.end = end;
        } else {
            this.end = null;
        }
        this.location = location;
        this.description = description;
        this.organizer = organizer;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getSummary() {
        return summary;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getOrganizer() {
        return organizer;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Passes the six text fields to ˊ in this order, sharing one builder, and leaves the
     * coordinates out.
     */
    @Override
    public String ॱˊ() {
        StringBuilder result = new StringBuilder(100);
        ˊ(summary, result);
        ˊ(start, result);
        ˊ(end, result);
        ˊ(location, result);
        ˊ(description, result);
        ˊ(organizer, result);
        return result.toString();
    }

    private static void validateDate(CharSequence date) {
        if (date != null) {
            int length = date.length();
            // Accepted shapes are 8 digits, then 8 digits plus T plus 6 digits for 15 chars, then
            // that plus a trailing Z for 16 chars, so a 12-char value throws here.
            if (length != 8 && length != 15 && length != 16) {
                throw new IllegalArgumentException();
            }
            for (int i = 0; i < 8; i++) {
                if (!Character.isDigit(date.charAt(i))) {
                    throw new IllegalArgumentException();
                }
            }
            if (length > 8) {
                if (date.charAt(8) != 'T') {
                    throw new IllegalArgumentException();
                }
                for (int i = 9; i < 15; i++) {
                    if (!Character.isDigit(date.charAt(i))) {
                        throw new IllegalArgumentException();
                    }
                }
                if (length == 16 && date.charAt(15) != 'Z') {
                    throw new IllegalArgumentException();
                }
            }
        }
    }

}
