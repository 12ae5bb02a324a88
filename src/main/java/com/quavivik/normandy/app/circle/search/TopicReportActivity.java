/*
 * Collects a report on one piece of content. The user picks a reason from a list built from string
 * resources, may type extra text in a footer field, and sends the report from the action button.
 * The chosen row's position indexes both the displayed strings and a parallel int array. That int,
 * the typed text, and the content id and type key from the launching intent go to
 * CircleInfoLoader.report. The adapter redraws on each pick, so only the selected row shows its
 * checkmark.
 */
package com.quavivik.normandy.app.circle.search;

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

import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;

import java.util.Arrays;
import java.util.List;

import o.BaseListAdapter;
import o.CircleInfoLoader;
import o.TopicReportCallback;

public class TopicReportActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private ListView listView;
    private List<String> typeList;
    private int[] typeValues;
    private BaseListAdapter<String> typeAdapter;

    /**
     * Stays -1 until a row is tapped; bindView compares each position with it, so no row is marked
     * at start.
     */
    private int selectedIndex = -1;
    private EditText inputEdit;

    private long contentId;
    private String typeKey;
    private String reportText;
    /**
     * Set only by onItemClick, so a non-empty value means selectedIndex has been set as well.
     */
    private String selectedType;

    public static void start(Activity from, long contentId, String typeKey) {
        Intent intent = new Intent(from, TopicReportActivity.class);
        intent.putExtra("contentId", contentId);
        intent.putExtra("typeKey", typeKey);
        from.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        selectedIndex = position;
        // notifyDataSetChanged rebinds every visible row, so the previous selection loses its
        // mark.
        typeAdapter.notifyDataSetChanged();
        selectedType = typeAdapter.getItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_report);
        setTitle(R.string.report);
        setActionTxt(R.string.send);

        // Defaults to 0 when the extra is missing.
        contentId = getIntent().getLongExtra("contentId", 0);
        typeKey = getIntent().getStringExtra("typeKey");

        initViews();
    }

    @Override
    protected void onActionClicked() {
        // 上报选项，其他输入
        reportText = inputEdit.getText().toString().trim();
        // The checks run in order: a reason must be chosen first, and then index 4 also needs
        // non-blank text. For example, picking index 2 with an empty box still sends the report.
        if (TextUtils.isEmpty(selectedType)) {
            Toast.makeText(this, R.string.report_need_type, Toast.LENGTH_SHORT)
                    .show();
        } else if (selectedIndex == 4 && TextUtils.isEmpty(reportText)) {
            Toast.makeText(this, R.string.report_need_input, Toast.LENGTH_SHORT)
                    .show();
        } else {
            submitReport();
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.topic_report_listview);
        View view = getLayoutInflater().inflate(R.layout.topic_report_edittext,
                null);
        inputEdit = (EditText) view.findViewById(R.id.topic_report_edittext);
        listView.addFooterView(view);
        String[] typeArray = getResources().getStringArray(
                R.array.report_types_string);
        // report_types must list its values in the same order as report_types_string, because a
        // row position indexes both arrays.
        typeValues = getResources().getIntArray(R.array.report_types);
        typeList = Arrays.asList(typeArray);
        typeAdapter = new TopicTypeAdapter(this, typeList);
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(this);
    }

    private void submitReport() {
        // This is reached only after a row was picked, so selectedIndex holds that row's position
        // here.
        CircleInfoLoader.report(typeKey, typeValues[selectedIndex],
                reportText, contentId, new TopicReportCallback(this, this));
    }

    class TopicTypeAdapter extends BaseListAdapter<String> {

        public TopicTypeAdapter(Context context, List<String> dataList) {
            super(context, dataList);
        }

        @Override
        protected View newView(LayoutInflater inflater, ViewGroup parent,
                               int position) {
            return inflater.inflate(R.layout.topic_report_item, null);
        }

        @Override
        protected void bindView(View convertView, String data, int position,
                                ViewGroup parent) {
            TextView textView = (TextView) convertView
                    .findViewById(R.id.topic_report_item_textview);
            View checkmark = convertView
                    .findViewById(R.id.topic_report_item_checkmark);
            textView.setText(data);
            textView.setSelected(position == selectedIndex);
            // INVISIBLE rather than GONE keeps the checkmark's space, so every row keeps the same
            // layout whether or not it is selected.
            checkmark.setVisibility(position == selectedIndex ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }
}
