/*
 * Progress dialog that cannot be cancelled. The constructor inflates the layout and finds the bar,
 * button and text views, then callers push values through setProgress. Back, Search and outside
 * touches cannot dismiss it, so the code that shows it must also dismiss it.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.framework.automaticupdate.R;

/**
 * 显示安装或者升级进度的Dialog。
 */
public class LoadingDialog2 extends Dialog {


    private ProgressBar progressBar;
    private Button      confirmButton = null;
    private TextView    progressText;

    public LoadingDialog2(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable with no color is transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.my_loading_dialog);
        progressBar = (ProgressBar) findViewById(R.id.pro_bar);
        confirmButton = (Button) findViewById(R.id.confirm);
        progressText = (TextView) findViewById(R.id.progress);

        setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // 拦截搜索键和返回键，禁止以此关闭dialog
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the key, so the dialog's default Back handling never
                    // runs.
                    return true;
                }
                return false;
            }
        });
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Only whole numbers come in, so the text always ends in ".0 %". For example, 42 shows as
        // "42.0 %".
        progressText.setText(progress + ".0 %");
    }
}
