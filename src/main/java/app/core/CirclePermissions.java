/*
 * Answers ownership and role questions about circle topics and comments by comparing user ids,
 * mostly against the id held by UserSession.current. Each check returns false instead of throwing
 * when its topic, the topic's poster, the comment or the comment's main comment is null.
 * isOwnTopic delegates to isPostedBy, and isCommentByPoster compares two ids taken from the given
 * objects without using the session at all.
 */
package app.core;

import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.MasterInfo;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.api.model.circle.TopicInfo;

public class CirclePermissions {

    /**
     * Compares the given user's id with the session user's id, and treats null input as not the
     * current user.
     */
    public static boolean isCurrentUser(BaseCircleUserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }

        return userInfo.getId() == UserSession.current.getUserId();
    }

    /**
     * 是否是当前用户发布的话题
     *
     * @param topicInfo 话题对象
     */
    public static boolean isOwnTopic(TopicInfo topicInfo) {
        return isPostedBy(topicInfo, UserSession.current.getUserId());
    }

    /**
     * 是否是指定用户id发布的话题
     *
     * @param topicInfo 话题对象
     * @param userId 用户id
     */
    public static boolean isPostedBy(TopicInfo topicInfo, long userId) {
        if (topicInfo == null || topicInfo.getPoster() == null) {
            return false;
        }

        return topicInfo.getPoster().getId() == userId;
    }

    public static boolean isOwnComment(TopicComment comment) {
        if (comment == null || comment.getMainComment() == null) {
            return false;
        }

        return comment.getMainComment().getUser().getId() == UserSession.current.getUserId();
    }

    /**
     * True when the main comment's author is the topic's poster: for example, a poster id of 7 and
     * an author id of 7 give true.
     */
    public static boolean isCommentByPoster(TopicComment comment, TopicInfo topicInfo) {
        if (topicInfo == null || topicInfo.getPoster() == null
                || comment == null || comment.getMainComment() == null) {
            return false;
        }

        return topicInfo.getPoster().getId() == comment.getMainComment().getUser().getId();
    }

    /**
     * Grants manager status to the circle's proprietor or to any listed master. The topic must
     * have a poster, even though the poster's id is never compared here.
     */
    public static boolean isCircleManager(TopicInfo topicInfo) {
        if (topicInfo == null || topicInfo.getPoster() == null) {
            return false;
        }

        long userId = UserSession.current.getUserId();
        CircleInfo circleInfo = topicInfo.getCircleInfo();

        if (circleInfo == null) {
            return false;
        }

        if (circleInfo.getProprieter() != null && circleInfo.getProprieter().getId() == userId)
            return true;

        // With no masters, the proprietor check above was the only way to qualify.
        if (ListUtils2.isEmpty(circleInfo.getMasters())) {
            return false;
        }

        // A linear scan that returns true at the first master whose id matches the session user.
        for (MasterInfo masterInfo : circleInfo.getMasters()) {
            if (userId == masterInfo.getId()) {
                return true;
            }
        }

        return false;
    }
}
