/*
 * Base class for paged list screens built on a SwipeRefreshPageListView. onCreate goes through
 * PermissionAspect's around advice, and its body sets page_list_layout, then finds the views and
 * builds the subclass adapter over an empty list. It then takes the inner ListView, requests the
 * first page with INIT, and attaches the item click and pull-refresh listeners. Pulling from the
 * start reloads from offset 0. Pulling at the end loads more from the view's current offset. Every
 * request uses the view's page size.
 */
package com.quavivik.hsbase.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.quavivik.hsbase.R;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase.OnPullRefreshListener;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;
import app.core.BasePageListOnCreateClosure;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.core.PermissionAspect;

/**
 * 提供分页查询翻页类型请求列表调用类，具体配合 SwipeRefreshPageListView 一起使用。
 * 具体自定义模式请参照 HSBaseActivity， 在该类基础上实现一些列表接口。
 */
public abstract class 
    BasePageListActivity<Item> extends HSBaseActivity implements
        OnItemClickListener, OnPullRefreshListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    protected DataRequestView mDataRequestView;
    
    protected SwipeRefreshPageListView mRefreshListView;
    
    protected ListView mListView;
    
    /**
     * Created empty in initView and passed to getAdapter, so the subclass's adapter receives this
     * same list instance.
     */
    protected List<Item> mList;
    
    protected BaseListAdapter<Item> mAdapter;

    static {
        ajc$preClinit();
    }

    // Static join point describing the execution of onCreate, used by the woven advice
    private static void ajc$preClinit() {
        Factory factory = new Factory("BasePageListActivity.java", BasePageListActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.hsbase.activity.BasePageListActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 29);
    }
    
    /**
     * Called once, from initView, with this activity and the still-empty mList. The result is set
     * on mRefreshListView and kept in mAdapter.
     */
    protected abstract BaseListAdapter<Item> getAdapter(Context context, List<Item> list);
    

    /**
     * Subclasses fetch up to limit items starting at offset and use loadType to decide how to
     * apply them.
     */
    protected abstract void loadingData(LoadDataType loadType, int offset, int limit);

    /**
     * Order matters here. The content view must be set before initView looks views up, and
     * initView must run before initListView and loadingData, because both read mRefreshListView.
     */
    public static final void onCreate_aroundBody0(BasePageListActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);

        activity.setContentView(R.layout.page_list_layout);

        activity.initView();

        activity.initListView();

        activity.loadingData(LoadDataType.INIT);

        activity.mRefreshListView.setOnItemClickListener(activity);

        activity.mRefreshListView.setOnRefreshListener(activity);
    }

    /**
     * 主要用来初始化列表
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.around(new BasePageListOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }
    
    protected void initListView(){
        // Runs after initView in onCreate, so mRefreshListView is already set when an override
        // calls or replaces this.
        mListView = (ListView) mRefreshListView.getListView();
    }
    
    protected void loadingData(LoadDataType loadType){
        // Only REFRESH restarts at offset 0; INIT and LOAD_MORE use getCurrentOffset. For example,
        // with a page size of 20, a refresh asks for offset 0 and limit 20, while a load more asks
        // for the view's current offset with limit 20.
        loadingData(loadType, 
                (loadType == LoadDataType.REFRESH  ? 0 : mRefreshListView.getCurrentOffset()),
                mRefreshListView.getPageSize());
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        loadingData(LoadDataType.LOAD_MORE);
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        loadingData(LoadDataType.REFRESH);
    }

    private void initView() {
       mDataRequestView = (DataRequestView) findViewById(R.id.page_data_request_view);
       mRefreshListView = (SwipeRefreshPageListView) findViewById(R.id.page_list_view);
        // The list is created before getAdapter is called, so the subclass never receives null.
        mList = new ArrayList<Item>();
        mAdapter = getAdapter(this, mList);
        mRefreshListView.setAdapter(mAdapter);
    }

    /**
     * Same pattern as in onCreate: the original throwable from the advice propagates unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
