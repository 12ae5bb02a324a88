package app.core;

/**
 * Gives the page a valid token: the logged-in user's, or after a new login when the session is
 * gone (as LoginJsHandler answers).
 */
public class RefreshTokenJsHandler extends LoginJsHandler {
}
