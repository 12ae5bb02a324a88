package com.quavivik.league.api.model.circle;

/**
 * A master of a circle ("masterList"): a circle user.
 */
public class MasterInfo extends BaseCircleUserInfo {
}
