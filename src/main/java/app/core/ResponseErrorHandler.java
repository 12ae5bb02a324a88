/*
 * Decides how the app reacts to a failed API response. It shows toasts or dialogs, may rewrite the
 * response's code or message, and returns true when the failure counts as handled. Messages for
 * known codes come from a JSON list of StatusCode read from an asset on a background task at
 * construction. That list is kept in a static map shared by every instance, so lookups made before
 * loading finishes find nothing. onStatusChanged checks HTTP 400 first, then the special codes in
 * a fixed order, and then the loaded table.
 */
package app.core;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.apimodel.StatusCode;
import com.quavivik.hshttp.R;
import com.quavivik.hsinterface.http.AbsRequestData;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.http.HttpStatus;

public class ResponseErrorHandler implements ApiStatusMonitor<AbsRequestData> {

    /**
     * Codes that get a dialog instead of a toast in onStatusChanged: the first dialog offers a
     * bind button that starts login, the second has only a confirm button.
     */
    private static final int ERROR_BIND_REQUIRED = -8197;
    private static final int ERROR_CONFIRM = -16396;

    private CommonDialog dialog;
    private CommonDialog loginDialog;

    /**
     * Time of the last no-network toast in milliseconds; it starts at 0, so the first toast always
     * shows.
     */
    private long lastNoNetworkToast;
    private static final long NO_NETWORK_TOAST_INTERVAL = 10000;

    /**
     * Static, so codes loaded by any instance are shared, and a later file's entries overwrite
     * earlier ones that have the same code.
     */
    private static HashMap<Integer, StatusCode> statusCodes = new HashMap<>();

