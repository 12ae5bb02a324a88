/*
 * Lists the word comments passed in the intent extra, and closes itself at once when that list is
 * missing or empty.
 */
package com.quavivik.hssubtask.news;

import android.os.Bundle;
import android.widget.ListView;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hssubtask.R;

import java.util.ArrayList;
import java.util.List;

import app.core.WordCommentsAdapter;

public class NewsArticleCommentsActivity extends HSBaseActivity
{
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_article_comments);
        initActionBar();
        findViews();
    }

    private void findViews()
    {
        mListView = (ListView) findViewById(R.id.listView);

        // The extra is cast to ArrayList, so a different Serializable type under this key throws
        // ClassCastException.
        List list = (ArrayList) getIntent().getSerializableExtra("intent_news_comment_word_list");
        if (list == null || list.size() == 0)
        {
            // finish() does not end this method, so the return is needed to skip setting the
            // adapter.
            finish();
            return;
        }
        mListView.setAdapter(new WordCommentsAdapter(this, list));
    }

    private void initActionBar()
    {
        setTitle(R.string.news_article_comments_title);
    }
}
