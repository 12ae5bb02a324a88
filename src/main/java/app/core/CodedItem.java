/*
 * Pairs a short numeric code with a name for each implementing item.
 */
package app.core;

public interface CodedItem {
	short getCode();
	String getName();
}
