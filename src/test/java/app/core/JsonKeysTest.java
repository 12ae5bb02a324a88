/*
 * Checks that JsonParserImpl fills BaseRequestData from an answer whose keys are not the getter
 * names.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import org.junit.Test;

/**
 * The app's JSON parser reads the server's keys into the model fields that name them with @Alias.
 */
public class JsonKeysTest {
    @Test
    public void readsAnApiAnswerByItsKeys() {
        BaseRequestData data = new JsonParserImpl().fromJsonString(
                "{\"status\":0,\"message\":\"ok\",\"traceid\":\"t1\"}", BaseRequestData.class);
        // The status key must arrive as the code, and traceid as the trace id.
        assertEquals(0, data.getCode());
        assertEquals("ok", data.getMessage());
        assertEquals("t1", data.getTraceId());
    }
}
