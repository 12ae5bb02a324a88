package app.core;

/** The user agent of StringUtils3, under the name the log reporters use. */
public class UserAgentHelper extends StringUtils3 {
}
