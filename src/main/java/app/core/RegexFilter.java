/*
 * Matches a type and member name against optional regular expressions, and exposes a label as the
 * filter's name.
 */
package app.core;

import java.util.regex.Pattern;

public class RegexFilter implements MatchFilter {
    private final Pattern typePattern;
    private final Pattern namePattern;
    private final String label;

    public RegexFilter(Pattern type, Pattern name, String label) {
        this.typePattern = type;
        this.namePattern = name;
        this.label = label;
    }

    public RegexFilter(String type, String name, String label) {
        // Compiling here means an invalid regex throws PatternSyntaxException at construction, not
        // at match time.
        this.typePattern = (type == null ? null : Pattern.compile(type));
        this.namePattern = (name == null ? null : Pattern.compile(name));
        this.label = label;
    }

    @Override
    public boolean matches(String type, String constructorOrFeildName) {
        // A null pattern accepts anything; find() matches anywhere, so type pattern "View" accepts
        // "android.view.View".
        return (typePattern == null || typePattern.matcher(type).find())
                && (namePattern == null || namePattern.matcher(constructorOrFeildName).find());
    }

    @Override
    public String getName() {
        return label;
    }
}
