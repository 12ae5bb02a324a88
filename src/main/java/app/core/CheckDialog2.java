/*
 * A confirmation dialog with one or two buttons, built from a custom layout with the window title
 * turned off. The constructor inflates the views and then fills in the title and button labels. A
 * tap dismisses the dialog and reports which button was pressed to the listener set through
 * setButtonListener, if one is set. An empty second label hides that button and its divider, which
 * leaves a dialog with a single button.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.hstaskcomment.R;

public class CheckDialog2 extends Dialog implements View.OnClickListener
{
	private TextView titleView;
	private View titleDivider;
	private TextView firstButton;
	private TextView secondButton;
	private View secondDivider;
	
	private CheckDialogListener clickListener;

	public CheckDialog2(Context context, String title, String firstName, String secondName)
	{
		super(context);
		
		// The views must exist before the setters below run, since each setter writes straight
		// into one of them.
		initViews();
		setTitle(title);
		setFirstButtonText(firstName);
		setSecondButtonText(secondName);
	}
	
	private void initViews()
	{
		// Window features must be requested before setContentView, or Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable built with no color is transparent, so only the layout's own background
		// shows.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.dialog_check);

		titleView = (TextView) findViewById(R.id.dialog_check_title);
		titleDivider = findViewById(R.id.dialog_check_title_divider);

		firstButton = (TextView) findViewById(R.id.dialog_check_fisrt);
		secondDivider = findViewById(R.id.dialog_check_second_divider);
		secondButton = (TextView) findViewById(R.id.dialog_check_second);

		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
	}
	
	public void setButtonListener(CheckDialogListener listener)
	{
		this.clickListener = listener;
	}
	
	@Override
	public void onClick(View v)
	{
		// The dialog is dismissed before the callback runs, so a listener that opens another
		// dialog does not stack it on this one.
		dismiss();
		
		if (v.getId() == R.id.dialog_check_fisrt)
		{
			if (clickListener!=null)
				clickListener.onFirstClick(this);
		}
		else if (v.getId() == R.id.dialog_check_second)
		{
			if (clickListener!=null)
				clickListener.onSecondClick(this);
		}
	}
	
	/**
	 * Writes to the layout's title view, because the window's own title is disabled.
	 */
	public void setTitle(String title)
	{
		titleView.setText(title);
	}
	
	public void setFirstButtonText(String name)
	{
		firstButton.setText(name);
	}
	
	public void setSecondButtonText(String name)
	{
		// A null label counts as empty too, so passing null for the second name gives a
		// single-button dialog.
		if (TextUtils.isEmpty(name))
		{
			secondButton.setVisibility(View.GONE);
			secondDivider.setVisibility(View.GONE);
		}
		else
		{
			secondButton.setText(name);
		}
	}
	
	public interface CheckDialogListener
	{
		void onFirstClick(CheckDialog2 dialog);
		void onSecondClick(CheckDialog2 dialog);
	}
}
