package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hsview.R;

public class CommonDialog extends Dialog implements View.OnClickListener{

    private Context context;

    private ViewGroup bootView;
    private ImageView imageView;
    private ViewGroup container;
    private View topView;
    private TextView titleView = null;
    private TextView firstDescView = null;
    private TextView secondDescView = null;
    private Button leftButton = null;
    private Button rightButton = null;
    private boolean cancelable = true;

    public CommonDialog(Context context) {
        this(context, R.style.CommonDialog);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    public void initViews(){

        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.widget_common_dialog_alert);
        bootView=(ViewGroup)findViewById(R.id.common_dialog_boot);
        container = (ViewGroup) findViewById(R.id.common_dialog_container);
        topView =findViewById(R.id.top_view);
        titleView = (TextView) findViewById(R.id.title);
        firstDescView = (TextView) findViewById(R.id.first_description);
        secondDescView = (TextView) findViewById(R.id.second_description);
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
        imageView= (ImageView) findViewById(R.id.imageview);

        leftButton.setOnClickListener(this);
        bootView.setOnClickListener(this);
        container.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the container are consumed without dismissing; the backdrop dismisses only a cancelable dialog
        if (id == R.id.left_button || (id == R.id.common_dialog_boot && cancelable)) {
            dismiss();
        }
    }

    /**
     * 设置第二等Description
     */
    public void setSecondDescription(String str) {
        secondDescView.setText(str);
        secondDescView.setVisibility(View.VISIBLE);
    }
    public void setSecondDescriptionSize(float size) {
        secondDescView.setTextSize(size);
        secondDescView.setVisibility(View.VISIBLE);
    }
    /**
     * 设置第一等Description
     */
    public void setFirstDescriptionWithIcon(CharSequence str,Drawable drawable) {
        firstDescView.setText(str);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        firstDescView.setCompoundDrawables(drawable, null, null, null);
        firstDescView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionText(String str) {
        firstDescView.setText(str);
        firstDescView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionRes(int id) {
        firstDescView.setText(id);
        firstDescView.setVisibility(View.VISIBLE);
    }
    public void setFirstDescriptionResSingleLine(int id,boolean singleLine) {
        firstDescView.setText(id);
        firstDescView.setVisibility(View.VISIBLE);
        firstDescView.setSingleLine(singleLine);
    }
    public void setFirstDescriptionGravity(int gravity){
        firstDescView.setGravity(gravity);
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }
    public void setTitleSingleLine(CharSequence title, boolean singleLine) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setSingleLine(singleLine);
    }

    @Override
    public void setTitle(int id) {
        titleView.setText(id);
        titleView.setVisibility(View.VISIBLE);
    }
    public void setTitleResSingleLine(int id,boolean singleLine) {
        titleView.setText(id);
        titleView.setVisibility(View.VISIBLE);
        titleView.setSingleLine(singleLine);
    }

    public void setTitleText(String str) {
        titleView.setText(str);
        titleView.setVisibility(View.VISIBLE);
    }
    public void setTitleColor(int color){
        titleView.setTextColor(color);
    }
    public void setFirstDescriptionColor(int color){
        firstDescView.setTextColor(color);
    }
    public void setFirstDescriptionSize(float size){
        firstDescView.setTextSize(size);
    }

    public void setTitleSize(float size){
        titleView.setTextSize(size);
    }

    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
    }
    public void setLeftButtonColor(int color){
        leftButton.setTextColor(color);
    }
    public void setRightButtonColor(int color){
        rightButton.setTextColor(color);
    }
    public void setLeftButtonSize(float size){
        leftButton.setTextSize(size);
    }
    public void setRightButtonSize(float size){
        rightButton.setTextSize(size);
    }
    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

    /**
     * 设置左侧按钮文字和回调
     */
    public void setLeftButton(String str , View.OnClickListener onClickListener){
       leftButton.setText(str);
       leftButton.setOnClickListener(onClickListener);
    }

    public void setLeftButtonRes(int id, View.OnClickListener onClickListener){
        leftButton.setText(id);
        leftButton.setOnClickListener(onClickListener);
    }

    /**
     * 设置右侧按钮文字和回调
     */
    public void setRightButton(String str , View.OnClickListener onClickListener){
        rightButton.setText(str);
        rightButton.setOnClickListener(onClickListener);
    }

    public void setRightButtonRes(int id, View.OnClickListener onClickListener){
        rightButton.setText(id);
        rightButton.setOnClickListener(onClickListener);
    }
    public void setLeftButtonText(String text){
        leftButton.setText(text);
    }
    public void setRightButtonBackground(int res) {
        rightButton.setBackgroundResource(res);
    }
    public void setImageRes(int res) {
        imageView.setImageResource(res);
    }
    public void hideImage() {
        imageView.setVisibility(View.GONE);
    }
    public void hideLine() {
        View line = container.findViewById(R.id.ll);
        line.setVisibility(View.GONE);
    }

    public void setContent(View view) {
        container.removeViewAt(0);
        container.addView(view,0);
    }
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 是否能取消
     */
    public void showCancelable(boolean flag) {
        setCancelable(flag);
        show();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }
}
