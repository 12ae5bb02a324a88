/*
 * Runs one online oral-evaluation session over a non-blocking TCP socket as a linear state
 * machine. The steps are: resolve the host, connect, send a start request, stream queued opus
 * frames, then send a stop request and read the result. Every slow step is driven by delayed
 * messages on the engine's Handler, which poll the Context's non-blocking socket and trigger
 * either the next state's event or a failure event. Context holds all socket, buffer and timeout
 * state shared between the state actions and the message handler. Every path ends in the stopped
 * state, which reports either an error or the result and audio URL to Arbitrator.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import au.com.ds.ef.StatefulContext;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import app.core.AccountApiClient;
import app.core.AppLogger;
import app.core.BinaryBlob;
import app.core.EventDispatcher;
import app.core.IntStreamCodec;
import app.core.MessageHandler;
import app.core.Named;
import app.core.OralEvalEngine;
import app.core.PayloadChunk;
import app.core.StateAction;
import app.core.StateFlowBuilder;
import app.core.StateMachine;

/**
 * The static instance field points at the most recently constructed object; external events arrive
 * through onEvent, and only eGetResult is acted on.
 */
public class OnlinePriv implements EventDispatcher {

    /**
     * 网络情况不好，解析DNS超时或连接失败
     */
    public static final int ERR_CONNECT = -1;

    /**
     * 网络情况不好，开始评估请求发送失败
     */
    public static final int ERR_START = -2;

    /**
     * 网络情况不好，发送录音失败
     */
    public static final int ERR_SEND_VOICE = -3;

    /**
     * 网络情况不好，结束请求发送失败
     */
    public static final int ERR_STOP_WRITE = -4;

    /**
     * 网络情况不好，开始请求超时(客户端设置)
     */
    public static final int ERR_START_TIMEOUT = -5;

    /**
     * 网络情况不好，结束请求超时(客户端设置)
     */
    public static final int ERR_STOP_TIMEOUT = -6;

    /**
     * Message ids for the Handler; each poll message reschedules itself until its step completes,
     * fails or exceeds its time budget.
     */
    static final int MSG_GET_RESULT = 1;
    static final int MSG_DNS_POLL = 2;
    static final int MSG_CONNECT_POLL = 3;
    static final int MSG_START_POLL = 4;
    static final int MSG_STOP_POLL = 5;
    static final int MSG_SEND_VOICE = 6;
    static final int MSG_STOP = 7;
    /**
     * The stop budget is STOP_TIMEOUT_UNIT_MS and the start budget START_TIMEOUT_UNIT_MS per
     * started block of 10 script characters, computed in toStart; the start budget never drops
     * below DEFAULT_START_TIMEOUT_MS.
     */
    static final int STOP_TIMEOUT_UNIT_MS = 1000;
    static final int START_TIMEOUT_UNIT_MS = 500;
    static final int DEFAULT_START_TIMEOUT_MS = 1000;
    /**
     * Elapsed time in each poll is estimated as attempts times the poll delay, not measured by a
     * clock.
     */
    static final int POLL_DELAY_MS = 200;
    static final int DNS_POLL_DELAY_MS = 50;
    static final int CONNECT_POLL_DELAY_MS = 100;
    static final int SEND_VOICE_DELAY_MS = 350;
    static final String LOG_TAG = "OnlinePriv";
    /**
     * Overwritten by every constructor call, so it refers to the latest session.
     */
    public static OnlinePriv instance;
    /**
     * Set once the stopped state runs or reset is called; after that, external events and handler
     * messages are ignored.
     */
    boolean stopped = false;

    @Override
    public void onEvent(Enum event, HashMap eventData) {
        handleExternalEvent((ExternalEvents) event, eventData);
    }

    /**
     * Sets the need-result flag before triggering getResult, so a send-voice poll that runs in the
     * meantime also moves to gettingResult.
     */
    public void handleExternalEvent(ExternalEvents event, HashMap<String, Object> data) {

        if (stopped) {
            AppLogger.INSTANCE.info(LOG_TAG, "ignore evternal event:" + event);
            return;
        } else {
            AppLogger.INSTANCE.info(LOG_TAG, "to handle evternal event:" + event);
        }

        if (ExternalEvents.eGetResult.equals(event)) {
            c.needResult(true);
            c.safeTrigger(Events.getResult);
        } else {
            AppLogger.INSTANCE.error(LOG_TAG, "unhandled event:" + event);
        }
    }

