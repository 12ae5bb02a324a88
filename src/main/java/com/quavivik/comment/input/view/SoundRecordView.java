/*
 * A press-and-hold voice recorder widget. Pressing the container while idle starts recording to
 * one fixed AMR file under external storage, and releasing stops the recording. After that, taps
 * switch between playing and pausing the file. One state field drives both the touch handling and
 * updateUi, which swaps images and texts for each state. While recording, two handlers poll: one
 * turns the recorder amplitude into a pulse frame every 100 ms, and one counts down toward the 180
 * second limit every 200 ms. While playing, progressHandler redraws the circular
 * RecordProgressView every 50 ms from the player position, and the listener hears about start,
 * stop, finish, cancel, reset and errors.
 */
package com.quavivik.comment.input.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.comment.R;
import com.quavivik.hjaudioplayer.remote.AudioRemoteManager;

import java.io.File;

import app.core.AudioFocusListener;
import app.core.AudioRecorder;
import app.core.Logger5;
import app.core.ToastUtils2;

/**
 * Implements AudioFocusListener so that losing audio focus can pause a playback that is running.
 */
public class SoundRecordView extends RelativeLayout implements AudioFocusListener {

	private Context context = null;

	private AudioRecorder recorder;
	/**
	 * timerTask stops recording once the elapsed time reaches 180 * 1000 = 180000 ms.
	 */
	private static final int MAX_DURATION_SECONDS = 180;
	/**
	 * countdownHandler shows the elapsed-seconds text while at least 20 seconds remain, and a
	 * remaining-seconds prompt below that.
	 */
	private static final int COUNTDOWN_THRESHOLD = 20;
	/**
	 * Amplitude polling uses this period, and timerTask uses twice it (200 ms).
	 */
	private static final int POLL_INTERVAL_MS = 100;
	/**
	 * Every recording overwrites this same file, and reset deletes it.
	 */
	private static final String FILE_NAME = "normandy_sound_record.amr";
	private static final String AUDIO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "HJApp/normandy/audio";
	private SoundRecordListener listener;
	/**
	 * RESULT_ERROR shares one number space with the STATE_ values, because notifyListener and
	 * notifyRecordState compare their argument against all of them.
	 */
	public static final int RESULT_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_RECORDED = 1;
	public static final int STATE_RECORDING = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	/**
	 * Read by the touch listener, updateUi, both poll tasks and the progress handler, which all
	 * run on the looper of the thread that built this view.
	 */
	private int state = STATE_IDLE;
	/**
	 * The amplitude and timer tasks use separate handlers, so removeCallbacks on one leaves the
	 * other's schedule alone.
	 */
	private Handler amplitudeHandler = new Handler();
	private Handler timerHandler = new Handler();
	private MediaPlayer mediaPlayer;
	private String filePath;
	/**
	 * Playback length in milliseconds, in the same units as MediaPlayer positions. updateUi
	 * refreshes it only when entering STATE_RECORDED, and it stays 0 before that.
	 */
	private int maxProgress = 0;
	private ImageView pulseImage;
	private ImageView progressFutureImage;

	private ImageView iconImage;

	private TextView promptText;
	private TextView secondsText;
	private TextView countdownText;
	private Button resetButton;


	private RecordProgressView progressView;

	/**
	 * Set when timerTask stops recording at the limit, so the ACTION_UP from the finger still held
	 * down does not start playback. Cleared on the next ACTION_DOWN.
	 */
	private boolean isTimedOut = false;

	/**
	 * Wall-clock start of recording, used for the elapsed time in timerTask and for the one-second
	 * minimum in stopRecording.
	 */
	private long recordStartTime;

	/**
	 * Returns milliseconds, and only after updateUi has run in STATE_RECORDED.
	 */
	public int getDuration() {
		return maxProgress;
	}

	public SoundRecordView(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
	}

