/*
 * Inflates a card layout into this view, sends play taps and user seeks on the linear bar to the
 * registered UIListener, and shows playback with labels and with both a linear and a round bar.
 * Positions arrive and leave in milliseconds, but both bars count whole seconds, so values are
 * divided by 1000 on the way in and multiplied by 1000 on the way out. updateAudioItem sets each
 * bar's maximum from the item duration, and later updateProgress calls are measured against that
 * maximum. Play state, list, mode and speed updates change nothing here.
 */
package com.quavivik.hjaudioplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.android.uikit.RoundProgressBar;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.R;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.util.List;

public class HJAudioCardController extends HJAudioUI {
	public static final String TAG = HJAudioCardController.class.getSimpleName();

    private TextView titleView; // 标题View
	private TextView detailView; //详细信息View
	private TextView audioTimeView; //文件时间View
	private TextView bestNumberView; //优秀次数
	private TextView currentTimeView; //当前时间View
	private TextView totalTimeView; //总计时间View
	private SeekBar progressBar; //进度条
	private RoundProgressBar circleProgressBar; //圆形进度条
	private ImageButton playButton;

    /**
     * Set through setUIListener; while it is null, taps and seeks are dropped.
     */
    private UIListener uiListener;
    /**
     * Last non-null item passed to updateAudioItem; its duration gives the maximum of both bars.
     */
    private AudioItemModel audioItem; // 音频文件信息实体
	private Context context;

	/**
	 * Construct a new instance of this View with the given Context.
	 *
	 * @param context The Context the view is running in
	 */
	public HJAudioCardController(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Views must be looked up before bindListeners attaches handlers to them, so these two
		// calls must stay in this order.
		initViews();
		bindListeners();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.hj_card_media_controller, this);
		titleView = (TextView) findViewById(R.id.audio_title_textview);
		detailView = (TextView) findViewById(R.id.audio_detail_textview);
		audioTimeView = (TextView) findViewById(R.id.audio_time_textview);
		bestNumberView = (TextView) findViewById(R.id.audio_best_number_textview);
		currentTimeView = (TextView) findViewById(R.id.audio_current_time_textview);
		totalTimeView = (TextView) findViewById(R.id.audio_total_time_textview);
		progressBar = (SeekBar) findViewById(R.id.audio_progressbar);
		circleProgressBar = (RoundProgressBar) findViewById(R.id.audio_circle_progress);
		playButton = (ImageButton) findViewById(R.id.audio_play_button);
	}
	
	private void bindListeners(){
        playButton.setOnClickListener(clickListener);
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(seekBarListener);
            // Initial maximum, kept until updateAudioItem sets one from the item duration.
            progressBar.setMax(1000);
        }
	}
	
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			if (uiListener == null) {
				return;
			}
			// Only drags by the user are forwarded; progress set by updateProgress arrives with
			// fromUser false, so playback updates are not sent back as seeks.
			if(fromUser){
				// Bar units are seconds, so position 42 is sent as 42000 ms.
				uiListener.onSeekTo(progress * 1000);
			}
		}
	}; 
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (uiListener == null) {
				return;
			}
			uiListener.onPlayClick();
		}
		
	};
	
	
	@Override
	public void updateProgress(int progress) {
		currentTimeView.setText(formatTime(progress));
		// Integer division truncates, so 61999 ms puts both bars at 61.
		progressBar.setProgress(progress / 1000);
		circleProgressBar.setProgress(progress / 1000);
	}

	@Override
    public void updateAudioItem(AudioItemModel model){
        // A null model is ignored, which leaves the previous item's title, times and bar limits on
        // screen.
        if (model == null) {
            return;
        }
        audioItem = model;
        currentTimeView.setText(formatTime(0));
        totalTimeView.setText(formatTime(audioItem.getDuration()));
        titleView.setText(audioItem.getTitle());
        // A 185000 ms duration gives both bars a maximum of 185, the same unit updateProgress
        // uses.
        progressBar.setMax(audioItem.getDuration() / 1000);
        circleProgressBar.setMax(audioItem.getDuration() / 1000);
        circleProgressBar.setProgress(0);
        progressBar.setProgress(0);
    }
	
	@Override
	public void updatePlayState(IHJAudioPlayerControl.PlayState state) {
	}



	@Override
	public void updateAudioList(List<AudioItemModel> audioItems) {
	}

	@Override
	public void updatePlayMode(int playMode) {
	}

	@Override
	public void updateSpeed(float speed) {
	}

	@Override
    public void setUIListener(UIListener listener) {
        uiListener = listener;
    }
	
	/**
	 * Turns milliseconds into text with two-digit minutes and seconds, plus an unpadded hour field
	 * in front only past one hour: 65000 gives 01:05 and 3725000 gives 1:02:05.
	 */
	private String formatTime(int mills) {
		if (mills == 0) {
			return "00:00";
		}
		int seconds = mills / 1000;
		int hour = 0;
		int minute = 0;

		// The test is strictly greater, so exactly 3600 seconds takes the else branch, where
		// minutes are total seconds divided by 60.
		if (seconds > 3600) {
			hour = seconds / 3600;
			minute = (seconds - hour * 3600) / 60;
		} else {
			minute = seconds / 60;
		}

		// Reduced to seconds within the minute only after the minutes are worked out from the full
		// count.
		seconds = seconds % 60;

		StringBuffer formatTime = new StringBuffer();
		if (hour > 0) {
			formatTime.append(hour).append(":");
		}

		// Pads single digits with a leading zero, so 5 minutes becomes 05.
		String leftHolder = "";
		if (minute < 10) {
			leftHolder = "0";
		}
		formatTime.append(leftHolder).append(minute).append(":");
		leftHolder = "";
		if (seconds < 10) {
			leftHolder = "0";
		}
		formatTime.append(leftHolder).append(seconds);

		return formatTime.toString();
	}
}