    @Override
    public void reset() {
        // Marked before the socket is closed, so handler messages arriving later return early
        // instead of using the nulled channel.
        stopped = true;
        c.deinit();
    }

    /**
     * Internal events that drive the state machine; each failure event ends the flow in stopped.
     */
    public enum Events implements AccountApiClient {
        dnsFailed, dnsOK, connectFailed, connectOK, startOK, startFailed, sendVoiceFailed,
        getResult, gotResult, getResultFailed
    }

    public enum States implements Named {
        dnsing, connecting, starting, sendingVoice, gettingResult, stopped
    }

    public static enum ExternalEvents {
        eGetResult
    }

    static class Context extends StatefulContext {

        /**
         * Hosts that fully match this pattern skip the background lookup.
         */
        static Pattern IP4 = Pattern.compile("([0-9.]+){4}");
        /**
         * Holds at most one entry and may be written by the lookup thread; the concurrent map
         * makes that entry visible to the Handler thread that polls isDNSResolved.
         */
        final ConcurrentHashMap<String, SocketAddress> _addr = new ConcurrentHashMap<String, SocketAddress>(1);
        final boolean needDns;
        /**
         * Index of the next opus frame in the shared queue that has not yet been packed into a
         * packet.
         */
        int _nextOpusIdx;
        /**
         * Reused outgoing packet buffer; after stopSendVoice it is null until toStop puts the stop
         * packet in its place.
         */
        ByteBuffer _lastSendBB = ByteBuffer.allocate(1200);
        ByteBuffer _lastRecvBody = null;
        /**
         * Receive buffers: a fixed 8-byte header and a body sized from the header; both persist
         * across polls so partial reads resume where they left off.
         */
        ByteBuffer _lastRecvHead = ByteBuffer.wrap(new byte[8]);
        /**
         * True when the packet in _lastSendBB has been fully written; stopSendVoice clears it, and
         * toStop then reuses it to mean that the stop packet is fully written.
         */
        boolean _lastSendBBDone = true;
        /**
         * Voice packet whose write was still incomplete when sending stopped; toStop finishes it
         * before the stop packet.
         */
        ByteBuffer _pendingVoiceBB = null;
        SocketChannel _sc;
        /**
         * Millisecond budgets compared against attempts times POLL_DELAY_MS; toStart may raise
         * startTimeout and always sets stopTimeout.
         */
        int startTimeout = DEFAULT_START_TIMEOUT_MS;
        int stopTimeout;
        private String _mp3URL;
        SDKError lastError;
        private String _result;
        private boolean _needResult;


