/*
 * Collects account error-code models in one shared in-memory list. When a model for node
 * "responseFromJSSDK" or "userInfoFromServer" arrives with a non-null error map, the whole
 * collected list is serialized to JSON, emptied and handed to a background task. That task parses
 * the JSON back, adds a "network" entry to each model's error map through NetworkInfoResolver,
 * reverses the order and, on completion, sends the result as an error event through
 * AnalyticsTracker. A "userInfoFromServer" model without an error map simply discards what was
 * collected.
 */
package app.core;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavivik.account.bi.AccountBIErrorCodeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountErrorReporter {
    /**
     * Volatile so that, under the double-checked lock in getInstance, other threads see a fully
     * constructed instance.
     */
    private volatile static AccountErrorReporter instance;

    /**
     * Grows with every non-null report until one of the dispatch cases clears it; other node names
     * leave it accumulating.
     */
    private List<AccountBIErrorCodeModel> errorModels = new ArrayList<>();


    public static AccountErrorReporter getInstance() {
        if (instance == null) {
            synchronized (AccountErrorReporter.class) {
                if (instance == null) {
                    instance = new AccountErrorReporter();
                }
            }
        }
        return instance;
    }

    private AccountErrorReporter() {
    }

    /**
     * Null models are ignored. Any other model is appended before dispatch, so the model that
     * triggers an upload is itself the last entry of the serialized batch.
     */
    public void report(AccountBIErrorCodeModel model, @Nullable ResultCallback<String> networkErrorCallback) {
        if (null == model) {
            return;
        }

        if (errorModels != null) {
            errorModels.add(model);
        }

        dispatch(model, networkErrorCallback);
    }

    private void dispatch(AccountBIErrorCodeModel model, @Nullable ResultCallback<String> networkErrorCallback) {
        if (TextUtils.equals(model.getNodeName(), "responseFromJSSDK") && model.getErrorInfoMap() != null) {
            // Serializing before clearModels keeps this batch in the JSON snapshot while the list
            // starts empty for later reports.
            String modelJson = GsonUtils.toJsonSafe(errorModels);
            clearModels();
            uploadErrors(modelJson, networkErrorCallback);
        } else if (TextUtils.equals(model.getNodeName(), "userInfoFromServer") && model.getErrorInfoMap() != null) {
            String modelJson = GsonUtils.toJsonSafe(errorModels);
            clearModels();
            uploadErrors(modelJson, networkErrorCallback);
        } else if (TextUtils.equals(model.getNodeName(), "userInfoFromServer") && model.getErrorInfoMap() == null) {
            // A "userInfoFromServer" model with no error map drops the batch, including itself,
            // without uploading.
            clearModels();
        }
    }

    private void clearModels() {
        if (errorModels != null) {
            errorModels.clear();
        }
    }

    private void uploadErrors(String modelJson, @Nullable final ResultCallback<String> networkErrorCallback) {
        // The JSON string is the task argument; the value doInBackground returns is what
        // onPostExecute receives.
        AsyncTaskRunner.execute(new BackgroundTask(modelJson) {
            @Override
            protected Object doInBackground(Object json) {
                return processErrors((String) json);
            }

            @Override
            protected void onPostExecute(Object json) {
                sendResult((String) json);
            }

            //更新网络接口错误信息, 并按逆序重新序列化
            protected String processErrors(String json) {
                String result = null;
                try {
                    // Edits work on models rebuilt from the JSON, not on the instances that were
                    // passed to report.
                    List<AccountBIErrorCodeModel> models = (List<AccountBIErrorCodeModel>) GsonUtils
                            .fromJsonTypeSafe(json, new TypeReference<List<AccountBIErrorCodeModel>>() {
                            }.getType());
                    for (AccountBIErrorCodeModel item : models) {
                        if (item.getErrorInfoMap() != null) {
                            // Models with a null error map get no "network" entry; the caller's
                            // callback is passed to the resolver once per such model.
                            item.getErrorInfoMap().put("network", NetworkInfoResolver.resolve(item, networkErrorCallback));
                        }
                    }
                    // The list was appended in report order, so reversing it puts the triggering
                    // model first: reports A, B, C upload as C, B, A.
                    Collections.reverse(models);
                    result = GsonUtils.toJsonSafe(models);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            protected void sendResult(String json) {
                // Null or empty JSON is not sent, but the log line below is written in both cases.
                if (!TextUtils.isEmpty(json)) {
                    AnalyticsTracker.getInstance().send(BiEventType.ERROR, "com.quavivik.account.h5", String.valueOf(112), json);
                }
                Logger.e("com.quavivik.account.h5112" + json);
            }
        });
    }
}
