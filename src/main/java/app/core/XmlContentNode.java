/*
 * Marker type: a Printable that declares no members of its own.
 */
package app.core;

public abstract interface XmlContentNode extends Printable {

}