        Context(final String host, final int port) {
            super("cOnlinePriv");

            // A numeric host is stored at once, so the dnsing action finds it resolved and
            // triggers dnsOK without polling.
            if (IP4.matcher(host).matches()) {
                needDns = false;
                _addr.put(host, new InetSocketAddress(host, port));
            } else {
                needDns = true;
                // Building an InetSocketAddress from a name performs the lookup, so it runs off
                // the calling thread. If the name cannot be resolved, the constructor still stores
                // an unresolved address, and the failure then shows up when connecting.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            _addr.put(host, new InetSocketAddress(host, port));
                        } catch (Exception e) {
                            AppLogger.INSTANCE.error(LOG_TAG, "resolve dns", e);
                        }
                    }
                }).start();
            }
        }

        public SDKError getLastError() {
            return lastError;
        }

        public void setLastError(SDKError lastError) {
            this.lastError = lastError;
        }

        /**
         * True as soon as any address is stored, whether or not the lookup produced an IP.
         */
        boolean isDNSResolved() {
            return _addr.size() > 0;
        }

        /**
         * Makes a single write attempt on a non-blocking channel and reports whether the buffer is
         * drained; unsent bytes stay between position and limit for the next call. Example: with
         * limit 500 and 300 bytes written, it returns false with position 300.
         */
        public static boolean tryFullWrite(ByteChannel ch, ByteBuffer bb) throws IOException {
            int n = ch.write(bb);
            if (n > 0)
                AppLogger.INSTANCE.info(LOG_TAG, "wrote " + n + " bytes to network as required " + bb.limit());
            return bb.limit() == bb.position();
        }

        /**
         * Returns true once the buffer is full; a buffer that is already full reads nothing and
         * still returns true, which lets callers re-enter after a partial body read.
         */
        public boolean tryFullRead(ByteChannel ch, ByteBuffer bb) throws IOException {
            int n = ch.read(bb);
            if (n > 0)
                AppLogger.INSTANCE.info(LOG_TAG, "read " + n + " bytes from network");
            return bb.limit() == bb.position();
        }

        /**
         * The check is strict, so an elapsed estimate equal to the budget still counts as in time.
         */
        boolean isStartTimeout(int dt) {
            return dt > startTimeout;
        }

        boolean isStopTimeout(int dt) {
            return dt > stopTimeout;
        }

        /**
         * Reads the stop response incrementally. A null return means either still incomplete or
         * fully parsed, and callers tell these apart through the Response's parsed flag. Any
         * exception, including a failing header check, becomes ERR_STOP_TIMEOUT. The buffers are
         * left filled afterwards.
         */
        SDKError toReadStopResponse(Response rep) {
            try {
                if (!tryFullRead(_sc, _lastRecvHead)) {
                    return null;
                }
                // Runs on every poll, because a fresh Response is passed each time and needs the
                // header before the body length is known.
                rep.checkHeader(_lastRecvHead.array());

                // Allocated once per response, so a partially read body keeps its progress across
                // polls.
                if (_lastRecvBody == null) {
                    _lastRecvBody = ByteBuffer.wrap(new byte[rep.length]);
                }

                if (!tryFullRead(_sc, _lastRecvBody)) {
                    return null;
                }

                rep.parseBody(_lastRecvBody.array());
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERR_STOP_TIMEOUT, e);
            }

            return null;
        }

        /**
         * Same incremental read as the stop reader, but failures map to ERR_START_TIMEOUT, and
         * after a complete parse both buffers are reset so the stop response can be read into them
         * next.
         */
        SDKError toReadStartResponse(Response rep) {
            try {
                if (!tryFullRead(_sc, _lastRecvHead)) {
                    return null;
                }
                rep.checkHeader(_lastRecvHead.array());

                if (_lastRecvBody == null) {
                    _lastRecvBody = ByteBuffer.wrap(new byte[rep.length]);
                }

                if (!tryFullRead(_sc, _lastRecvBody)) {
                    return null;
                }

                rep.parseBody(_lastRecvBody.array());
                _lastRecvHead.clear();
                _lastRecvBody = null;
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERR_START_TIMEOUT, e);
            }

            return null;
        }

        /**
         * Streams every queued opus frame not yet sent, packed into packets, and stops early when
         * the socket cannot take more. It is called on a timer and once more when the result is
         * requested. A partial packet is always finished before a new one is built, so packets
         * never interleave on the stream.
         */
        SDKError toSendVoice() {
            try {
                if (!_lastSendBBDone) {
                    _lastSendBBDone = tryFullWrite(_sc, _lastSendBB);
                }

                while (_lastSendBBDone && _nextOpusIdx < Store.instance.opusQueue.size()) {

                    // Frame budget per packet inside the 1200-byte buffer; a frame is added only
                    // while it is strictly shorter than what is left. Example: 100-byte frames fit
                    // 11 times (1100 bytes, 82 left), and the twelfth frame starts the next
                    // packet.
                    int target = 1182;
                    _lastSendBB.clear();
                    BinaryBlob.writeHeader(_lastSendBB);

                    // pack as many opus frames as fit into one packet
                    while (_nextOpusIdx < Store.instance.opusQueue.size()) {
                        byte[] opus = Store.instance.opusQueue.get(_nextOpusIdx, Store.Consumer.onlinePriv);
                        if (target > opus.length) {
                            _lastSendBB.put(opus);
                            target -= opus.length;
                            _nextOpusIdx++;
                        } else {
                            break;
                        }
                    }
                    // The length is written only once header, frames and footer are in the buffer;
                    // flip then switches the buffer from filling to draining.
                    BinaryBlob.writeFooter(_lastSendBB);
                    BinaryBlob.writeLength(_lastSendBB);

                    _lastSendBB.flip();
                    // If this write is partial, the loop exits and the remainder is resumed at the
                    // top of the next call.
                    _lastSendBBDone = tryFullWrite(_sc, _lastSendBB);
                }
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERR_SEND_VOICE, e);
            }
            return null;
        }

        /**
         * Hands over to toStop. A partially written voice packet is kept in _pendingVoiceBB,
         * _lastSendBBDone is cleared so toStop does not return at once, and _lastSendBB is nulled
         * so toStop builds the stop packet.
         */
        void stopSendVoice() {
            _pendingVoiceBB = _lastSendBBDone ? null : _lastSendBB;
            _lastSendBBDone = false;
            _lastSendBB = null;
        }

        /**
         * Returns true once the stop packet has been fully written, and false while MSG_STOP still
         * has to retry. Write failures throw SDKErrorException with ERR_STOP_WRITE. Pending voice
         * bytes always go out before the stop packet, which preserves stream order.
         */
        boolean toStop() throws SDKErrorException {
            if (_lastSendBBDone)
                return true;

            try {
                if (_pendingVoiceBB != null) {
                    if (!tryFullWrite(_sc, _pendingVoiceBB)) {
                        return false;
                    }
                    _pendingVoiceBB = null;
                }
                if (_lastSendBB == null) {
                    // The stop packet is a BinaryBlob of kind 16 with no payload chunks; it is
                    // built once and kept in _lastSendBB for retries.
                    _lastSendBB = ByteBuffer.wrap(new BinaryBlob(16, new HashSet<PayloadChunk>()).toBytes());
                }
                int len = _sc.write(_lastSendBB);
                if (len != _lastSendBB.limit()) {
                    AppLogger.INSTANCE.error(LOG_TAG, "short wrote for stop:" + len);
                    _lastSendBBDone = false;
                } else {
                    _lastSendBBDone = true;
                }
            } catch (Exception e) {
                throw new SDKErrorException(new SDKError(SDKError.Category.Network, ERR_STOP_WRITE, e));
            }

            return _lastSendBBDone;
        }

        /**
         * Builds the start request and writes it in one non-blocking write, then derives the
         * response time budgets from the script length. startSession passes, in order, the
         * engine's audio path, sentence id, token id, a random UUID, reference text, script text
         * and extra parameter.
         */
        SDKError toStart(String carrier, String carrierType, String group, String session, String text, String script, String passport) {
            Set<PayloadChunk> chunks = new HashSet<PayloadChunk>(10);

            chunks.add(new PayloadChunk(2, "opus"));
            chunks.add(new PayloadChunk(19, carrier));
            chunks.add(new PayloadChunk(18, carrierType));

            // Without a group value, chunk 12 repeats the carrierType value.
            if (group != null) {
                chunks.add(new PayloadChunk(12, group));
            } else {
                chunks.add(new PayloadChunk(12, carrierType));
            }

            chunks.add(new PayloadChunk(29, "1"));
            chunks.add(new PayloadChunk(24, script));
            chunks.add(new PayloadChunk(25, passport));
            chunks.add(new PayloadChunk(28, session));

            // The chunks are logged before the text chunk is added, so the text itself never
            // appears in the log.
            for (PayloadChunk chunk : chunks) {
                AppLogger.INSTANCE.info(LOG_TAG, String.format("%x:%s", chunk.kind, chunk.text));
            }

            chunks.add(new PayloadChunk(13, text));

            try {
                byte[] out = new BinaryBlob(1, chunks).toBytes();
                ByteBuffer b = ByteBuffer.wrap(out);
                int len = _sc.write(b);
                // A short write counts as a failure; the remainder of the start request is not
                // retried.
                if (len != out.length) {
                    return new SDKError(SDKError.Category.Network, ERR_START, new RuntimeException("short write for start:" + len));
                }
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERR_START, e);
            }

            // Example: a 25-character script gives (34/10)=3 units, so startTimeout becomes
            // max(1000, 1500)=1500 ms and stopTimeout 3000 ms. An empty script leaves startTimeout
            // at 1000 and sets stopTimeout to 0.
            int extraRemoteProc = ((9 + script.length()) / 10) * START_TIMEOUT_UNIT_MS;

            if (extraRemoteProc > startTimeout)
                startTimeout = extraRemoteProc;

            stopTimeout = ((9 + script.length()) / 10) * STOP_TIMEOUT_UNIT_MS;

            return null;
        }

        /**
         * Opens a non-blocking channel and begins connecting to the single stored address;
         * isConnected later checks completion from MSG_CONNECT_POLL. An unresolved address throws
         * here and becomes ERR_CONNECT.
         */
        SDKError toConnect() {
            try {
                _sc = SocketChannel.open();
                _sc.configureBlocking(false);
                Iterator<SocketAddress> iterator = _addr.values().iterator();
                if (iterator.hasNext()) {
                    SocketAddress socketAddress = iterator.next();
                    _sc.connect(socketAddress);
                }
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERR_CONNECT, e);
            }
            return null;
        }

        /**
         * finishConnect returns false while the connect is still in progress and throws if it has
         * failed.
         */
        boolean isConnected() throws IOException {
            return _sc.finishConnect();
        }

        /**
         * Set by the eGetResult external event; the send-voice poll checks it to decide when to
         * move to gettingResult.
         */
        public void needResult(boolean needImmediately) {
            _needResult = needImmediately;
        }

        public boolean isNeedResult() {
            return _needResult;
        }

        /**
         * After the first call _sc is null, so later calls do nothing; errors from close are
         * ignored.
         */
        public void deinit() {
            if (null != _sc) {
                try {
                    _sc.close();
                } catch (Exception e) {
                }
                _sc = null;
            }
        }

        void setResult(String message) {
            _result = message;
        }

        String getResult() {
            return _result;
        }

        public void setURL(String mp3URL) {
            _mp3URL = mp3URL;
        }

        public String getURL() {
            return _mp3URL;
        }
    }


    private String host;
    private int port;
    /**
     * Both are created in the constructor; they stay null if creating the Context fails.
     */
    StateMachine<Context> s;
    Context c;
    Handler handler;
    /**
     * Count how many times each poll has rescheduled itself; elapsed time is taken as these counts
     * times the poll delay.
     */
    int dnsAttempts = 0;
    int connectAttempts = 0;
    int startAttempts = 0;
    int stopAttempts = 0;

    /**
     * Wires the Handler's message loop, the Context and the state machine, then starts the
     * machine. The Handler must exist before s.start, because the state actions schedule messages
     * on it.
     */
    public OnlinePriv(final OralEvalEngine engine, String host, int port) {
        Log.i(LOG_TAG, "new " + getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());

        this.host = host;
        this.port = port;
        instance = this;

        // Runs on the Handler's thread; each step turns its own failure into a state event, and
        // any other exception is only logged.
        handler = engine.startEvaluation(getClass().getSimpleName(), new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (stopped) {
                    AppLogger.INSTANCE.error(LOG_TAG, "received message " + msg.what + " after handler stopped");
                    return;
                }

                try {
                    switch (msg.what) {
                        case MSG_DNS_POLL:
                            if (c.isDNSResolved()) {
                                c.trigger(Events.dnsOK);
                            } else if (dnsAttempts < 1000 / DNS_POLL_DELAY_MS) {
                                handler.sendEmptyMessageDelayed(MSG_DNS_POLL, DNS_POLL_DELAY_MS);
                                dnsAttempts++;
                            } else {
                                c.setLastError(new SDKError(SDKError.Category.Network, OnlinePriv.ERR_CONNECT, new RuntimeException("resolve domain timeout")));
                                c.trigger(Events.dnsFailed);
                            }
                            break;
                        case MSG_CONNECT_POLL:
                            boolean connected;
                            try {
                                connected = c.isConnected();
                            } catch (Exception e) {
                                c.setLastError(new SDKError(SDKError.Category.Network, OnlinePriv.ERR_CONNECT, e));
                                c.trigger(Events.connectFailed);
                                // Leaves handleMessage directly; the failure event has already
                                // been triggered.
                                return;
                            }
                            if (connected) {
                                c.trigger(Events.connectOK);
                            } else {
                                // Example: with a connect timeout of 3000 ms, the poll reschedules
                                // while attempts*100 < 3000, which is 30 times, then fails.
                                if (connectAttempts * CONNECT_POLL_DELAY_MS < engine.getConfig().getConnectTimeout()) {
                                    connectAttempts++;
                                    handler.sendEmptyMessageDelayed(MSG_CONNECT_POLL, CONNECT_POLL_DELAY_MS);
                                } else {
                                    c.setLastError(new SDKError(SDKError.Category.Network, OnlinePriv.ERR_CONNECT, new RuntimeException(
                                            "connect timeout " + connectAttempts * CONNECT_POLL_DELAY_MS)));
                                    c.trigger(Events.connectFailed);
                                }
                            }
                            break;
                        case MSG_START_POLL:
                            // A fresh Response is created on each poll; read progress lives in the
                            // Context buffers.
                            Response rep = new Response();
                            SDKError error = c.toReadStartResponse(rep);
                            if (null != error) {
                                c.setLastError(error);
                                c.trigger(Events.startFailed);
                            } else if (rep.parsed) {
                                if (rep.code == 0) {
                                    c.setURL(rep.findAudioUrl());
                                    c.trigger(Events.startOK);
                                } else {
                                    // Server code 0xE006 is reported as Category.Unknown_word with
                                    // code -2001; every other non-zero code keeps its value under
                                    // Category.Server.
                                    if (rep.code == 0xE006) {
                                        c.setLastError(new SDKError(SDKError.Category.Unknown_word, -2001, new RuntimeException(
                                                "start response error, code:" + rep.code)));
                                    } else {
                                        c.setLastError(new SDKError(SDKError.Category.Server, rep.code, new RuntimeException(
                                                "start response error, code:" + rep.code)));
                                    }
                                    c.trigger(Events.startFailed);
                                }
                            } else {
                                // Example: with the default 1000 ms budget, the failure comes when
                                // startAttempts reaches 6, since 6*200 = 1200 > 1000.
                                if (c.isStartTimeout(startAttempts * POLL_DELAY_MS)) {
                                    c.setLastError(new SDKError(SDKError.Category.Network, ERR_START_TIMEOUT,
                                            new RuntimeException("start timeout in " + startAttempts * POLL_DELAY_MS)));
                                    c.trigger(Events.startFailed);
                                } else {
                                    startAttempts++;
                                    handler.sendEmptyMessageDelayed(MSG_START_POLL, POLL_DELAY_MS);
                                }
                            }
                            break;
                        case MSG_STOP_POLL:
                            // Start and stop responses share the receive buffers, so the stop
                            // response is not read while a start poll is still queued.
                            if (handler.hasMessages(MSG_START_POLL)) {
                                // wait until the start response has been read
                                handler.sendEmptyMessageDelayed(MSG_STOP_POLL, POLL_DELAY_MS);
                                break;
                            }

                            rep = new Response();
                            error = c.toReadStopResponse(rep);
                            if (null != error) {
                                c.setLastError(error);
                                c.trigger(Events.getResultFailed);
                            }

                            if (rep.parsed) {
                                if (rep.code == 0) {
                                    c.setResult(rep.resultText);
                                    c.trigger(Events.gotResult);
                                } else {
                                    c.setLastError(new SDKError(SDKError.Category.Server, rep.code, new RuntimeException(
                                            "stop response error, code:" + rep.code)));
                                    c.trigger(Events.getResultFailed);
                                }
                            } else {
                                // Example: with stopTimeout 3000, the stop wait fails when
                                // stopAttempts reaches 16 (3200 ms); at 15 (3000 ms) it still
                                // retries.
                                if (c.isStopTimeout(stopAttempts * POLL_DELAY_MS)) {
                                    c.setLastError(new SDKError(SDKError.Category.Network, ERR_STOP_TIMEOUT,
                                            new RuntimeException("stop timeout in " + stopAttempts * POLL_DELAY_MS)));
                                    c.trigger(Events.getResultFailed);
                                } else {
                                    stopAttempts++;
                                    handler.sendEmptyMessageDelayed(MSG_STOP_POLL, POLL_DELAY_MS);
                                }
                            }
                            break;
                        case MSG_SEND_VOICE:
                            error = c.toSendVoice();
                            if (null != error) {
                                c.setLastError(error);
                                c.trigger(Events.sendVoiceFailed);
                            } else {
                                // Streaming continues every SEND_VOICE_DELAY_MS until eGetResult
                                // has set the need-result flag.
                                if (c.isNeedResult()) {
                                    c.trigger(Events.getResult);
                                } else {
                                    handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, SEND_VOICE_DELAY_MS);
                                }
                            }
                            break;
                        case MSG_STOP:
                            // Retries the stop write every POLL_DELAY_MS until toStop reports the
                            // stop packet fully written; a thrown SDKErrorException is only logged
                            // by the outer catch.
                            if (!c.toStop()) {
                                handler.sendEmptyMessageDelayed(MSG_STOP, POLL_DELAY_MS);
                            }
                            break;
                        case MSG_GET_RESULT:
                            c.trigger(Events.getResult);
                            break;
                        default:
                            AppLogger.INSTANCE.warn(LOG_TAG, "unknown msg " + msg.what);
                    }
                } catch (Exception f) {
                    AppLogger.INSTANCE.error(LOG_TAG, "process message " + msg.what, f);
                }
            }
        });

        try {
            // A Context failure is reported as a Device error -1003, and the constructor returns
            // without building the state machine.
            c = new Context(this.host, this.port);
        } catch (Exception e) {
            SDKError error = new SDKError(SDKError.Category.Device, -1003, e);
            Arbitrator.instance.dispatch(Arbitrator.ExternalEvents.exOnlinePrivError_other, IntStreamCodec.singletonMap(error, "error"));
            return;
        }

        // Linear flow dnsing→connecting→starting→sendingVoice→gettingResult→stopped; each state
        // also has its own failure event that ends in stopped.
        s = //
                StateFlowBuilder.create(States.dnsing) //
                        .addTransitions(
                                StateFlowBuilder.on(Events.dnsOK).to(States.connecting) //
                                        .then(
                                                StateFlowBuilder.on(Events.connectOK).to(States.starting) //
                                                        .then(
                                                                StateFlowBuilder.on(Events.startOK).to(States.sendingVoice) //
                                                                        .then(
                                                                                StateFlowBuilder.on(Events.getResult).to(States.gettingResult) //
                                                                                        .then(
                                                                                                StateFlowBuilder
                                                                                                        .on(Events.gotResult).end(States.stopped),
                                                                                                StateFlowBuilder
                                                                                                        .on(Events.getResultFailed)
                                                                                                        .end(States.stopped) //
                                                                                        ) //
                                                                                ,
                                                                                StateFlowBuilder.on(Events.sendVoiceFailed).end(States.stopped) //
                                                                        ) //
                                                                ,
                                                                StateFlowBuilder.on(Events.startFailed).end(States.stopped) //
                                                        ) //
                                                ,
                                                StateFlowBuilder.on(Events.connectFailed).end(States.stopped) //
                                        ) //
                                ,
                                StateFlowBuilder.on(Events.dnsFailed).end(States.stopped) //
                        );

        s.setAction(States.dnsing, new StateAction() {
            @Override
            public void execute(StatefulContext c) throws Exception {
                checkDns((Context) c);
            }

            public void checkDns(Context c) throws Exception {
                AppLogger.INSTANCE.debug(LOG_TAG, "SM>>" + States.dnsing.toString());

                // Hosts already resolved, such as numeric ones, advance immediately; otherwise
                // MSG_DNS_POLL waits for the lookup thread.
                if (c.isDNSResolved()) {
                    c.trigger(Events.dnsOK);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_DNS_POLL, DNS_POLL_DELAY_MS);
                }
            }
        });

        s.setAction(States.connecting, new StateAction<Context>() {
            @Override
            public void execute(Context c) throws Exception {
                AppLogger.INSTANCE.debug(LOG_TAG, "SM>>" + States.connecting.toString());
                SDKError error = c.toConnect();
                if (null != error) {
                    c.setLastError(error);
                    c.trigger(Events.connectFailed);
                } else {
                    // The connect is pending at this point; MSG_CONNECT_POLL completes it or times
                    // it out.
                    handler.sendEmptyMessageDelayed(MSG_CONNECT_POLL, CONNECT_POLL_DELAY_MS);
                }
            }
        });

        s.setAction(States.starting, new StateAction() {
            @Override
            public void execute(StatefulContext context) throws Exception {
                startSession((Context) context);
            }

            public void startSession(Context c) throws Exception {
                AppLogger.INSTANCE.debug(LOG_TAG, "SM>>" + States.starting.toString());

                // A new random session id is generated for each start request.
                SDKError error =
                        c.toStart(engine.getAudioPath(), engine.getSentenceId(), engine.getConfig().getTokenId(), UUID.randomUUID().toString(),
                                engine.getRefText(), engine.getConfig().getScriptText(), engine.getConfig().getExtraParam());
                if (null != error) {
                    c.setLastError(error);
                    c.trigger(Events.startFailed);
                } else {
                    // The start response is polled every POLL_DELAY_MS until it is parsed, fails
                    // or times out.
                    handler.sendEmptyMessageDelayed(MSG_START_POLL, POLL_DELAY_MS);
                }
            }
        });

        s.setAction(States.sendingVoice, new StateAction() {
            @Override
            public void execute(StatefulContext context) throws Exception {
                sendVoice((Context) context);
            }

            public void sendVoice(Context c) throws Exception {
                AppLogger.INSTANCE.debug(LOG_TAG, "SM>>" + States.sendingVoice.toString());
                // Streaming is timer-driven; the first batch goes out after SEND_VOICE_DELAY_MS.
                handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, SEND_VOICE_DELAY_MS);
            }
        });

        s.setAction(States.gettingResult, new StateAction() {
            @Override
            public void execute(StatefulContext context) throws Exception {
                fetchResult((Context) context);
            }

            public void fetchResult(Context c) throws Exception {
                AppLogger.INSTANCE.debug(LOG_TAG, "SM>>" + States.gettingResult.toString());
                // Removing the queued send message first stops the timer from writing voice after
                // the stop sequence has begun.
                handler.removeMessages(MSG_SEND_VOICE);

                // A last flush of frames queued since the previous tick, so that they precede the
                // stop packet.
                SDKError error = c.toSendVoice();
                if (null != error) {
                    c.setLastError(error);
                    c.trigger(Events.getResultFailed);
                    return;
                }
                c.stopSendVoice();

                try {
                    if (!c.toStop()) {
                        handler.sendEmptyMessageDelayed(MSG_STOP, POLL_DELAY_MS);
                    }
                    // The stop response poll is scheduled even while the stop write is still
                    // pending, so MSG_STOP and MSG_STOP_POLL can run side by side.
                    handler.sendEmptyMessageDelayed(MSG_STOP_POLL, POLL_DELAY_MS);
                } catch (Exception e) {
                    c.trigger(Events.getResultFailed);
                }
            }
        });

        s.setAction(States.stopped, new StateAction() {
            @Override
            public void execute(StatefulContext context) throws Exception {
                finish((Context) context);
            }

            public void finish(Context c) throws Exception {
                AppLogger.INSTANCE.debug(LOG_TAG, "SM>>" + States.stopped.toString());
                // Set first so that any messages still queued on the Handler are ignored after the
                // report.
                stopped = true;

                if (c.getLastError() != null) {
                    AppLogger.INSTANCE.error(LOG_TAG, "error:" + c.getLastError(), c.getLastError().cause);

                    HashMap<String, Object> detail = IntStreamCodec.singletonMap(c.getLastError(), "error");
                    detail.put("dns", c.needDns);
                    // Detail flags record whether a DNS lookup was needed and whether the port
                    // differs from 80.
                    detail.put("port", OnlinePriv.this.port != 80);

                    // The failure kind is chosen from the event that led into stopped: dnsFailed
                    // and connectFailed get their own Arbitrator events, and everything else is
                    // reported as other.
                    if (c.getLastEvent().equals(Events.dnsFailed)) {
                        Arbitrator.instance.dispatch(Arbitrator.ExternalEvents.exOnlinePrivError_dns, detail);
                    } else if (c.getLastEvent().equals(Events.connectFailed)) {
                        Arbitrator.instance.dispatch(Arbitrator.ExternalEvents.exOnlinePrivError_conn, detail);
                    } else {
                        Arbitrator.instance.dispatch(Arbitrator.ExternalEvents.exOnlinePrivError_other, detail);
                    }
                } else if (c.getResult() == null) {
                    AppLogger.INSTANCE.warn(LOG_TAG, "nor error neither result");
                    Arbitrator.instance.dispatch(Arbitrator.ExternalEvents.exOnlinePrivError_other,
                            IntStreamCodec.singletonMap(new SDKError(SDKError.Category.Network, OnlinePriv.ERR_CONNECT, new RuntimeException(
                                    "unknown")), "error"));
                } else {
                    AppLogger.INSTANCE.info(LOG_TAG, "result:" + c.getResult());
                    HashMap<String, Object> detail = IntStreamCodec.singletonMap(c.getResult(), "result");
                    detail.put("url", c.getURL());
                    detail.put("dns", c.needDns);
                    detail.put("port", OnlinePriv.this.port != 80);
                    Arbitrator.instance.dispatch(Arbitrator.ExternalEvents.exOnlinePrivResult, detail);
                }
            }
        });

        // Starts the flow in dnsing, with c as the context shared by every action.
        s.start(c);
    }
}
