package app.core;

/**
 * Registers the user for the page: the login page, where the user can also register, answers as
 * the login does.
 */
public class RegisterJsHandler extends LoginJsHandler {
}
