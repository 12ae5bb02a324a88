/*
 * Converts between java.util.Date values and JSON strings, acting as both serializer and
 * deserializer. Each instance holds two formats: the first fixed to Locale.US and the second in
 * the default locale. Writing uses the US one. Reading tries the default-locale one, then the US
 * one, then an ISO 8601 parser. Both formats are touched only inside blocks locked on
 * primaryFormat, since DateFormat instances are not thread-safe.
 */
package app.core;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DateTypeAdapter implements TypeSerializer, TypeDeserializer
{
    private final DateFormat fallbackFormat;
    private final DateFormat primaryFormat;
    
    /**
     * Style 2 is DateFormat.MEDIUM for both the date and time parts.
     */
    DateTypeAdapter() {
        this(DateFormat.getDateTimeInstance(2, 2, Locale.US), DateFormat.getDateTimeInstance(2, 2));
    }
    
    DateTypeAdapter(final String s) {
        this(new SimpleDateFormat(s, Locale.US), new SimpleDateFormat(s));
    }
    
    /**
     * n is a DateFormat style constant, and these formats carry a date part only.
     */
    DateTypeAdapter(final int n) {
        this(DateFormat.getDateInstance(n, Locale.US), DateFormat.getDateInstance(n));
    }
    
    public DateTypeAdapter(final int n, final int n2) {
        this(DateFormat.getDateTimeInstance(n, n2, Locale.US), DateFormat.getDateTimeInstance(n, n2));
    }
    
    /**
     * The first argument becomes the US fallback and the second the primary; the other
     * constructors pass the Locale.US instance first.
     */
    DateTypeAdapter(final DateFormat fallbackFormat, final DateFormat primaryFormat) {
        this.fallbackFormat = fallbackFormat;
        this.primaryFormat = primaryFormat;
    }
    
    @Override
    public JsonValue serialize(final Object o, final Type type, final ResponseConverter responseConverter) {
        return this.serializeDate((Date)o, type, responseConverter);
    }
    
    public JsonValue serializeDate(final Date date, final Type type, final ResponseConverter responseConverter) {
        // Locks on primaryFormat although fallbackFormat does the work, so serializing and parsing
        // share one monitor.
        synchronized (this.primaryFormat) {
            return new JsonString(this.fallbackFormat.format(date));
        }
    }
    
    @Override
    public Object deserialize(final JsonValue jsonValue, final Type type, final JsonConverter jsonConverter) throws JsonParseException {
        return this.deserializeDate(jsonValue, type, jsonConverter);
    }
    
    /**
     * Text is parsed before the target type is checked, so an unparseable string fails with
     * JsonSyntaxException even for an unsupported type. For Timestamp or java.sql.Date, the epoch
     * milliseconds are copied, e.g. getTime() 1000 becomes new Timestamp(1000).
     */
    public Date deserializeDate(final JsonValue jsonValue, final Type type, final JsonConverter jsonConverter) throws JsonParseException {
        if (!(jsonValue instanceof JsonString)) {
            throw new JsonParseException("The date should be a string value");
        }
        final Date date = this.parseDate(jsonValue);
        if (type == Date.class) {
            return date;
        }
        if (type == Timestamp.class) {
            return new Timestamp(date.getTime());
        }
        if (type == java.sql.Date.class) {
            return new java.sql.Date(date.getTime());
        }
        // Subclasses of the three types also land here, because the checks use == rather than
        // isAssignableFrom.
        throw new IllegalArgumentException(this.getClass() + " cannot deserialize to " + type);
    }
    
    // tries the local format, then the US format, then ISO 8601
    private Date parseDate(final JsonValue jsonValue) {
        synchronized (this.primaryFormat) {
            Date parse = null;
            try {
                parse = this.primaryFormat.parse(jsonValue.getAsString());
            }
            catch (ParseException primaryError) {
                try {
                    return this.fallbackFormat.parse(jsonValue.getAsString());
                }
                catch (ParseException fallbackError) {
                    try {
                        // A failure here is rethrown with the raw input as message and the ISO
                        // error as cause.
                        parse = Iso8601Parser.parse(jsonValue.getAsString(), new ParsePosition(0));
                    }
                    catch (ParseException isoError) {
                        throw new JsonSyntaxException(jsonValue.getAsString(), isoError);
                    }
                    return parse;
                }
            }
            return parse;
        }
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(DateTypeAdapter.class.getSimpleName());
        // Names the DateFormat implementation behind the primary format, e.g.
        // DateTypeAdapter(SimpleDateFormat) for the pattern constructor.
        sb.append('(').append(this.primaryFormat.getClass().getSimpleName()).append(')');
        return sb.toString();
    }
}
