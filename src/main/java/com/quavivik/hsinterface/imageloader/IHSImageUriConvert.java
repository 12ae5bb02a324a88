/*
 * convert returns a Result that pairs the chosen address with its URIType, so a caller picks the
 * load path from getType instead of parsing the string. A Result cannot change once built.
 */
package com.quavivik.hsinterface.imageloader;

/**
 * Turns the address of an image into the one to load it from: a file when a copy is kept on the device, else the
 * network address.
 */
public interface IHSImageUriConvert {
    Result convert(String uri);

    enum URIType {
        HTTP,
        FILE
    }

    class Result {
        private final String uri;
        private final URIType type;

        public Result(String uri, URIType type) {
            this.uri = uri;
            this.type = type;
        }

        public String getUri() {
            return uri;
        }

        public URIType getType() {
            return type;
        }
    }
}
