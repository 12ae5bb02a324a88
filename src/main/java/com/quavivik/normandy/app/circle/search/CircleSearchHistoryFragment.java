/*
 * Lists recently searched circle keywords from the search-history content provider, with a footer
 * button that deletes all of them. Each query here filters rows by the type "circle" and keeps at
 * most five keywords, and filterHistory narrows the list to keywords that contain the typed text.
 * Tapping a row hands its keyword back to the hosting CircleSearchActivity, which runs the search,
 * so this fragment must be hosted by that activity.
 */
package com.quavivik.normandy.app.circle.search;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quavivik.normandy.R;

import o.HistoryKeywordAdapter;
import o.LoadRecentKeywordsTask;
import o.SearchHistoryContract;
import o.TaskExecutor;

public class CircleSearchHistoryFragment extends Fragment implements View.OnClickListener ,AdapterView.OnItemClickListener{

    private String[] historyKeywords;//存放最新的5条记录
    private ListView historyListView;//历史记录
    private Button clearButton;//清除历史记录按钮
    private View noDataView ;//无历史记录时显示的view
    private View footerView;
    private HistoryKeywordAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_search_list, null);
        historyListView = (ListView)view.findViewById(R.id.history_listView);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.card_store_list_footer,null);
        clearButton = (Button) footerView.findViewById(R.id.clear_history);
        noDataView = view.findViewById(R.id.no_data_view);
        historyListView.addFooterView(footerView);
        clearButton.setOnClickListener(this);
        historyListView.setOnItemClickListener(this);
        //取最近的5条搜索记录
        TaskExecutor.execute(new LoadRecentKeywordsTask(this,""));
        return view;
    }

    private String[] queryRecentKeywords(){
        String[] selectionArgs = new String[]{"circle"};
        Cursor cursor = null;
        String[] keywords = new String[0];
        // Without an attached activity or content resolver no query runs, and the empty array is
        // returned.
        if(getActivity() != null && getActivity().getContentResolver() != null){
            cursor = getActivity().getContentResolver().query(SearchHistoryContract.CONTENT_URI,
                    new String[]{"keyword"},
                    "type =?  GROUP BY keyword",
                    selectionArgs,
                    "ID desc ");
        }
        if(cursor != null){
            // The result holds at most five keywords: a count of 12 gives 5 and a count of 3 gives
            // 3. An empty cursor gives a zero-length array, so the loop never reads from it.
            keywords = new String[cursor.getCount() >= 5 ? 5 : cursor.getCount()];
            cursor.moveToFirst();
            for (int i = 0; i < keywords.length; i++) {
                keywords[i] = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return keywords;
    }


    private void deleteHistory(String type){
        getActivity().getContentResolver().delete(SearchHistoryContract.CONTENT_URI,
                "type =?",
                new String[]{type});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_history:
                //清除圈子搜索历史
                deleteHistory("circle");
                // Provider rows, adapter contents and view visibility are all reset here, so the
                // screen matches the now-empty store.
                adapter.clear();
                historyListView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * List positions index straight into historyKeywords; the footer comes after the keyword rows,
     * so it does not shift their positions.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((CircleSearchActivity)getActivity()).searchByKeyword(historyKeywords[position]);
    }

    public void filterHistory(String filter){
        // Filter calls made before the adapter exists are ignored.
        if(adapter != null){
            adapter.setKeywords(queryKeywords(filter));
            adapter.notifyDataSetChanged();
        }
    }

    private String[] queryKeywords(String keywords){
        // The filter is wrapped in % so LIKE matches it anywhere: "ab" becomes "%ab%", which
        // matches both "tab" and "abc".
        String[] selectionArgs = new String[]{"circle" ,"%"+ keywords+"%"};
        Cursor cursor = getActivity().getContentResolver().query(SearchHistoryContract.CONTENT_URI,
                new String[]{"keyword"},
                "type =? AND keyword like ?  GROUP BY keyword",
                selectionArgs,
                "ID desc ");

        // This uses the same five-row cap as queryRecentKeywords.
        String[] keys = new String[cursor.getCount() >= 5 ? 5 : cursor.getCount()];
        cursor.moveToFirst();
        for (int i = 0; i < keys.length; i++) {
            keys[i] = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));
            cursor.moveToNext();
        }
        cursor.close();
        return keys;
    }
}
