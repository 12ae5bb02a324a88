/*
 * Inflates a full playback bar into this view and connects its play, next, previous, play-mode and
 * intercept buttons and its seek bar to a UIListener, with one callback per button id. The player
 * side pushes state in through the update methods: position and buffer in milliseconds, the
 * current item, the list size, the play state and the play mode. The seek bar counts whole
 * seconds, so values crossing it are divided or multiplied by 1000. A null item clears the labels
 * and disables the transport buttons until a non-null item arrives. As a DataObservable observer,
 * the class also turns a pushed Long value into a seek request.
 */
package com.quavivik.hjaudioplayer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.R;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.util.List;

import binding.DataObservable;
import binding.DataSource;

public class HJAudioController extends HJBindableAudioUI implements DataObservable.Observer{
    private static final String TAG = "HJAudioController";

    private ImageButton prevButton; // 前一首按钮
    private ImageButton playButton; // 播放按钮
    private ImageButton nextButton; // 后一首按钮
    private ImageButton playModeButton; // 播放模式按钮
    private ImageButton interceptButton; //全文按钮
    private TextView titleView; // 标题View
    private TextView currentTimeView; // 当前播放进度View
    private TextView totalTimeView; // 总的播放时间View
    private SeekBar progressBar; //进度条
    /**
     * Receives button and seek callbacks; while it is null, the click and seek handlers drop
     * input.
     */
    private UIListener uiListener;
    /**
     * Current item; updateAudioItem(null) sets it back to null.
     */
    private AudioItemModel audioModel;
    private Context context;
    private View rootView;

