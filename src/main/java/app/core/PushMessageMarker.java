/*
 * Declares an empty package-private interface with no methods to implement.
 */
package app.core;

interface PushMessageMarker {

}
