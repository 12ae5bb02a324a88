/*
 * Joins its strings with a bare comma, so ("a", "b") gives "a,b"; a null or empty array yields
 * null, not an empty string.
 */
package app.core;

public class CommaJoiner {
	private String[] value;

	public CommaJoiner(String... value) {
		this.value = value;
	}

	@Override public String toString() {
		if (value == null || value.length == 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder("");
		for (int i = 0; i < value.length; i++) {
			builder.append(value[i]);
			if (i < value.length - 1) {
				builder.append(",");
			}
		}
		return builder.toString();
	}
}