	/**
	 * Both constructors call this. It inflates into this layout, then binds the child views.
	 */
	public void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sound_record_view, this);
		findViews();
	}

	public SoundRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}

	public void setSoundRecordListener(SoundRecordListener listener) {
		this.listener = listener;
	}

	/**
	 * The progress ring is built in code rather than inflated. It is handed progressFutureImage so
	 * that its arc geometry follows that image. The touch listener set on the container drives the
	 * whole record and play flow.
	 */
	private void findViews() {
		final RelativeLayout container = (RelativeLayout) findViewById(R.id.record_relative_layout);
		LinearLayout milayout = (LinearLayout) findViewById(R.id.lin_progress);

		 pulseImage = (ImageView) findViewById(R.id.sound_pulse);
		 progressFutureImage = (ImageView) findViewById(R.id.progress_future);
		 iconImage = (ImageView) findViewById(R.id.ico);
		 promptText = (TextView) findViewById(R.id.tx_bottom_prompt);
		 resetButton = (Button) findViewById(R.id.bt_reset);
		 secondsText = (TextView) findViewById(R.id.tx_seconds);
		countdownText = (TextView) findViewById(R.id.tx_countdown);

		 progressView = new RecordProgressView(context);
		milayout.addView(progressView);
		progressView.setProgressFuture(progressFutureImage);
		recorder = new AudioRecorder();
		container.setOnTouchListener(touchListener);
		resetButton.setOnClickListener(resetClickListener);
	}

	/**
	 * Maps a code to a callback: STATE_RECORDED with a path gives onRecordFinished, STATE_IDLE
	 * gives onRecordCancel, and RESULT_ERROR gives onError. Any other code is ignored.
	 */
	private void notifyListener(int originalState, String... result) {
		if (listener == null) {
			return;
		}
		if (originalState == STATE_RECORDED && result != null && result.length > 0) {
			listener.onRecordFinished(result[0]);
		}
		if (originalState == STATE_IDLE) {
			listener.onRecordCancel();
		}
		if (originalState == RESULT_ERROR) {
			listener.onError(RESULT_ERROR, "出错");
		}
	}

	/**
	 * Like notifyListener but with no finish case. Because reset passes STATE_IDLE, every reset
	 * reports onRecordCancel.
	 */
	private void notifyRecordState(int state) {
		if (listener == null) {
			return;
		}
		if (state == STATE_IDLE) {
			listener.onRecordCancel();
		}
		if (state == RESULT_ERROR) {
			listener.onError(RESULT_ERROR, "出错");
		}
	}

	public interface SoundRecordListener {
		public void onRecordStart();

		/** 录制已停止 */
		public void onRecordStop();

		/** 录制已完成 */
		public void onRecordFinished(String filePath);

		/**
		 * 录制出错
		 */
		public void onError(int errorCode, String errorMessage);

		// 重新开始录音
		public void onReset();

		// 取消录音
		public void onRecordCancel();
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * The state becomes IDLE first, so updateUi draws the idle screen and both poll tasks stop
	 * re-posting on their next check.
	 */
	public void reset() {
		int originalState = state;
		state = STATE_IDLE; 
		notifyRecordState(state);
		deleteFile(filePath);
		releasePlayer();
		updateUi();
	}

	/**
	 * A null name means nothing has been recorded yet. The result of delete is not checked.
	 */
	private void deleteFile(String fileName) {
		if (fileName == null) {
			return;
		}
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
	}


	/**
	 * Stops a running player before releasing it, and releases the AudioRemoteManager claim even
	 * when no player exists.
	 */
	public void releasePlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		unregisterRemote();
	}

	/**
	 * Only forwards to the listener. Clearing the recording is left to the listener, for example
	 * by calling reset().
	 */
	OnClickListener resetClickListener = new OnClickListener() {

		public void onClick(View v) {
			if (listener != null) {
				listener.onReset();
			}
		}
	};

	/**
	 * Runs on ACTION_UP. The new state is stored before the action runs, so stopRecording and the
	 * updateUi call that follows see it. In STATE_IDLE nothing happens.
	 */
	private void togglePlayback() {
		switch (state) {
		case SoundRecordView.STATE_RECORDED:
			state = STATE_PLAYING;
			startPlayback();
			break;
		case SoundRecordView.STATE_PLAYING:
			state = STATE_PAUSED;
			pausePlayback();
			break;
		case SoundRecordView.STATE_RECORDING:
			state = STATE_RECORDED;
			stopRecording();
			break;
		case SoundRecordView.STATE_PAUSED:
			state = STATE_PLAYING;
			startPlayback();
			break;
		}
	}

	/**
	 * Only an idle press starts recording. In every other state the press does nothing and the
	 * release decides the action.
	 */
	private void handlePress() {
		switch (state) {
		case SoundRecordView.STATE_IDLE:
			state = SoundRecordView.STATE_RECORDING;
			startRecording();
			break;
		}
	}

      /**
       * Always builds a fresh player that starts at the beginning of the file. pausePlayback
       * releases the player, so leaving STATE_PAUSED replays from the start.
       */
      private void startPlayback() {
          	registerRemote();
          if (mediaPlayer != null) {
              if (mediaPlayer.isPlaying()) {
                  mediaPlayer.stop();
              }

              mediaPlayer.release();
              mediaPlayer = null;
          }
          mediaPlayer = new MediaPlayer();
          mediaPlayer.setOnCompletionListener(completionListener);
          
          // Errors from setDataSource, prepare or start are swallowed. Progress polling is
          // scheduled only after start returns.
          try {
              mediaPlayer.setDataSource(filePath);
              mediaPlayer.prepare();
              mediaPlayer.start();
              // progressHandler then schedules itself again every 50 ms for as long as the state
              // stays PLAYING.
              progressHandler.sendEmptyMessageDelayed(0, 50);
          } catch (Exception e) {
          }
          
      }

	/**
	 * At the end of playback it returns to STATE_RECORDED, fills the ring to maxProgress and
	 * releases the remote claim.
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		public void onCompletion(MediaPlayer mp) {
			state = SoundRecordView.STATE_RECORDED;
			countdownText.setVisibility(View.INVISIBLE);
			updateUi();
			progressView.setProgress(maxProgress);
			unregisterRemote();
			Logger5.debug("XXXXXXXX","setprogress--maudiotime");
		}
	};
	/**
	 * msg.what is either the whole seconds remaining or -1 for a recording that was too short. For
	 * example, 150 remaining shows 180 - 150 - 1 = 29'', and 19 remaining shows the prompt with 20
	 * seconds.
	 */
	Handler countdownHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int second = msg.what;
			if (second == -1) {
				countdownText.setVisibility(View.VISIBLE);
				countdownText.setBackgroundResource(R.drawable.pic_sound_time_error);
				countdownText.setText("语音时间过短");
				// The too-short notice uses the error background and hides itself after 2 s.
				countdownText.postDelayed(hideCountdownTask, 2000);
				return;
			}
			countdownText.setVisibility(View.VISIBLE);
			countdownText.setBackgroundResource(R.drawable.pic_sound_time);

			if (second >= COUNTDOWN_THRESHOLD) {
				countdownText.setText(MAX_DURATION_SECONDS - msg.what - 1 + "''");
			} else {
				countdownText.setText("还可以录制" + (msg.what + 1) + "秒");
			}
			if (msg.what == 0) {
				countdownText.postDelayed(hideCountdownTask, 1000);
			}
			// Once recording has ended, any pending countdown text is hidden a second later.
			if (state != STATE_RECORDING) {
				countdownText.postDelayed(hideCountdownTask, 1000);
			}
		};
	};

	/**
	 * One tick of the playback display. If the state is not PLAYING, it fills the ring and does
	 * not re-post, which ends the loop.
	 */
	Handler progressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (state != STATE_IDLE) {
				progressView.setMax(maxProgress);
				countdownText.setVisibility(View.VISIBLE);
				countdownText.setBackgroundResource(R.drawable.pic_sound_time);
			}

			if (state == STATE_PLAYING && mediaPlayer != null) {
				// Adding 50 ms shows the position at the next tick. For example, 2950 becomes
				// 3000, and the label reads 3000 / 1000 + 1 = 4''.
				int position = mediaPlayer.getCurrentPosition() + 50;
				progressView.setProgress(position);

				Logger5.log("mMediaPlayer.getDuration()" + mediaPlayer.getDuration());
				Logger5.log("mMediaPlayer.getCurrentPosition()" + mediaPlayer.getCurrentPosition());
				countdownText.setText((mediaPlayer.getCurrentPosition() + 50) / 1000 + 1 + "''");

				progressHandler.sendEmptyMessageDelayed(0, 50);
			} else {
				if (state != STATE_IDLE) {
					progressView.setProgress(maxProgress);
				}
			}

		};
	};

	/**
	 * Returning true for every event makes the container receive the whole gesture. Without
	 * consuming ACTION_DOWN, no ACTION_UP would arrive.
	 */
	OnTouchListener touchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (isTimedOut) {
					return true;
				}
				togglePlayback();
				updateUi();
				break;
			case MotionEvent.ACTION_DOWN:
				isTimedOut = false;
				handlePress();
				updateUi();
				break;
			default:
				break;
			}
			return true;
		}
	};
	/**
	 * Posted with delays from several places, so more than one copy can be queued at once.
	 */
	private Runnable hideCountdownTask = new Runnable() {
		public void run() {
			countdownText.setVisibility(View.INVISIBLE);
		}


	};

	/**
	 * Sets the views for the current state. STATE_PAUSED and STATE_PLAYING only swap images, while
	 * STATE_RECORDED also re-reads the file length.
	 */
	private void updateUi() {
		switch (state) {
		case SoundRecordView.STATE_IDLE:
			progressFutureImage.setImageResource(R.drawable.bbs_soundbtn);
			iconImage.setImageResource(R.drawable.bbs_iconsound);
			progressView.setProgress(0);
			secondsText.setText("");
			countdownText.setVisibility(View.INVISIBLE);
			promptText.setText("长按开始录音");
			promptText.setVisibility(View.VISIBLE);
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime0);
			resetButton.setVisibility(View.GONE);
			pulseImage.setVisibility(View.VISIBLE);
			break;
		case SoundRecordView.STATE_RECORDED:
			progressFutureImage.setImageResource(R.drawable.bbs_soundbtn);
			iconImage.setImageResource(R.drawable.bbs_soundplay);
			progressView.setProgress(progressView.getMax());
			promptText.setVisibility(View.GONE);
			resetButton.setVisibility(View.VISIBLE);
			// maxProgress becomes valid only here.
			maxProgress = getAudioDuration();
			countdownText.setVisibility(View.INVISIBLE);
			pulseImage.setVisibility(View.GONE);	
			break;
		case SoundRecordView.STATE_PAUSED:
			progressFutureImage.setImageResource(R.drawable.bbs_soundbtn);
			iconImage.setImageResource(R.drawable.bbs_soundplay);
			secondsText.setVisibility(VISIBLE);
			break;
		case SoundRecordView.STATE_PLAYING:
			progressFutureImage.setImageResource(R.drawable.bbs_soundbtn);
			iconImage.setImageResource(R.drawable.bbs_soundpause);
			break;
		case SoundRecordView.STATE_RECORDING:
			progressFutureImage.setImageResource(R.drawable.bbs_soundbtn);
			iconImage.setImageResource(R.drawable.bbs_iconsound);
			promptText.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.GONE);
			progressView.setProgress(progressView.getMax());
			promptText.setText("松开停止录音");
			break;

		default:
			break;
		}

	}

	/**
	 * A throwaway player is prepared synchronously just to read the length in milliseconds. It is
	 * released in finally, and the method returns 0 on any exception.
	 */
	private int getAudioDuration() {
		MediaPlayer tmpPlayer = new MediaPlayer();
		try {
			tmpPlayer.setDataSource(filePath);
			tmpPlayer.prepare();
			return tmpPlayer.getDuration();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			tmpPlayer.release();
		}
		return 0;
	}

      /**
       * Order: make the directory, claim the remote, tell the listener, start the recorder, then
       * take the start time. The amplitude task first fires after 100 ms and the timer after 200
       * ms.
       */
      public void startRecording() {
          	ensureAudioDir();
          	registerRemote();
          if (listener != null) {
              listener.onRecordStart();
          }
        
		recorder.startRecording(AUDIO_DIR + File.separatorChar + FILE_NAME);
          amplitudeHandler.postDelayed(amplitudeTask, POLL_INTERVAL_MS);
          recordStartTime = System.currentTimeMillis();
          timerHandler.postDelayed(timerTask, POLL_INTERVAL_MS * 2);
      }


	/**
	 * The IDLE guard skips a second stop after reset has already run.
	 */
	public void stopRecording() {
		if (state == STATE_IDLE) {
			return;

		}
		long currentTime = System.currentTimeMillis();

		recorder.stopRecording();
		// A recording under 1000 ms, for example a release at 700 ms, is discarded through reset,
		// which also releases the remote claim, and then the too-short notice is shown.
		if ((currentTime - recordStartTime) < 1000) {
			reset();
			postCountdown(-1);
			return;
		}
		if (listener != null) {
			listener.onRecordStop();
		}
		// filePath is assigned here and in timerTask, so getFilePath is null until a recording has
		// lasted at least a second.
		filePath = AUDIO_DIR + File.separatorChar + FILE_NAME;
		notifyListener(STATE_RECORDED, filePath);

		unregisterRemote();
	}
	  

	/**
	 * Sends the number as the message code that countdownHandler reads.
	 */
	private synchronized void postCountdown(int what) {
		countdownHandler.sendEmptyMessage(what);
	}

	/**
	 * Releasing the player discards its position, so the ring and countdown are cleared.
	 */
	public void pausePlayback() {
		stopPlayer();
		progressView.setProgress(0);
		countdownText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Releases the player without calling stop first.
	 */
	public void stopPlayer() {
		unregisterRemote();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void ensureAudioDir() {
		File file = new File(AUDIO_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Recording and playback register with the shared AudioRemoteManager through play(this), and
	 * unregisterRemote answers each with resume(this).
	 */
	private void registerRemote() {
		AudioRemoteManager.getInstance(context).play(this);
	}

	private void unregisterRemote() {
		AudioRemoteManager.getInstance(context).resume(this);
	}

	@Override
	public void onGainFocus() {

	}

	/**
	 * Pauses only a player that is actually playing. Exceptions thrown here are printed and not
	 * passed on.
	 */
	@Override
	public void onLoseFocus(boolean isCall) {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				pausePlayback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
      /**
       * Runs every 200 ms while recording. For example, after 65300 ms elapsed, 114700 ms remain
       * and 114 is posted. At 180000 ms it stops the recording itself and sets isTimedOut.
       */
      private Runnable timerTask = new Runnable() {
          public void run() {
              long currentTime = System.currentTimeMillis();
              long duration = currentTime - recordStartTime;
              if (duration >= MAX_DURATION_SECONDS * 1000) {
                  isTimedOut = true;
                  stopRecording();
                  // Set after stopRecording returns, so the recorded screen is drawn even though
                  // no touch event led here.
                  state = STATE_RECORDED; 
                  updateUi();
                  return;
              }
              long remaining = MAX_DURATION_SECONDS * 1000 - duration;
              // Fits in an int because at most 180 remains here.
              int sec = Integer.parseInt(String.valueOf(remaining / 1000));
              postCountdown(sec);
              if (duration >= 1000) {
                  filePath = AUDIO_DIR + File.separatorChar + FILE_NAME;
                  File file = new File(filePath);
                  // If the file is still missing or empty one second after starting, the recording
                  // is cancelled and the no-permission toast is shown.
                  if (file.length() == 0 || !file.exists()) {
                      reset();
                      ToastUtils2.show(context, R.string.no_record_permission);
                  }

              }

              // Re-posts only while recording. Otherwise it hides the countdown after 2 s and
              // drops any queued tick.
              if (state == STATE_RECORDING) {
                  timerHandler.postDelayed(timerTask, POLL_INTERVAL_MS * 2);
              } else {
                  countdownText.postDelayed(hideCountdownTask, 2000);
                  timerHandler.removeCallbacks(timerTask);
              }

          };
      };
	/**
	 * One rectangle shared with the inner view and reused on every draw.
	 */
	private RectF arcRect = new RectF();

	/**
	 * Polls every 100 ms while recording. An OutOfMemoryError from loading a frame image is caught
	 * so the polling continues.
	 */
	private Runnable amplitudeTask = new Runnable() {
		public void run() {
			double amplitude = recorder.getMaxAmplitude();
			try {
				updatePulse(amplitude);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} 
			if (state == STATE_RECORDING) {
				amplitudeHandler.postDelayed(amplitudeTask, POLL_INTERVAL_MS);
			} else {
				amplitudeHandler.removeCallbacks(amplitudeTask);
			}
		}
	};

	/**
	 * Picks a frame from the truncated amplitude. Cases 0, 2, 4 and 8 fall through, so 0 ends on
	 * the same frame as 1 and 4 on the same as 5. Values above 11 and below 0 use the first frame.
	 */
	private void updatePulse(double amplitude) {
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
	 * Draws a clockwise arc that starts at twelve o'clock, with a sweep proportional to progress /
	 * max.
	 */
	class RecordProgressView extends View {

		private int progress = 0;
		/**
		 * Stays 60 until setMax is called.
		 */
		private int max = 60;
		private Paint paint = new Paint();
		private int cricleColor = Color.parseColor("#68c04a");
		private float roundWidth = 80;
		private int centerX;
		private int centerY;
		private int radius;

		public RecordProgressView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			postInvalidate();
		}

		public RecordProgressView(Context context) {
			this(context, null);

		}

		public RecordProgressView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);

		}

		/**
		 * When set, the ring takes its centre and stroke width from this view's size rather than
		 * its own.
		 */
		private View futureView;

		public void setProgressFuture(View view) {
			futureView = view;
		}

		/**
		 * With a 200 px wide reference, centerX = 100, the stroke = 100 and radius = 100 - 50 =
		 * 50. The stroke then spans 0 to 100 px from the centre, which is a solid disc.
		 */
		private void layoutArc() {
			if (futureView != null) {
				centerX = futureView.getWidth() / 2;
				centerY = futureView.getHeight() / 2;
				roundWidth = futureView.getWidth() / 2;
			} else {
				centerX = getWidth() / 2;
				centerY = getHeight() / 2;
				roundWidth = getWidth() / 2;
			}

			radius = (int) (centerX - roundWidth / 2);
			paint.setColor(cricleColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(roundWidth);
			paint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);
			layoutArc();

			arcRect.left = centerX - radius;
			arcRect.top = centerY - radius;
			arcRect.right = centerX - radius + radius * 2;
			arcRect.bottom = centerY - radius + radius * 2;

			// For example, progress 3000 of max 6000 sweeps 180 degrees.
			float sweepAngle = 360 * ((float) progress / max);
			canvas.drawArc(arcRect, -90, sweepAngle, false, paint);
		}

		public synchronized int getMax() {
			return max;
		}

		/**
		 * Rejects negatives. Zero is accepted.
		 */
		public synchronized void setMax(int max) {
			if (max < 0) {
				throw new IllegalArgumentException("max not less than 0");
			}
			this.max = max;
		}

		public synchronized int getProgress() {
			return progress;
		}

		/**
		 * Clamps to the range 0 to max. postInvalidate lets this be called from the background
		 * thread in setProgressDynamic.
		 */
		public synchronized void setProgress(int progress) {
			if (progress < 0) {
				progress = 0;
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
		 * A background thread steps progress by 1 every 50 ms up to max, so a max of 20 takes
		 * about one second.
		 */
		public void setProgressDynamic(final int max) {
			progress = 0;
			new Thread(new Runnable() {

				public void run() {

					while (progress <= max) {
						try {
							setProgress(progress);
							Thread.sleep(50);
							progress++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}

		public int getCricleColor() {
			return cricleColor;
		}

		public void setCricleColor(int cricleColor) {
			this.cricleColor = cricleColor;
		}

		public float getRoundWidth() {
			return roundWidth;
		}

		/**
		 * layoutArc recomputes roundWidth on every draw, so this value is replaced before it is
		 * used.
		 */
		public void setRoundWidth(float roundWidth) {
			this.roundWidth = roundWidth;
		}

	}

}
