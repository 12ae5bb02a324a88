package com.quavivik.league.api.model.circle;

/**
 * The owner of a circle ("proprieter"): a circle user.
 */
public class ProprieterInfo extends BaseCircleUserInfo {
}
