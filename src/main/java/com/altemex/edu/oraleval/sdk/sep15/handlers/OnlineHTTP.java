/*
 * Runs one online evaluation session over HTTP as a small state machine driven by delayed messages
 * on the handler returned by the engine. Entering connecting opens the upload and polls the
 * connection every 100 ms; sendingVoice pushes newly stored opus chunks every 350 ms until a
 * result is requested; gettingResult sends what remains, flushes, and polls the response every 200
 * ms. Each failure records an SDKError on the shared Context and moves to stopped, which posts
 * either the error or the result with its audio URL to Arbitrator. The stopped flag, set by that
 * final state or by reset, makes later messages and external events be ignored.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import au.com.ds.ef.StatefulContext;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Pattern;

import app.core.AccountApiClient;
import app.core.AppLogger;
import app.core.EventDispatcher;
import app.core.HttpVoiceThread;
import app.core.IntStreamCodec;
import app.core.MessageHandler;
import app.core.MultipartUploader;
import app.core.Named;
import app.core.OralEvalEngine;
import app.core.StateFlowBuilder;
import app.core.StateHandler;
import app.core.StateMachine;

public class OnlineHTTP implements EventDispatcher {
    /**
     * Points at the most recently constructed instance; the constructor overwrites it each time.
     */
    public static OnlineHTTP INSTANCE;
    /**
     * Negative codes carried inside SDKError to tell which phase failed: connecting, fetching the
     * result, or sending voice.
     */
    public static final int ERROR_CONNECT = -7;
    public static final int ERROR_GET_RESULT = -8;
    public static final int ERROR_SEND_VOICE = -9;
    /**
     * Message codes for the handler loop; each scheduled message re-arms itself with a delay until
     * its phase ends.
     */
    final static int MSG_GET_RESULT = 1;
    final static int MSG_CHECK_CONNECT = 3;
    final static int MSG_POLL_RESULT = 5;
    final static int MSG_SEND_VOICE = 6;
    final static String TAG = "OnlineHttp";
    final static int MS_PER_SECOND = 1000;
    /**
     * Polling delays in milliseconds; the attempt counters below are multiplied by these to
     * estimate elapsed time.
     */
    final static int SEND_VOICE_INTERVAL_MS = 350;
    final static int RESULT_POLL_INTERVAL_MS = 200;
    final static int CONNECT_POLL_INTERVAL_MS = 100;
    /**
     * Once true, queued messages and external events are dropped, so nothing runs after the
     * session ends or is reset.
     */
    boolean stopped = false;
    /**
     * Number of unsuccessful connection checks so far; never reset within one instance.
     */
    int connectAttempts = 0;
    /**
     * Number of unsuccessful result polls so far, compared against the stop timeout.
     */
    int stopPollCount = 0;

    @Override
    public void onEvent(Enum e, HashMap d) {
        handleExternalEvent((ExternalEvents) e, (HashMap<String, Object>) d);
    }

    public enum ExternalEvents {
        eGetResult,
    }

    /**
     * A result request only sets a flag and fires getResult; the sending loop also checks that
     * flag, so a request that arrives while still connecting is still honoured once sendingVoice
     * begins.
     */
    public void handleExternalEvent(ExternalEvents e, HashMap<String, Object> d) {
        if (stopped) return;
        AppLogger.INSTANCE.i(TAG, "to handle external event:" + e);
        if (ExternalEvents.eGetResult.equals(e)) {
            context.needResult(true);
            context.safeTrigger(Events.getResult);
        } else {
            AppLogger.INSTANCE.e(TAG, "unhandled event:" + e);
        }

    }

    @Override
    public void reset() {
        // Setting the flag first makes the message handler discard any delayed messages still
        // queued after the HTTP thread is shut down.
        stopped = true;
        context.deinit();
    }

    /**
     * Triggers for the transitions built in the constructor; each failure event leads straight to
     * stopped.
     */
    public enum Events implements AccountApiClient {
        connectFailed,
        connectOK,
        sendVoiceFailed,
        getResult,
        gotResult,
        getResultFailed,
    }

    public enum States implements Named {
        connecting,
        sendingVoice,
        gettingResult,
        stopped,
    }

    Handler handler;

    public OnlineHTTP(final OralEvalEngine engine, final String url) {
        Log.i(TAG, "new " + getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        OnlineHTTP.INSTANCE = this;
        // All phase work runs in this handler's messages, so state transitions fired from here
        // happen on the handler's thread.
        handler = engine.startEvaluation(this.getClass().getSimpleName(), new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (stopped) {
                    AppLogger.INSTANCE.e(TAG, "received message " + msg.what + " after handler stopped");
                    return;
                }
                try {
                    switch (msg.what) {

                        case MSG_SEND_VOICE:
                            // An exception already reported by the HTTP thread ends sending before
                            // any more chunks are queued.
                            SDKError se = context.hasError();
                            if (se != null) {
                                context.setLastError(se);
                                context.trigger(Events.sendVoiceFailed);
                            } else {
                                se = context.toSendVoice();
                                if (se != null) {
                                    context.setLastError(se);
                                    context.trigger(Events.sendVoiceFailed);
                                } else {
                                    // After each successful batch, the loop either moves on to
                                    // getting the result or schedules the next batch 350 ms later.
                                    if (context.isNeedResult()) {
                                        context.trigger(Events.getResult);
                                    } else {
                                        handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, SEND_VOICE_INTERVAL_MS);
                                    }
                                }
                            }
                            break;
                        case MSG_CHECK_CONNECT:
                            boolean isConnected = false;
                            try {
                                // An exception while checking is a connect failure at once, with
                                // no retry.
                                isConnected = context.isConnected();
                            } catch (Exception e) {
                                context.setLastError(new SDKError(SDKError.Category.Network, ERROR_CONNECT, e));
                                context.trigger(Events.connectFailed);
                                return;
                            }
                            if (isConnected) {
                                context.trigger(Events.connectOK);
                            } else {
                                // With a connect timeout of 3000 ms, checks run at attempts 0
                                // through 29, and the check at attempts 30 gives 30 * 100 >= 3000
                                // and fails, so 31 checks in all.
                                if (connectAttempts * CONNECT_POLL_INTERVAL_MS >= engine.getConfig().getConnectTimeout()) {
                                    context.setLastError(new SDKError(SDKError.Category.Network,
                                            ERROR_CONNECT, new RuntimeException("connect timeout " + connectAttempts * CONNECT_POLL_INTERVAL_MS)));
                                    context.trigger(Events.connectFailed);
                                } else {
                                    connectAttempts++;
                                    handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_POLL_INTERVAL_MS);
                                }
                            }
                            break;

                        case MSG_GET_RESULT:
                            context.trigger(Events.getResult);
                            break;

                        case MSG_POLL_RESULT:
                            // tryFetchResult returns true both on a result and on an error, so
                            // gotResult also ends the session on error and stopped sorts the two
                            // cases out by lastError.
                            if (context.tryFetchResult()) {
                                context.trigger(Events.gotResult);
                            } else {
                                // With stopTimeout 3000 ms the poll fails once stopPollCount
                                // reaches 16, since 16 * 200 = 3200 > 3000; counts up to 15
                                // reschedule.
                                if (context.isStopTimeout(stopPollCount * RESULT_POLL_INTERVAL_MS)) {
                                    context.setLastError(new SDKError(SDKError.Category.Network,
                                            ERROR_GET_RESULT,
                                            new RuntimeException("stop timeout in " + stopPollCount * RESULT_POLL_INTERVAL_MS)));
                                    context.trigger(Events.getResultFailed);
                                } else {
                                    stopPollCount++;
                                    handler.sendEmptyMessageDelayed(MSG_POLL_RESULT, RESULT_POLL_INTERVAL_MS);
                                }
                            }
                            break;

                        default:
                            AppLogger.INSTANCE.w(TAG, "unknown msg " + msg.what);
                    }
                } catch (Exception e) {
                    AppLogger.INSTANCE.e(TAG, "process message " + msg.what, e);
                }
            }
        });

        try {
            // If the context cannot be built, a Device error is posted and the constructor returns
            // before the state machine is created or started.
            context = new Context();
        } catch (Exception e) {
            SDKError se = new SDKError(SDKError.Category.Device, -1003, e);
            Arbitrator.instance.post(Arbitrator.ExternalEvents.exOnlineHttpError,
                    IntStreamCodec.singletonMap(se, "error"));
            return;
        }

        // connecting leads to sendingVoice on connectOK, then to gettingResult on getResult, then
        // to stopped on gotResult or getResultFailed; connectFailed and sendVoiceFailed end in
        // stopped from their states.
        stateMachine = StateFlowBuilder.<Context>create(States.connecting)
                .addTransitions(

                        StateFlowBuilder.on(Events.connectOK).to(States.sendingVoice)
                                .then(StateFlowBuilder.on(Events.getResult).to(States.gettingResult)
                                                .then(StateFlowBuilder.on(Events.gotResult).toEnd(States.stopped),
                                                        StateFlowBuilder.on(Events.getResultFailed).toEnd(States.stopped)),
                                        StateFlowBuilder.on(Events.sendVoiceFailed).toEnd(States.stopped)),
                        StateFlowBuilder.on(Events.connectFailed).toEnd(States.stopped)
                );

        stateMachine.setHandler(States.connecting, new StateHandler() {

            @Override
            public void onEnter(StatefulContext ctx) throws Exception {
                enterConnecting((Context) ctx);
            }

            public void enterConnecting(Context ctx) throws Exception {
                AppLogger.INSTANCE.d(TAG, "SM>>" + States.connecting.toString());
                // A fresh random session id is generated for each connection; the text from the
                // config also sets the stop timeout inside toConnect.
                SDKError se = ctx.toConnect(url, engine.getAudioPath(), engine.getSentenceId(), engine.getConfig().getHost(), UUID.randomUUID().toString(),
                        engine.getRefText(), engine.getConfig().getText(),
                        engine.getConfig().getAppKey());
                if (se != null) {
                    ctx.setLastError(se);
                    ctx.trigger(Events.connectFailed);
                } else {
                    // The first connection check is delayed by one poll interval instead of
                    // running at once.
                    handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_POLL_INTERVAL_MS);
                }
            }
        });

        stateMachine.setHandler(States.sendingVoice, new StateHandler() {

            @Override
            public void onEnter(StatefulContext ctx) throws Exception {
                enterSendingVoice((Context) ctx);
            }

            public void enterSendingVoice(Context ctx) throws Exception {
                AppLogger.INSTANCE.d(TAG, "SM>>" + States.sendingVoice.toString());
                handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, SEND_VOICE_INTERVAL_MS);
            }
        });

        stateMachine.setHandler(States.gettingResult, new StateHandler() {

            @Override
            public void onEnter(StatefulContext ctx) throws Exception {
                enterGettingResult((Context) ctx);
            }

            public void enterGettingResult(Context ctx) throws Exception {
                AppLogger.INSTANCE.d(TAG, "SM>>" + States.gettingResult.toString());
                // Dropping the pending send message stops the 350 ms loop, so the final batch
                // below is the last one sent.
                handler.removeMessages(MSG_SEND_VOICE);
                // Remaining chunks are sent before the flush so that no stored audio is left out
                // of the request.
                SDKError se = ctx.toSendVoice();
                if (se == null) {
                    try {
                        ctx.toStop();
                    } catch (Exception e) {
                        se = new SDKError(SDKError.Category.Network, ERROR_SEND_VOICE, e);
                    }
                }
                if (se != null) {
                    ctx.setLastError(se);
                    ctx.trigger(Events.getResultFailed);
                    return;
                }
                handler.sendEmptyMessageDelayed(MSG_POLL_RESULT, RESULT_POLL_INTERVAL_MS);
            }
        });

        stateMachine.setHandler(States.stopped, new StateHandler() {

            @Override
            public void onEnter(StatefulContext ctx) throws Exception {
                enterStopped((Context) ctx);
            }

            public void enterStopped(Context ctx) throws Exception {
                AppLogger.INSTANCE.d(TAG, "SM>>" + States.stopped.toString());
                // Marking stopped here makes any message still queued for an earlier phase be
                // ignored.
                stopped = true;
                // An error is reported alone and the method returns, so the result event is posted
                // only when no error was recorded.
                if (ctx.getLastError() != null) {
                    AppLogger.INSTANCE.e(TAG, "error:" + ctx.getLastError(), ctx.getLastError().exception);
                    Arbitrator.instance.post(Arbitrator.ExternalEvents.exOnlineHttpError,
                            IntStreamCodec.singletonMap(ctx.getLastError(), "error"));
                    return;
                } else if (ctx.getResult() == null) {
                    AppLogger.INSTANCE.w(TAG, "nor error neither result");
                    Arbitrator.instance.post(Arbitrator.ExternalEvents.exOnlineHttpError,
                            IntStreamCodec.singletonMap(new SDKError(SDKError.Category.Network,
                                    ERROR_GET_RESULT, new RuntimeException("nor error neither result")), "error"));
                }
                AppLogger.INSTANCE.i(TAG, "result:" + ctx.getResult());
                // The result map also carries the audio URL built in tryFetchResult.
                HashMap<String, Object> rst = IntStreamCodec.singletonMap(ctx.getResult(), "result");
                rst.put("url", ctx.getURL());
                Arbitrator.instance.post(Arbitrator.ExternalEvents.exOnlineHttpResult, rst);
            }
        });
        stateMachine.start(context);
    }

    Context context;
    StateMachine<Context> stateMachine;

    /**
     * Holds the HTTP thread, the send position in the opus store, the stop timeout and the outcome
     * shared by all states and messages.
     */
    static class Context extends StatefulContext {
        static Pattern IP4 = Pattern.compile("([0-9.]+){4}");
        HttpVoiceThread _http;
        private boolean _needResult;
        private String _result;
        private String _mp3URL;

        public SDKError getLastError() {
            return lastError;
        }

        public void setLastError(SDKError lastError) {
            this.lastError = lastError;
        }

        /**
         * The first failure seen by a phase is stored here and read by the stopped state to decide
         * what to post.
         */
        SDKError lastError;

        boolean isStopTimeout(int ms) {
            // Strict comparison: a poll at exactly the timeout still reschedules.
            return ms > stopTimeout;
        }

        SDKError toSendVoice() {
            try {
                // Drains every chunk from the saved index up to the store's current size; with
                // size 5 and index 3, chunks 3 and 4 are sent and the index becomes 5, so each
                // chunk is sent once across calls.
                ArrayList<byte[]> voices = new ArrayList<>(Store.instance.opus.size() - _nextOpusIdx);
                while (_nextOpusIdx < Store.instance.opus.size()) {
                    // Each chunk is fetched for the onlineHttp consumer of the shared store.
                    byte[] content = Store.instance.opus.get(_nextOpusIdx, Store.Consumer.onlineHttp);
                    voices.add(content);
                    _nextOpusIdx++;
                }
                _http.sendVoices(voices);
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERROR_SEND_VOICE, e);
            }
            return null;
        }

        void toStop() throws SDKErrorException {
            _http.sendFlush();
        }

        SDKError toConnect(String url, String filePath, String sentenceId, String host, String sessionId, String refText, String text, String key) {
            // Rounds the text length up to whole tens and gives one second per ten characters: 25
            // characters give (25 + 9) / 10 = 3, so 3000 ms; empty text gives 0 ms.
            stopTimeout = (text.length() + 9) / 10 * MS_PER_SECOND;
            try {
                // The uploader gets 10 000 ms and stopTimeout plus 1 000 ms, and the sentence id
                // takes the place of the host when the host is empty.
                MultipartUploader m = MultipartUploader.create(
                        10 * MS_PER_SECOND,
                        stopTimeout + MS_PER_SECOND,
                        TextUtils.isEmpty(host) ? sentenceId : host,
                        refText,
                        text,
                        key,
                        sessionId);
                _http = new HttpVoiceThread(url);
                // The HTTP thread is assigned before connecting, so deinit can shut it down even
                // if the connect call throws.
                _http.connect(m);
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERROR_CONNECT, e);
            }
            return null;
        }


        boolean isConnected() throws IOException {
            return _http.isConnected();
        }


        int _nextOpusIdx;
        int stopTimeout;

        Context() {
            super("cOnlineHttp");
        }

        public void needResult(boolean need) {
            _needResult = need;
        }

        public boolean isNeedResult() {
            return _needResult;
        }

        public void deinit() {
            // Checking for null lets deinit run when connect never happened, and clearing the
            // field makes a second call do nothing.
            if (null != _http) {
                _http.shutdown();
                _http = null;
            }
        }

        /**
         * @return true to stop polling http
         */
        public boolean tryFetchResult() {
            // Every outcome is read from the map filled by the HTTP thread: an exception, an error
            // message, the result text, a URL and a status code.
            SDKError se = (SDKError) _http.getResults().get("exception");
            final String message = (String) _http.getResults().get("error");
            final String result = (String) _http.getResults().get("result");
            final String url = (String) _http.getResults().get("url");
            final Integer status = (Integer) _http.getResults().get("code");
            // A missing status counts as 0 and is treated like 200, meaning no failure yet.
            final int code = (null == status) ? 0 : status;

            if (se != null) {
                setLastError(se);
                return true;
            } else if (HttpURLConnection.HTTP_OK == code || 0 == code) {
            } else if (code == 501) {
                setLastError(new SDKError(SDKError.Category.Unknown_word, ERROR_GET_RESULT,
                        new RuntimeException("http code:" + code + " message:" + message)));
                return true;
            } else {
                setLastError(new SDKError(SDKError.Category.Network, ERROR_GET_RESULT,
                        new RuntimeException("http code:" + code + " message:" + message)));
                return true;
            }

            // An empty result with a good status means the response is not ready, so polling
            // continues.
            if (!TextUtils.isEmpty(result)) {
                setResult(result);
                // The stored URL is the audio URL built from the raw URL, which the stopped state
                // posts with the result.
                setURL(Response.buildAudioUrl(url));
                return true;
            } else {
                return false;
            }
        }

        public void setURL(String mp3URL) {
            _mp3URL = mp3URL;
        }

        public String getURL() {
            return _mp3URL;
        }

        void setResult(String result) {
            _result = result;
        }

        String getResult() {
            return _result;
        }

        public SDKError hasError() {
            // Reads the same exception entry as tryFetchResult, so send and poll phases see the
            // same failure.
            return (SDKError) _http.getResults().get("exception");
        }
    }

}
