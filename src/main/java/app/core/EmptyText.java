/*
 * Non-instantiable holder whose only method returns the empty string.
 */
package app.core;

public final class EmptyText {
	public static String getEmpty() {
		return "";
	}
	
	private EmptyText() {
	}
}
