/*
 * Implements a press-to-record, tap-to-play voice widget driven by one state field. Pressing in
 * idle starts recording; releasing, or reaching the 60-second progress maximum, stops it; later
 * taps alternate between playing and stopping until reset. Two handlers run the recording loops
 * (elapsed seconds every 100 ms, amplitude pulse frames every 200 ms), while playbackHandler polls
 * the MediaPlayer every 50 ms for the countdown and arc. Each recording goes to the same file
 * under RECORD_DIR, and results reach the SoundRecordListener.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.normandy.R;

import java.io.File;

import common.AudioInterruptListener;
import common.AudioInterruptManager;
import common.SoundRecorder;

public class SoundRecordView extends RelativeLayout implements AudioInterruptListener {
    private static final int HALF_CIRCLE_DEGREES = 180;
    public final static int RESULT_ERROR = -1;
    /**
     * Values of the state field; RESULT_ERROR shares -1 with the error case that notifyListener
     * and notifyResult map to onResult.
     */
    public final static int STATE_IDLE = 0;
    public final static int STATE_RECORDED = 1;
    public final static int STATE_RECORDING = 2;
    public final static int STATE_PLAYING = 3;
    public final static int STATE_PAUSED = 4;
    /**
     * Fixed name, so each new recording overwrites the previous one and recordPath, once set,
     * always names this file.
     */
    private static final String FILE_NAME = "normandy_sound_record.amr";
    private static final int TIMER_DELAY_MS = 100;
    private static final int PROGRESS_INTERVAL = 20;
    private static final String RECORD_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separatorChar + "HJApp/normandy/audio";

    private Context context = null;

    private CircleProgressView progressView;

    private TextView promptText;
    private Button resetButton;
    private TextView secondsText;
    private TextView countdownText;
    private ImageView iconImage;
    private ImageView progressFutureImage;
    private ImageView pulseImage;

    /**
     * Changed only by reset, onRecordPressed, advanceState and the completion listener; updateUi
     * renders whatever it holds.
     */
    private int state = STATE_IDLE;

    private SoundRecorder recorder;
    private Handler timerHandler = new Handler();
    private Handler progressHandler = new Handler();
    private String recordPath;
    private MediaPlayer player;
    private SoundRecordListener recordListener;

    /**
     * Length of the recorded file in milliseconds, re-read each time updateUi renders the recorded
     * state; 0 if the file cannot be opened.
     */
    private int recordedDuration = 0;

    /**
     * Lets the release that follows a limit stop be swallowed, so it does not move the new
     * recorded state straight into playback.
     */
    private boolean pendingStop = false;

    public static interface SoundRecordListener {

        public void onRecordFinished(String path);

        public void onEmpty();

        public void onResult(int code, String message);

        public void onRecordStart();

        public void onRecordStop();

        public void onPlaybackStop();
    }

    public SoundRecordView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SoundRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public int getRecordedDuration() {
        return recordedDuration;
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sound_record_view, this);
        bindViews();
    }

    public void setSoundRecordListener(SoundRecordListener listener) {
        recordListener = listener;
    }

    private void bindViews() {
        RelativeLayout container = (RelativeLayout) findViewById(R.id.record_relative_layout);
        LinearLayout layoutProgress = (LinearLayout) findViewById(R.id.lin_progress);
        pulseImage = (ImageView) findViewById(R.id.sound_pulse);// 录音动画
        progressFutureImage = (ImageView) findViewById(R.id.progress_future);
        iconImage = (ImageView) findViewById(R.id.ico);
        promptText = (TextView) findViewById(R.id.tx_bottom_prompt);
        resetButton = (Button) findViewById(R.id.bt_reset);
        secondsText = (TextView) findViewById(R.id.tx_seconds);
        countdownText = (TextView) findViewById(R.id.tx_countdown);

        progressView = new CircleProgressView(context);
        layoutProgress.addView(progressView);
        progressView.setProgressFuture(progressFutureImage);

        recorder = new SoundRecorder();

        container.setOnTouchListener(touchListener);
        resetButton.setOnClickListener(resetClickListener);
    }

    /**
     * Recorded with a path gives onRecordFinished, idle gives onEmpty, -1 gives onResult with code
     * -1; any other status does nothing.
     */
    private void notifyListener(int statusNo, String... params) {
        if (recordListener == null) {
            return;
        }
        if (statusNo == STATE_RECORDED && params != null && params.length > 0) {
            recordListener.onRecordFinished(params[0]);
        }
        if (statusNo == STATE_IDLE) {
            recordListener.onEmpty();
        }
        if (statusNo == -1) {
            recordListener.onResult(-1, "出错");
        }
    }

    private void notifyResult(int result) {
        if (recordListener == null) {
            return;
        }
        if (result == STATE_IDLE) {
            recordListener.onEmpty();
        }
        if (result == -1) {
            recordListener.onResult(-1, "出错");
        }
    }

    public String getRecordPath() {
        return recordPath;
    }

    /**
     * Returns to idle, reports onEmpty, deletes the file named by recordPath, releases any player
     * and redraws; recordPath itself keeps the deleted path.
     */
    public void reset() {
        int result = state;
        state = STATE_IDLE;
        notifyResult(STATE_IDLE);
        deleteFile(recordPath);
        releasePlayer();
        updateUi();
    }

    private void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        unregisterListener();
    }

    OnClickListener resetClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            reset();
        }
    };

    OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down acts only in idle, where it starts recording; other states act on release, one
            // step per up event. Returning true keeps the later events of the gesture coming here.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                onRecordPressed();
                updateUi();
            } else if (action == MotionEvent.ACTION_UP) {
                if (pendingStop) {
                    // recording was already stopped at the time limit
                    pendingStop = false;
                } else {
                    advanceState();
                }
                updateUi();
            }
            return true;
        }
    };

    /**
     * The state is set before each action, so stopRecording sees a non-idle state and
     * playbackHandler sees playing. Pausing releases the player, so resuming builds a new one and
     * plays from the start.
     */
    private void advanceState() {
        switch (state) {
            case STATE_RECORDING:
                state = STATE_RECORDED;
                stopRecording();
                break;
            case STATE_RECORDED:
                state = STATE_PLAYING;
                startPlayback();
                break;
            case STATE_PLAYING:
                state = STATE_PAUSED;
                resetPlayback();
                break;
            case STATE_PAUSED:
                state = STATE_PLAYING;
                startPlayback();
                break;
            default:
                break;
        }
    }

    private void onRecordPressed() {
        switch (state) {
            case STATE_IDLE:
                state = STATE_RECORDING;
                startRecording();
                break;
            default:
                break;
        }
    }

    /**
     * Always builds a new player on recordPath and prepares it synchronously; if a step throws,
     * the exception is ignored, no countdown polling starts and the state stays playing.
     */
    private void startPlayback() {
        unregisterListener();
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }

        player = new MediaPlayer();
        player.setOnCompletionListener(completionListener);
        try {
            player.setDataSource(recordPath);
            player.prepare();
            player.start();
            // start displaying remaining seconds
            playbackHandler.sendEmptyMessageDelayed(0, 50L);
        } catch (Exception e) {
        }
    }

    /**
     * The null check ignores completions after the player was released. The finished player is
     * kept until the next startPlayback or releasePlayer, and the new state is drawn through
     * stateHandler.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (player == null) {
                return;
            }

            state = STATE_PAUSED;
            sendStateMessage(0);
            if (recordListener != null) {
                recordListener.onPlaybackStop();
            }
        }
    };

    /**
     * Ignores the message code and calls updateUi on the thread whose looper the handler was
     * created on.
     */
    Handler stateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            updateUi();
        }
    };

    private synchronized void sendStateMessage(int what) {
        stateHandler.sendEmptyMessage(what);
    }

    public void resetPlayback() {
        stopPlayback();

        progressView.setProgress(0);
        countdownText.setVisibility(View.INVISIBLE);
    }

    public void stopPlayback() {
        unregisterListener();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Playing and paused change only the icon (paused also shows the seconds text); progress and
     * countdown in those states come from playbackHandler and resetPlayback.
     */
    private void updateUi() {
        switch (state) {
            case STATE_IDLE:
                progressFutureImage.setImageResource(R.drawable.bbs_soundbtn);
                iconImage.setImageResource(R.drawable.bbs_iconsound);
                progressView.setProgress(0);
                secondsText.setText("");
                countdownText.setVisibility(View.INVISIBLE);
                promptText.setText("长按开始录音");
                promptText.setVisibility(VISIBLE);
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime0);
                resetButton.setVisibility(GONE);
                pulseImage.setVisibility(View.VISIBLE);
                break;
            case STATE_RECORDED:
                progressFutureImage.setImageResource(R.drawable.bbs_soundbtn);
                iconImage.setImageResource(R.drawable.bbs_soundplay);
                progressView.setProgress(progressView.getMax());
                promptText.setVisibility(GONE);
                resetButton.setVisibility(VISIBLE);
                // duration of the recorded file
                recordedDuration = readFileDuration();
                countdownText.setVisibility(View.INVISIBLE);
                pulseImage.setVisibility(View.GONE);
                break;
            case STATE_RECORDING:
                progressFutureImage.setImageResource(R.drawable.bbs_soundbtn);
                iconImage.setImageResource(R.drawable.bbs_iconsound);
                promptText.setVisibility(VISIBLE);
                resetButton.setVisibility(GONE);
                progressView.setProgress(progressView.getMax());
                promptText.setText("松开停止录音");
                break;
            case STATE_PLAYING:
                progressFutureImage.setImageResource(R.drawable.bbs_soundbtn);
                iconImage.setImageResource(R.drawable.bbs_soundpause);
                break;
            case STATE_PAUSED:
                progressFutureImage.setImageResource(R.drawable.bbs_soundbtn);
                iconImage.setImageResource(R.drawable.bbs_soundplay);
                secondsText.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * A separate throwaway player is prepared just to read the length; the finally release runs
     * after the return value is taken, and any failure gives 0.
     */
    private int readFileDuration() {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(recordPath);
            mp.prepare();
            return mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mp.release();
        }
        return 0;
    }

    /**
     * Reposts every 50 ms until the player is gone or the state leaves playing. A 5,400 ms file at
     * 1,200 ms shows (5,400 - 1,200) / 1000 = 4 seconds and sets progress 60 * 1,200 / 5,400 = 13;
     * progress is skipped when the duration is 0.
     */
    public Handler playbackHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (player == null || state != STATE_PLAYING) {
                return;
            }
            int position = player.getCurrentPosition();

            // show remaining seconds
            int remainingSeconds = Math.max(0, (recordedDuration - position) / 1000);
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(String.valueOf(remainingSeconds));
            if (recordedDuration > 0 && position <= recordedDuration) {
                progressView.setProgress(progressView.getMax() * position / recordedDuration);
            }
            sendEmptyMessageDelayed(0, 50L);
        }
    };
    /**
     * Wall-clock start of the current recording, read by progressTask for elapsed seconds and by
     * stopRecording for the one-second minimum.
     */
    private long startTime;

    /**
     * Progress is whole elapsed seconds, clamped by setProgress to the 60 maximum; at 60 seconds
     * (e.g. 60,050 ms elapsed) it stops the recording itself, otherwise it reposts every 100 ms
     * while still recording.
     */
    private Runnable progressTask = new Runnable() {

        @Override
        public void run() {
            if (state != STATE_RECORDING) {
                return;
            }
            int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            progressView.setProgress(seconds);
            if (seconds >= progressView.getMax()) {
                // time limit reached: stop recording without waiting for the release
                pendingStop = true;
                advanceState();
                updateUi();
                return;
            }
            timerHandler.postDelayed(progressTask, TIMER_DELAY_MS);
        }
    };

    /**
     * The progress loop begins 100 ms later through startDelayTask and the pulse loop after
     * PROGRESS_INTERVAL * 10 = 200 ms; startTime is taken after recorder.start.
     */
    public void startRecording() {
        ensureRecordDir();
        registerListener();
        if (recordListener != null) {
            recordListener.onRecordStart();
        }
        recorder.start(RECORD_DIR + File.separatorChar + FILE_NAME);

        timerHandler.postDelayed(startDelayTask, TIMER_DELAY_MS);
        startTime = System.currentTimeMillis();
        progressHandler.postDelayed(recordTimerTask, PROGRESS_INTERVAL * 10);

    }

    /**
     * Runs after advanceState has set the recorded state. A take shorter than 1 second goes back
     * to idle through reset, and the RESULT_ERROR message only triggers another updateUi.
     * recordPath is assigned only below, so that reset deletes the file from an earlier successful
     * take, which is the same fixed path.
     */
    public void stopRecording() {
        if (state == STATE_IDLE) {
            return;
        }
        long stopTime = System.currentTimeMillis();
        recorder.stop();

        if ((stopTime - startTime) < 1000) {
            reset();
            sendStateMessage(RESULT_ERROR);
            return;
        }

        if (recordListener != null) {
            recordListener.onRecordStop();
        }
        recordPath = RECORD_DIR + File.separatorChar + FILE_NAME;

        notifyListener(STATE_RECORDED, recordPath);
        unregisterListener();
    }

    /**
     * Starts progressTask only if recording is still going 100 ms after the press.
     */
    private Runnable startDelayTask = new Runnable() {

        @Override
        public void run() {
            if (state == STATE_RECORDING) {
                timerHandler.post(progressTask);
            }
        }
    };

    /**
     * Shared with CircleProgressView.onDraw, which refills it on each draw instead of allocating a
     * rectangle.
     */
    private RectF arcRect = new RectF();

    private Runnable recordTimerTask = new Runnable() {

        @Override
        public void run() {
            if (state != STATE_RECORDING) {
                return;
            }

            double amplitude = recorder.getAmplitude();

            updateAnimFrame(amplitude);

            progressHandler.postDelayed(recordTimerTask, 200);
        }
    };

    private void ensureRecordDir() {
        File recordDir = new File(RECORD_DIR);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
    }

    private void registerListener() {
        AudioInterruptManager.getInstance(context).register(this);
    }

    private void unregisterListener() {
        AudioInterruptManager.getInstance(context).unregister(this);
    }

    @Override
    public void onInterruptEnded() {

    }

    /**
     * A running playback is stopped and the arc zeroed, but the state stays playing, so the next
     * release moves it to paused. Registration happens in startRecording and is dropped in
     * stopRecording, releasePlayer, startPlayback and stopPlayback.
     */
    @Override
    public void onInterrupted(boolean isUp) {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    resetPlayback();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 更新动画帧序列
    private void updateAnimFrame(double amplitude) {

        // The amplitude is truncated to an int. Cases 0, 2, 4 and 8 have no break, so their image
        // is replaced by the next case's: 4.7 becomes 4, sets frame 3, then frame 4, which stays.
        // Ints above 11 or below 0 show the first frame.
        switch ((int) amplitude) {
            case 0:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime0);
            case 1:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime1);
                break;
            case 2:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime1);
            case 3:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime2);
                break;
            case 4:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime3);
            case 5:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime4);
                break;
            case 6:
            case 7:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime5);
                break;
            case 8:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime6);
            case 9:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime7);
                break;
            case 10:
            case 11:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime8);
                break;

            default:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime0);
                break;
        }
    }

    /**
     * Non-static inner view, so it draws into the enclosing view's arcRect; progress runs from 0
     * to max (60 by default).
     */
    public class CircleProgressView extends View {

        private int cricleColor;// 圆形颜色

        private float roundWidth;// 圆环的宽度

        private Paint paint;// 画笔

        private int max;// 最大进度

        private int progress;// 当前进度

        private int centerX;

        private int centerY;

        private int arcOffset;

        private View progressFutureView;

        public CircleProgressView(Context context) {
            this(context, null);
        }

        public CircleProgressView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * The 80 ring width is only a start value; updateGeometry overwrites it before every draw.
         */
        public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            progress = 0;
            max = 60;
            paint = new Paint();
            cricleColor = Color.parseColor("#68c04a");
            roundWidth = 80f;
            postInvalidate();
        }

        public void setProgressFuture(View v) {
            progressFutureView = v;
        }

        /**
         * Sizes come from the attached image, or from this view if none is attached. A 200 × 200
         * image gives centre (100, 100), ring width 100 and arcOffset 100 - 50 = 50; a 100-wide
         * stroke on a radius-50 circle covers radii 0 to 100, so the arc paints a solid wedge.
         */
        private void updateGeometry() {
            if (progressFutureView != null) {
                centerX = progressFutureView.getWidth() / 2;
                centerY = progressFutureView.getHeight() / 2;
                roundWidth = progressFutureView.getWidth() / 2;// 圆环的宽度
            } else {
                centerX = this.getWidth() / 2;
                centerY = this.getHeight() / 2;
                roundWidth = this.getWidth() / 2;// 圆环的宽度
            }

            arcOffset = (int) (centerX - roundWidth / 2);

            paint.setColor(cricleColor); // 设置圆环的颜色
            paint.setStyle(Paint.Style.STROKE); // 设置空心
            paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
            paint.setAntiAlias(true); // 消除锯齿
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            updateGeometry();

            /**
             * 画出进度条
             */
            arcRect.left = centerX - arcOffset;
            // The rectangle is a square of side 2 * arcOffset around the centre, so right works
            // out to centerX + arcOffset.
            arcRect.top = centerY - arcOffset;
            arcRect.right = centerX - arcOffset + 2 * arcOffset;
            arcRect.bottom = centerY - arcOffset + 2 * arcOffset;

            // Drawn clockwise from -90 degrees, which is 12 o'clock; progress 15 of 60 gives 90
            // degrees, a quarter turn to 3 o'clock.
            float sweepAngle = (float) 360 * ((float) progress / (float) max);

            canvas.drawArc(arcRect, -90, sweepAngle, false, paint);
        }

        public synchronized int getMax() {
            return max;
        }

        /**
         * 设置进度的最大值
         */
        public synchronized void setMax(int max) {
            if (max < 0) {
                throw new IllegalArgumentException("max not less than 0");
            }
            this.max = max;
        }

        /**
         * 获取进度.需要同步
         */
        public synchronized int getProgress() {
            return progress;
        }

        /**
         * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
         */
        public synchronized void setProgress(int progress) {
            // Negative values throw and values above max are clamped, e.g. 75 with max 60 stores
            // 60; postInvalidate can be called from any thread.
            if (progress < 0) {
                throw new IllegalArgumentException("progress not less than 0");
            }
            if (progress > max) {
                progress = max;
            }
            if (progress <= max) {
                this.progress = progress;
                postInvalidate();
            }

        }

        /**
         * 带动画的设置进度
         *
         * @param targetProgress 进度
         */
        public void setProgressDynamic(final int targetProgress) {
            // Zeroes progress, then a new thread raises it by 1 every 10 ms and repaints each
            // step, so a target of 30 takes about 300 ms; the target is not clamped to max.
            progress = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (progress < targetProgress) {
                            progress++;
                            postInvalidate();
                            Thread.sleep(10);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        public int getCricleColor() {
            return cricleColor;
        }

        /**
         * Applied at the next draw; no redraw is requested here.
         */
        public void setCricleColor(int cricleColor) {
            this.cricleColor = cricleColor;
        }

        public float getRoundWidth() {
            return roundWidth;
        }

        /**
         * Replaced by updateGeometry at the next draw.
         */
        public void setRoundWidth(float roundWidth) {
            this.roundWidth = roundWidth;
        }
    }
}