    /**
     * Construct a new instance of this View with the given Context.
     *
     * @param context The Context the view is running in
     */
    public HJAudioController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Every update method uses the fields bound here, so inflation and binding run in the
        // constructor.
        createView();
    }

    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Log.d(TAG, "bt click");
            if (uiListener == null) {
                return;
            }
            // Dispatch goes by view id; a click from a view with any other id is ignored.
            if (v.getId() == R.id.play) {
                uiListener.onPlayClick();
            } else if (v.getId() == R.id.next) {
                uiListener.onNextClick();
            } else if (v.getId() == R.id.prev) {
                uiListener.onPrevClick();
            } else if (v.getId() == R.id.playmode) {
                uiListener.onPlayModeClick();
            }else if(v.getId() == R.id.intercept){
                uiListener.onInterceptClick();
            }
        }

    };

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
            if(fromUser){
                uiListener.onSeekTo(progress * 1000);
                // Moves the label and bar at once instead of waiting for the next position push;
                // the setProgress inside comes back with fromUser false, so it does not seek a
                // second time.
                updateProgress(progress * 1000);
            }
        }
    };

    @Override
    public void updateProgress(int progress) {
        Log.d(TAG, "updateProcess milliseconds = " + progress);
        currentTimeView.setText(formatTime(progress));
        progressBar.setProgress(progress / 1000);
    }

    @Override
    public void updateBufferProgress(int secondaryProgress, int totalProgress) {
        // Zero in either argument means there is no buffer data yet, and the bar is left
        // unchanged.
        if (secondaryProgress == 0 || totalProgress == 0) {
            return;
        }
        // The check is made in seconds, so the maximum and the total label are rewritten only when
        // the whole-second total changes; for example, 185000 ms and 185400 ms both give 185.
        if (progressBar.getMax() != totalProgress / 1000) {
            progressBar.setMax(totalProgress / 1000);
            Log.d(TAG, "mProgress setMax = " + totalProgress / 1000);
            totalTimeView.setText(formatTime(totalProgress));
        }
        // The buffered amount is shown as the secondary track, also in seconds.
        progressBar.setSecondaryProgress(secondaryProgress / 1000);
    }

    /**
     * 更新播放信息
     */
    @Override
    public void updateAudioItem(AudioItemModel model){
        if (model == null) {
            audioModel = null;
            resetViews();
            return;
        }
        audioModel = model;
        // Re-enables the buttons that resetViews disabled for a null model.
        playButton.setEnabled(true);
        nextButton.setEnabled(true);
        prevButton.setEnabled(true);
        currentTimeView.setText(formatTime(0));
        totalTimeView.setText(formatTime(audioModel.getDuration()));
        titleView.setText(audioModel.getTitle());
        // Sets the maximum in seconds to match updateProgress, so a 185000 ms item gives a maximum
        // of 185.
        progressBar.setMax(audioModel.getDuration() / 1000);
        progressBar.setProgress(0);
    }

    @Override
    public void updateAudioList(List<AudioItemModel> audioItems) {
        // A null list or a list with one item hides previous, next and play-mode; two or more
        // items show them.
        if (audioItems == null || audioItems.size() <= 1) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            playModeButton.setVisibility(View.GONE);
            return;
        }
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        playModeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void updatePlayState(IHJAudioPlayerControl.PlayState state) {
        // Icons come from the platform's own drawables, looked up by name in the android package
        // through the system Resources.
        Resources resources = Resources.getSystem();
        if (state == IHJAudioPlayerControl.PlayState.PLAYING) {
            playButton.setImageResource(resources.getIdentifier("ic_media_pause",
                    "drawable", "android"));
        } else if(state == IHJAudioPlayerControl.PlayState.COMPLETION){
            playButton.setImageResource(resources.getIdentifier("ic_media_play",
                    "drawable",
                    "android"));
        }
    }

    @Override
    public void updatePlayMode(int playMode) {
        // Modes 0, 1 and 2 pick the single, random and order icons; any other value leaves the
        // icon as it is.
        switch (playMode) {
            case 0:
                playModeButton.setImageResource(R.drawable.ic_media_playmode_single);
                break;
            case 1:
                playModeButton.setImageResource(R.drawable.ic_media_playmode_random);
                break;
            case 2:
                playModeButton.setImageResource(R.drawable.ic_media_playmode_order);
                break;
        }
    }

    @Override
    public void updateSpeed(float speed) {
    }

    @Override
    public void setUIListener(UIListener listener) {
        uiListener = listener;
    }

    protected View createView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as the attached root, inflate returns this view itself, and bindViews
        // finds the inflated children through it.
        rootView = inflate.inflate(R.layout.hj_media_controller, this);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view) {
        playButton = (ImageButton) view.findViewById(R.id.play);
        // Play, next and previous get a listener only when the layout contains them, while
        // play-mode and intercept are wired without that check.
        if (playButton != null) {
            playButton.setOnClickListener(clickListener);
        }
        nextButton = (ImageButton) view.findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(clickListener);
        }
        prevButton = (ImageButton) view.findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(clickListener);
        }

        playModeButton = (ImageButton) view.findViewById(R.id.playmode);
        interceptButton = (ImageButton) view.findViewById(R.id.intercept);
        playModeButton.setOnClickListener(clickListener);
        interceptButton.setOnClickListener(clickListener);
        progressBar = (SeekBar) view.findViewById(R.id.hj_mediacontroller_progress);
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(seekBarListener);
            // Initial maximum, kept until updateAudioItem or updateBufferProgress sets one from a
            // real duration.
            progressBar.setMax(1000);
        }
        titleView = (TextView) view.findViewById(R.id.title);
        totalTimeView = (TextView) view.findViewById(R.id.time);
        currentTimeView = (TextView) view.findViewById(R.id.time_current);
    }

    /**
     * Called only for a null model. It empties the labels and blocks input until a non-null model
     * enables the buttons again.
     */
    private void resetViews() {
        // The bar maximum is kept; only the position goes back to zero.
        currentTimeView.setText("");
        totalTimeView.setText("");
        titleView.setText("");
        progressBar.setProgress(0);
        playButton.setEnabled(false);
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
    }

    /**
     * Same formatting as the card controller: 65000 ms gives 01:05, and 3725000 ms gives 1:02:05
     * with an unpadded hour field.
     */
    private String formatTime(int mills) {
        if (mills == 0) {
            return "00:00";
        }
        int seconds = mills / 1000;
        int hour = 0;
        int minute = 0;

        // Strictly greater, so an exact hour stays in the minutes-only branch.
        if (seconds > 3600) {
            hour = seconds / 3600;
            minute = (seconds - hour * 3600) / 60;
        } else {
            minute = seconds / 60;
        }

        seconds = seconds % 60;

        StringBuffer formatTime = new StringBuffer();
        if (hour > 0) {
            formatTime.append(hour).append(":");
        }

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

    @Override
    public void onDataChanged(int what, DataSource dataSource, Long data) {
        // Only data is read, and it is passed to onSeekTo unscaled, in the millisecond unit the
        // seek bar produces after multiplying by 1000. It is converted through its decimal text,
        // so a value outside int range makes parseInt throw NumberFormatException.
        uiListener.onSeekTo(Integer.parseInt(String.valueOf(data)));
    }
}
