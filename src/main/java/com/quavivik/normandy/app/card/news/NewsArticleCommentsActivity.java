/*
 * Shows a list of news comments handed over by the launching screen: onCreate sets the layout and
 * the title, then passes the serialized list to a NewsCommentWordAdapter on the ListView.
 */
package com.quavivik.normandy.app.card.news;

import android.os.Bundle;
import android.widget.ListView;

import com.quavivik.normandy.R;
import com.quavivik.normandy.base.BaseActivity;

import java.util.ArrayList;

import common.NewsCommentWordAdapter;

/**
 * 功能：文章内容页的评论列表activity
 */
public class NewsArticleCommentsActivity extends BaseActivity {
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_article_comments);

        initTitle();
        bindBackButton();
    }

    private void bindBackButton() {
        listView = (ListView) findViewById(R.id.listView);
        // The caller must put the list under this exact key, and the cast requires the extra to be
        // an ArrayList.
        ArrayList newsCommentWords = (ArrayList) getIntent().getSerializableExtra("intent_news_comment_word_list");
        NewsCommentWordAdapter adapter = new NewsCommentWordAdapter(this, newsCommentWords);
        listView.setAdapter(adapter);
    }

    private void initTitle() {
        setTitle(R.string.news_article_comments_title);
    }
}
