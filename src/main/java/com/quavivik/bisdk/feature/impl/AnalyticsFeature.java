/*
 * Records one analytics action: a scene start, a scene end, an event or an error. A scene start
 * only registers a SceneData with LogSwitch. A scene end closes the matching scene and stores its
 * content, and events and errors are formatted by ConfigManager. Each stored record is a row of
 * action_type and content in the DatabaseStore table. The builder copies the key-value map and
 * collects up to five string parameters, and it must receive its action before setLabels, which
 * branches on that value.
 */
package com.quavivik.bisdk.feature.impl;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;

import java.util.HashMap;

import app.core.ConfigManager;
import app.core.DatabaseManager;
import app.core.DatabaseStore;
import app.core.FeatureConditions;
import app.core.LogSwitch;
import app.core.SceneData;
import app.core.SessionManager;

public class AnalyticsFeature implements Feature {

	/**
	 * toActionName names codes 0 to 12, but execute handles only 1 to 4 and returns false for
	 * every other code.
	 */
	private final int action;
	/**
	 * Not final because execute replaces a null map and, for a fragment scene end, adds the parent
	 * key.
	 */
	private HashMap<String, String> kvs;
	/**
	 * Slot 0 holds the event type or the error message, and slot 1 holds the event id or the error
	 * code.
	 */
	private final String[] params;

	private final String activityName;
	private final String fragmentName;


	private AnalyticsFeature(AnalyticsFeatureBuilder builder) {
		action = builder.action;
        kvs = builder.kvs;
        params = builder.params;

        activityName = builder.activityName;
        fragmentName = builder.fragmentName;
	}

    /**
     * Sets the action straight away, so a later setLabels branches on the right value.
     */
    public static AnalyticsFeatureBuilder newBuilder(String activityName, int action) {
        return new AnalyticsFeatureBuilder(activityName).setAction(action);
    }

    @Override
    public FeatureConditions getConditions() {
        // Gives no retry conditions; the DEFAULT_CONDITIONS from Feature are not used here.
        return null;
    }

