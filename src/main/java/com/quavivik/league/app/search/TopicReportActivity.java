/*
 * Lets the user report a piece of content by choosing one reason from a list and optionally typing
 * text, then sends it with CircleApi.reportTopic. start passes the content id and type as extras.
 * onCreate routes through PermissionAspect, and the setup in onCreate_aroundBody0 reads those
 * extras and builds the list. A row click stores the chosen position and text, and the adapter
 * redraws so only that row shows its check mark. The send action checks that a reason was chosen
 * and, for position 4, that text was typed; on success a toast is shown and the activity closes.
 */
package com.quavivik.league.app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.league.R;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.base.activity.BaseActivity;

import java.util.Arrays;
import java.util.List;

import app.core.ActivityApiCallback;
import app.core.BaseListAdapter;
import app.core.CircleApi;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import app.core.PermissionAspect;
import app.core.OnCreateClosure;

/**
 * 类描述：帖子举报
 * @see com.quavivik.league.base.activity.BaseActivity
 */
public class TopicReportActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Text of the chosen reason; it stays null until a row is clicked, which is how
     * onActionClicked detects that no reason was picked.
     */
    private String reportType;

    private ListView mListView;
    private EditText mEditText;

    private BaseListAdapter<String> mAdapter;
    private List<String> mList;

    /**
     * -1 means nothing is selected; the value also indexes mReportTypes when sending, so it must
     * stay in step with reportType.
     */
    private int mSelectPosition = -1;
    private long mContentId;
    private String reportString;
    private String mType;
    /**
     * Codes sent to the server, read from a resource array parallel to the reason strings: the row
     * at position i sends mReportTypes[i].
     */
    private int[] mReportTypes;

    /**
     * Both extras are read in onCreate_aroundBody0; a missing id reads as 0.
     */
    public static void start(Activity activity, long id, String type) {
        Intent intent = new Intent(activity, TopicReportActivity.class);
        intent.putExtra("contentId", id);
        intent.putExtra("typeKey", type);
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored before notifyDataSetChanged so that every row rebinds against the
        // new selection.
        mSelectPosition = position;
        mAdapter.notifyDataSetChanged();
        reportType = mAdapter.getItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate hands itself and the bundle to PermissionAspect as a closure; the real setup
        // lives in onCreate_aroundBody0, reached through that closure.
        try {
            // Builds the join point for this call from the static part prepared in initJoinPoints,
            // which the static initializer has already run.
            JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspectOf = PermissionAspect.getInstance();
            Object[] args = { this, savedInstanceState, point };
            aspectOf.onActivityCreate(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Checked throwables are passed on unchanged through rethrow instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    public static final void onCreate_aroundBody0(final TopicReportActivity $this, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Reaches BaseActivity.onCreate through superOnCreate, because a static method cannot call
        // super directly.
        $this.superOnCreate(savedInstanceState);
        $this.setContentView(R.layout.activity_topic_report);
        //设置标题
        $this.setTitle(R.string.report);
        $this.setActionTxt(R.string.send);
        $this.mContentId = $this.getIntent().getLongExtra("contentId", 0);
        $this.mType = $this.getIntent().getStringExtra("typeKey");

        // initView must run after setContentView, since it looks up the list by id.
        $this.initView();
    }

    @Override
    protected void onActionClicked() {
        reportString = mEditText.getText().toString().trim();

        //检查是否选择了举报类型
        if(TextUtils.isEmpty(reportType)){
            Toast.makeText(this, R.string.report_need_type, Toast.LENGTH_SHORT).show();
        }
        //检查选中位置为4时是否输入了原因
        else if(mSelectPosition == 4 && TextUtils.isEmpty(reportString)){
            Toast.makeText(this, R.string.report_need_input, Toast.LENGTH_SHORT).show();
        }else{
            sendReport();
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.topic_report_listview);

        //init edittext
        View headerView = getLayoutInflater().inflate(R.layout.topic_report_edittext, null);
        mEditText = (EditText) headerView.findViewById(R.id.topic_report_edittext);
        // The edit text row goes below the reason rows as a footer, so the reason positions still
        // start at 0.
        mListView.addFooterView(headerView);

        String[] reportStrings = getResources().getStringArray(R.array.report_types_string);
        mReportTypes = getResources().getIntArray(R.array.report_types);

        //init items
        mList = Arrays.asList(reportStrings);
        mAdapter = new ReportTypeAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void sendReport() {
        // reportType is set only together with mSelectPosition in onItemClick, so the index is a
        // clicked row here; the chosen code, the trimmed text, the content id and the type are
        // sent together.
        CircleApi.reportTopic(mType, mReportTypes[mSelectPosition], reportString, mContentId, new ActivityApiCallback(this) {
            @Override
            public void onSuccess(AbsRequestData data, int i) {
                handleSuccess((BooleanRequestData) data, i);
            }

            // The returned data is not read; success only shows a toast and closes the screen.
            public void handleSuccess(BooleanRequestData requestData, int postCount) {
                Toast.makeText(TopicReportActivity.this, R.string.report_success, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the throw pass as unchecked, so onCreate needs no throws
        // clause, and the RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    class ReportTypeAdapter extends BaseListAdapter<String> {

        public ReportTypeAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.topic_report_item, null);
        }

        @Override
        protected void bindView(View convertView, String item, int position, ViewGroup parent) {
            TextView textView = (TextView) convertView.findViewById(R.id.topic_report_item_textview);
            final View checkMark = convertView.findViewById(R.id.topic_report_item_checkmark);
            textView.setText(item);
            // Both the text's selected state and the check mark follow mSelectPosition, so only
            // the chosen row is highlighted.
            textView.setSelected(position == mSelectPosition);
            checkMark.setVisibility(position == mSelectPosition ? View.VISIBLE : View.INVISIBLE);
        }
    }
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Set once by the static initializer before any instance exists, and read in onCreate.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    static
    {
        initJoinPoints();
    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("TopicReportActivity.java", TopicReportActivity.class);
        // Records onCreate's signature as a method-execution join point: owning class, one Bundle
        // parameter named savedInstanceState, void return.
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.league.app.search.TopicReportActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 59);
    }
}