    public ResponseErrorHandler(String statusCodeFilePath) {

        final AssetManager assets = AppContext.getInstance().getContext().getAssets();
        // Loading runs off the calling thread; until it finishes, findStatusCode returns
        // StatusCode.NULL for every code.
        AsyncTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = assets.open(statusCodeFilePath);
                    String statusCodeText = StringUtils6.readString(is);

                    // The anonymous subclass captures the generic list type, so the JSON parser
                    // can build StatusCode elements.
                    Type type = new TypeReference<ArrayList<StatusCode>>() {
                    }.getType();
                    ArrayList<StatusCode> codes = JSONHammer.instance.fromJsonString(statusCodeText, type);

                    // An empty list leaves the map unchanged; duplicate codes within the file keep
                    // the last entry.
                    if (!ListUtils.isEmpty(codes)) {
                        for (StatusCode item : codes) {
                            ResponseErrorHandler.statusCodes.put(item.getCode(), item);
                        }
                    }
                } catch (IOException ex) {
                    // A missing or unreadable asset is only logged, and the handler then runs with
                    // no known codes.
                    ex.printStackTrace();
                } finally {
                    // Closes the stream on every path; closeQuietly accepts the null left when
                    // open fails.
                    IOUtils.closeQuietly(is);
                }
            }
        });
    }

    @Override
    public boolean onStatusChanged(AbsRequestData response, int statusCode) {
        // An HTTP 400 is treated as an invalid token and handled before the response code is
        // looked at.
        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
            ToastUtil.show(R.string.token_valid);
            return true;
        }

        // no network
        if (response.getCode() == -3) {
            // The toast is rate-limited, but the no-network message is set on every such response.
            showNoNetworkToast();
            response.setMessage(HSBaseApplication.getInstance().getResources().getString(R.string.no_network));
            return true;
        }

        // -1 counts as handled with no feedback. A code of 0 is turned into -1 below but still
        // goes through the remaining checks in this call.
        if (response.getCode() == -1) {
            return true;
        }

        if (response.getCode() == 0) {
            response.setCode(-1);
        }

        // With no stored access token a login dialog is offered; otherwise a re-login dialog is
        // shown whose button logs out.
        if (response.getCode() == -8195) {
            String accessToken = AppContext.getInstance().getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                showLoginDialog();
            } else {
                showReloginDialog();
            }

            return true;
        }

        StatusCode status = findStatusCode(response.getCode());
        // The table text replaces the message when the code is known, or when the response has no
        // message. For example, unknown code 5 with an empty message gets StatusCode.NULL's
        // description.
        if (status != StatusCode.NULL || TextUtils.isEmpty(response.getMessage())) {
            response.setMessage(status.getDes());
        }

        if (ERROR_BIND_REQUIRED == response.getCode()) {
            // With no foreground activity no dialog can be shown, so the error is returned as
            // unhandled.
            if (HSBaseApplication.getInstance().getTopActivity() == null) {
                return false;
            }

            // Reuses the single dialog field; each button listener dismisses whatever dialog that
            // field holds when it is clicked.
            dialog = new CommonDialog(HSBaseApplication.getInstance().getTopActivity());
            dialog.setTitleText(status.getDes());
            dialog.setLeftButtonRes(R.string.cancel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButtonRes(R.string.goto_bind, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AccountManager3.getInstance().login(HSBaseApplication.getInstance().getTopActivity(), null);
                    dialog.dismiss();
                }
            });

            dialog.show();
            return true;
        } else if (ERROR_CONFIRM == response.getCode()) {
            if (HSBaseApplication.getInstance().getTopActivity() == null) {
                return false;
            }

            dialog = new CommonDialog(HSBaseApplication.getInstance().getTopActivity());
            dialog.setTitleText(status.getDes());
            dialog.hideLeftButton();
            dialog.setRightButtonRes(R.string.confirm, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            return true;
        } else if (status != StatusCode.NULL) {
            ToastUtil.show(status.getDes());
            return true;
        } else {
            // For an unknown code on a BaseRequestData, the handler toasts its message, or shows
            // the no-network toast when the message is empty. Other response types fall through to
            // false.
            if (response instanceof BaseRequestData) {
                String errorMessage = response.getMessage();
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.show(errorMessage);
                } else {
                    showNoNetworkToast();
                }
                return true;
            }
        }

        return false;
    }

    private void showReloginDialog() {
        // Skips when a login dialog is already showing, so a burst of expired-session responses
        // shows only one dialog.
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }

        if (HSBaseApplication.getInstance().getTopActivity() == null) {
            return;
        }
        loginDialog = new CommonDialog(HSBaseApplication.getInstance().getTopActivity());
        loginDialog.setTitle(R.string.account_invalid);
        loginDialog.setRightButton(AppContext.getInstance().getContext().getString(R.string.re_login), new OnClickListener() {

            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
                AccountManager3.getInstance().logout();
            }
        });
        // Not cancelable, so the dialog only closes through the re-login button.
        loginDialog.setCancelable(false);
        loginDialog.show();
    }

    private void showLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }

        if (HSBaseApplication.getInstance().getTopActivity() == null) {
            return;
        }

        // Shares loginDialog with showReloginDialog, so at most one of the two dialogs is showing
        // at a time.
        loginDialog = new CommonDialog(HSBaseApplication.getInstance().getTopActivity());
        loginDialog.setTitle(R.string.account_need_login);
        loginDialog.setRightButton(AppContext.getInstance().getContext().getString(R.string.goto_login), new OnClickListener() {

            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
                AccountManager3.getInstance().login(HSBaseApplication.getInstance().getTopActivity());
            }
        });
        loginDialog.setCancelable(false);
        loginDialog.show();
    }

    private StatusCode findStatusCode(int code) {
        // Returns the StatusCode.NULL sentinel instead of null, so callers can call getDes without
        // a null check.
        StatusCode status = statusCodes.get(code);
        if (status == null) {
            return StatusCode.NULL;
        }
        return status;
    }

    private void showNoNetworkToast() {
        // For example, with the last toast at 5000 ms and now at 12000 ms, the interval of 7000 is
        // not over 10000, so no toast is shown and the timestamp stays.
        long interval = System.currentTimeMillis() - lastNoNetworkToast;
        if (interval > NO_NETWORK_TOAST_INTERVAL) {
            ToastUtil.show(R.string.no_network);
            lastNoNetworkToast = System.currentTimeMillis();
        }
    }
}
