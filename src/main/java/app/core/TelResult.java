/*
 * A ZXing parsed result of type TEL that holds a phone number, its tel URI and an optional title.
 */
package app.core;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public final class TelResult extends ParsedResult {

    private final String number;
    private final String telUri;
    private final String title;

    public TelResult(String number, String telUri, String title) {
        super(ParsedResultType.TEL);
        this.number = number;
        this.telUri = telUri;
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public String getTelUri() {
        return telUri;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getDisplayResult() {
        // The display text joins number, then title, through maybeAppend, which skips null or
        // empty values and puts newlines between the rest; the URI is not shown.
        StringBuilder result = new StringBuilder(20);
        maybeAppend(number, result);
        maybeAppend(title, result);
        return result.toString();
    }

}