    @Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Only params[0] is printed, and an unmapped action prints as Unknown.
		sb.append("action:").append(toActionName(action))
				.append(", kvs:").append(kvs == null ? "null" : kvs.toString())
				.append(", params:").append(params == null ? "null" : params[0]);
		return sb.toString();
	}

    @Override
	public FeatureType getType() {
		return FeatureType.ANALYTICS;
	}

	@Override
	public boolean execute() {
		Log.i("AnalyticsFeature", "Feature:" + this.getClass().getName() + "--" + toString());

        Log.d("AnalyticsFeature", "" + SessionManager.getInstance().getSessionId());

        // Ensures ConfigManager always receives a map and that the scene-end case can add its
        // parent key.
        if (kvs == null) {
            kvs = new HashMap<String, String>();
        }

		switch (action) {
            case 1:
                // The fragment name wins when it is present. For example, activity "Main" with
                // fragment "Home" starts scene "Home", and the scene end must use the same pair
                // for findScene to match it.
                String sceneName = TextUtils.isEmpty(fragmentName) ? activityName : fragmentName;
                LogSwitch.getInstance().beginScene(SceneData.create(sceneName));
                return true;
            case 2:
                String name = null;
                if (TextUtils.isEmpty(fragmentName)) {
                    name = activityName;
                } else {
                    name = fragmentName;
                    kvs.put("parent", activityName);
                }

                // With no started scene of that name, nothing is written.
                SceneData scene = LogSwitch.getInstance().findScene(name);
                if (scene == null) {
                    Log.d("AnalyticsFeature", "hasn't a SceneData in same name -- "+activityName+"|"+fragmentName);
                    return false;
                }

                // The scene is closed before the insert, so it stays closed even if the row is not
                // written.
                LogSwitch.getInstance().endScene(scene);

                ContentValues values = new ContentValues();
                values.put("action_type", action);
                values.put("content", ConfigManager.getInstance().buildSceneContent(scene, kvs).toString());

                long rowId = DatabaseManager.getInstance().insert(values, DatabaseStore.getTableName());
                if (rowId != -1) {
                    Log.d("AnalyticsFeature", "insert row " + rowId);
                    return true;
                }
                // a failed insert falls through to the event case
			case 3:
                // After a failed scene insert this code runs with action still 2, so the row has
                // action_type 2 and event content.
                values = new ContentValues();
                values.put("action_type", action);
                values.put("content", ConfigManager.getInstance().buildEventContent(activityName, kvs, params).toString());
                rowId = DatabaseManager.getInstance().insert(values, DatabaseStore.getTableName());
                if (rowId != -1) {
                    Log.d("AnalyticsFeature", "insert row " + rowId);
                    return true;
                }

				break;
			case 4:
                values = new ContentValues();
                values.put("action_type", action);

                // Stays -1 when fewer than two params exist, and in that case no content is built.
                int errCode = -1;
                if (params != null && params.length >= 2) {
                    try {
                        // For example, params {"timeout", "504"} give code 504 with message
                        // "timeout". A non-numeric code returns false without writing anything.
                        errCode = Integer.valueOf(params[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return false;
                    }
                    values.put("content", ConfigManager.getInstance().buildErrorContent(activityName, errCode, params[0], kvs).toString());
                }

                // With fewer than two params, the row is still inserted, with only action_type.
                rowId = DatabaseManager.getInstance().insert(values, DatabaseStore.getTableName());
                if (rowId != -1) {
                    Log.d("AnalyticsFeature", "insert row " + rowId);
                    return true;
                }
				break;
            default:
                break;
        }


		// Reached by unhandled actions and by failed event or error inserts.
		return false;
	}

	/**
	 * Used only for the text from toString.
	 */
	private String toActionName(int action) {
		String actionName = null;
		switch (action) {
			case 0:
				actionName = "ACTION_START_UP";
				break;
			case 1:
				actionName = "ACTION_SCENE_BEGIN";
				break;
			case 2:
				actionName = "ACTION_SCENE_END";
				break;
			case 3:
				actionName = "ACTION_EVENT";
				break;
			case 4:
				actionName = "ACTION_ERROR";
				break;
			case 5:
				actionName = "ACTION_CRASH";
				break;
			case 6:
				actionName = "ACTION_ONLINE_CONFIG";
				break;
			case 7:
				actionName = "ACTION_CLIENT_DATA";
				break;
			case 8:
				actionName = "ACTION_BATCH_UPLOAD";
				break;
			case 9:
				actionName = "ACTION_TAG";
				break;
			case 10:
				actionName = "ACTION_APPUPDATE";
				break;
			case 11:
				actionName = "ACTION_LOG_CONFIG";
				break;
			case 12:
				actionName = "ACTION_OLDDATA_UPLOAD";
				break;
			default:
				actionName = "Unknown";
				break;
		}
		return actionName;
	}

    public static class AnalyticsFeatureBuilder {

        /**
         * Defaults to 0, which execute does not handle, so a builder made without setAction
         * produces a feature that returns false.
         */
        private int action;
        private HashMap<String, String> kvs;
        private String[] params;

        private String activityName;
        private String fragmentName;

        public AnalyticsFeatureBuilder() {
            super();
        }

        public AnalyticsFeatureBuilder(String activityName) {
            this.activityName = activityName;
        }

        public AnalyticsFeatureBuilder setSceneName(String fragmentName) {
            this.fragmentName = fragmentName;
            return this;
        }

        public AnalyticsFeatureBuilder setAction(int action) {
            this.action = action;
            return this;
        }

        public AnalyticsFeatureBuilder setParams(HashMap<String, String> kvs) {
            // The clone keeps the caller's later edits out of this builder, and null stays null.
            this.kvs = kvs == null ? kvs : (HashMap<String, String>) kvs.clone();
            return this;
        }

        public AnalyticsFeatureBuilder setEventType(String firstParam) {
            if (this.params == null) {
                // Each slot setter creates the five-slot array if it is missing, so the setters
                // can be called in any order.
                this.params = new String[5];
            }
            this.params[0] = firstParam;
            return this;
        }

        public AnalyticsFeatureBuilder setEventId(String secondParam) {
            if (this.params == null) {
                this.params = new String[5];
            }
            this.params[1] = secondParam;
            return this;
        }

        public AnalyticsFeatureBuilder setCategory(String thirdParam) {
            if (this.params == null) {
                this.params = new String[5];
            }
            this.params[2] = thirdParam;
            return this;
        }

        public AnalyticsFeatureBuilder setFourthParam(String fourthParam) {
            if (this.params == null) {
                this.params = new String[5];
            }
            this.params[3] = fourthParam;
            return this;
        }

        public AnalyticsFeatureBuilder setValue(String fifthParam) {
            if (this.params == null) {
                this.params = new String[5];
            }
            this.params[4] = fifthParam;
            return this;
        }

        /**
         * An event's (action 3) label goes to the fourth slot. Otherwise (an error's message and
         * code) replaces the whole array, including slots set earlier; null or empty input keeps
         * the current one. Its length bounds the slot setters called afterwards.
         */
        public AnalyticsFeatureBuilder setLabels(String... params) {
            // Depends on setAction having run first; with the no-argument constructor, action is
            // still 0 here and the array is replaced instead.
            if (action == 3) {
                return setFourthParam(params == null || params.length == 0 ? null : params[0]);
            }
            if (params != null && params.length > 0) {
                this.params = params;
            }

            return this;
        }

        public AnalyticsFeature build() {
            // The params array and the map are passed by reference, so builder calls made after
            // build still reach the feature.
            return new AnalyticsFeature(this);
        }

    }

}
