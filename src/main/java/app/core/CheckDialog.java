/*
 * Shows a title-less dialog with a title and one or two tappable text items, reporting taps to an
 * optional OnCheckClickListener. The constructor looks up and wires the views before calling the
 * text setters, which write into those views. A tap always dismisses the dialog before the
 * listener is told which item was chosen.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.league.R;

public class CheckDialog extends Dialog implements View.OnClickListener {

	public CheckDialog(Context context, String title, String firstItem, String secondItem) {
		super(context);
		// Must run before the setters below, since they write into the views it looks up.
		initViews();
		setTitleText(title);
		setFirstText(firstItem);
		setSecondText(secondItem);
	}
	
	private void initViews() {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 设置透明的window背景
        getWindow().setBackgroundDrawable(new ColorDrawable());
		
		setContentView(R.layout.dialog_check);
		titleText = (TextView) findViewById(R.id.dialog_check_title);
		titleDividerView = findViewById(R.id.dialog_check_title_divider);
		firstText = (TextView) findViewById(R.id.dialog_check_fisrt);
		secondDividerView = findViewById(R.id.dialog_check_second_divider);
		secondText = (TextView) findViewById(R.id.dialog_check_second);
		
		firstText.setOnClickListener(this);
		secondText.setOnClickListener(this);
	}
	
	public void setCheckListener(OnCheckClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed even when no listener is set.
		dismiss();
		int id = v.getId();
		if(id == R.id.dialog_check_fisrt ) {
			if (listener != null) {
				listener.onFirstClick(this);
			}
		} else if (id == R.id.dialog_check_second) {
			if (listener != null) {
				listener.onSecondClick(this);
			}
		}
	}
	
	public void setTitleText(String title) {
		titleText.setText(title);
	}
	
	public void setFirstText(String firstText) {
		this.firstText.setText(firstText);
	}
	
	public void setSecondText(String secondText) {
		// A null or empty text hides the second item and its divider; a later non-empty text sets
		// the text but does not show them again.
		if (TextUtils.isEmpty(secondText)) {
			this.secondText.setVisibility(View.GONE);
			this.secondDividerView.setVisibility(View.GONE);
		} else {
			this.secondText.setText(secondText);
		}
	}
	
	private OnCheckClickListener listener;
	private TextView titleText;
	private View titleDividerView;
	private TextView firstText;
	private TextView secondText;
	private View secondDividerView;
	
	public interface OnCheckClickListener {
		void onFirstClick(CheckDialog dialog);
		void onSecondClick(CheckDialog dialog);
	}

}
