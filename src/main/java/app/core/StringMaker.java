/*
 * Renders class names, parameter lists and throws clauses as text, shaped by boolean flags on each
 * instance, with three shared presets built in static initializers. Callers pick a preset and call
 * typeNameOf, appendParameters or appendExceptions, which write into a StringBuffer the caller
 * owns.
 */
package app.core;

import java.lang.reflect.Modifier;

class StringMaker {
	int styleKind;

	/*
	 * various state fields to parameterize the string rendering
	 */
	boolean useShortNames = true;
	boolean includeParams = true;
	boolean includeThrows = false;
	boolean includeModifiers = false;
	boolean useShortTypeNames = false;
	boolean includeDeclaring = true;
	boolean includeNamesOnly = true;
	boolean includeFullName = true;

	/**
	 * Default preset: short type names, parameter types elided to "()" or "(..)", no declaring
	 * type.
	 */
	static StringMaker defaultStyle = new StringMaker();
	static {
		defaultStyle.useShortNames = true;
		defaultStyle.includeParams = false;
		defaultStyle.includeThrows = false;
		defaultStyle.includeModifiers = false;
		defaultStyle.useShortTypeNames = true;
		defaultStyle.includeDeclaring = false;
		defaultStyle.includeNamesOnly = false;
		defaultStyle.styleKind = 0;
	}

	static StringMaker shortStyle;
	static {
		shortStyle = new StringMaker();
		shortStyle.useShortNames = true;
		shortStyle.includeParams = true;
		shortStyle.includeThrows = false;
		shortStyle.includeModifiers = false;
		shortStyle.useShortTypeNames = false;
		defaultStyle.styleKind = 1;
	}

	static StringMaker compactStyle;
	static {
		compactStyle = new StringMaker();
		compactStyle.useShortNames = false;
		compactStyle.includeParams = true;
		compactStyle.includeThrows = false;
		compactStyle.includeModifiers = true;
		compactStyle.useShortTypeNames = false;
		compactStyle.includeFullName = false;
		compactStyle.styleKind = 2;
	}

	/**
	 * Returns the text after the last hyphen, or the whole string if none; "a-b-c" gives "c".
	 */
	String trimToLastHyphen(String rn) {
		int index = rn.lastIndexOf('-');
		if (index == -1)
			return rn;
		else
			return rn.substring(index + 1);
	}

	/**
	 * Yields "" when modifiers are off or none are set; public static gives "public static " with
	 * one trailing space so callers can prepend it directly.
	 */
	String modifierPrefix(int modifiers) {
		if (!includeModifiers)
			return ""; // blank modifier string
		String mods = Modifier.toString(modifiers);
		if (mods.length() == 0)
			return "";
		return mods + " "; // one blank after modifier string
	}

	/**
	 * "java.lang.String" gives "String"; a name without a dot comes back unchanged.
	 */
	String trimToLastDot(String str) {
		int index = str.lastIndexOf('.');
		if (index == -1)
			return str;
		else
			return str.substring(index + 1);
	}

	/**
	 * Nested-class '$' becomes '.', so "a.Outer$Inner" gives "Outer.Inner" short or
	 * "a.Outer.Inner" full.
	 */
	String typeName(Class clazz, String original, boolean shortName) {
		if (clazz == null) {
			return "ANONYMOUS";
		}

		if (clazz.isArray()) {
			Class cl = clazz.getComponentType();
			// Arrays recurse on the component's own getName(), ignoring original, and add "[]" per
			// level, so String[][] shortens to "String[][]".
			return typeName(cl, cl.getName(), shortName) + "[]";
		}
		String cn;
		if (shortName)
			cn = trimToLastDot(original);
		else
			cn = original;
		cn = cn.replace('$', '.');
		return cn;
	}

	public String typeNameOf(Class clazz) {
		// Uses useShortNames, whereas typeNameWithName takes a caller-given name and uses
		// useShortTypeNames.
		return typeName(clazz, clazz.getName(), useShortNames);
	}

	public String typeNameWithName(Class clazz, String typename) {
		return typeName(clazz, typename, useShortTypeNames);
	}

	public void appendTypes(StringBuffer buf, Class[] types) {
		for (int i = 0; i < types.length; i++) {
			if (i > 0)
				buf.append(", ");
			Class c = types[i];
			buf.append(typeNameOf(c));
		}
	}

	/**
	 * A null array writes nothing; with includeParams off, only "()" or "(..)" shows whether
	 * parameters exist.
	 */
	public void appendParameters(StringBuffer buf, Class[] types) {
		if (types == null)
			return;
		if (!includeParams) {
			if (types.length == 0)
				buf.append("()");
			else
				buf.append("(..)");
		} else {
			buf.append("(");
			appendTypes(buf, types);
			buf.append(")");
		}
	}

	/**
	 * Writes nothing unless includeThrows is set and at least one exception is given.
	 */
	public void appendExceptions(StringBuffer buf, Class[] exceptions) {
		if (includeThrows) {
			if ((exceptions == null) || (exceptions.length == 0)) {
			} else {
				buf.append(" throws ");
				appendTypes(buf, exceptions);
			}
		}
	}
}
