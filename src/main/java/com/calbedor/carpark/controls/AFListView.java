/*
 * A ListView that loads its data in pages through an IRefeshListData callback object. A pull on
 * the PullView header, or a call to doReload, runs LoadDataTask: it calls beginListData on the UI
 * thread, then onRefreshListData on a background thread, then saves the refresh time and calls
 * onRefreshListDataComplete. Loading more runs a LoadThread, which calls onLoadMoreListData off
 * the UI thread and posts to _mhandler; the handler advances page and calls
 * onLoadMoreListDataComplete. A load-more starts from a tap on the footer, from over-scrolling at
 * the bottom, or, when mIsAutoLoadData is set, from onScroll reaching the last row. mIsLoading
 * stops a second load-more from starting while one runs, and the footer button shows whether there
 * is data, a load in progress or the end of the data.
 */
package com.calbedor.carpark.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calbedor.carpark.Interface.ILoadTimerListData;
import com.calbedor.carpark.Interface.IRefeshListData;
import com.calbedor.carpark.R;
import com.calbedor.carpark.service.SystemFramework;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 此列表控件具有在滑动到底部时自动添加数据和点击底部添加数据的两个功能.
 * <p/>
 * 默认效果为: 当有数据源时并且没有滑到底部时底部显示“点击查看更多”字样. 当滑动到底部时会自动加载更多的数据..
 * <p/>
 * 具体使用步骤:
 * <p/>
 * 1.在需要做成此效果的页面应在xml文件中添加 <com.calbedor.carpark.controls.AFListView
 * android:id="@+id/loadlv" android:layout_width="fill_parent"
 * android:layout_height="wrap_content" android:cacheColorHint="#00000000"
 * android:scrollingCache="false"/>
 * <p/>
 * 2.重写实现com.calbedor.carpark.Interface.IRefeshListData接口，实现加载数据之前，加载数据，加载数据后的回掉函数
 * <p/>
 * 3.调用此组件的 setRefeshListListener(IRefeshListData i, int tag, PullView pv)方法
 * <p/>
 * 4.第一次加载数据不能使用notifyDatasetChanged()而应该用此组件中的setAdapter函数
 * <p/>
 * 基本上这么多就可以实现此效果..
 */

public class AFListView extends ListView implements AbsListView.OnScrollListener,
        PullView.UpdateHandle {


    /**
     * Set by setRefeshListListener, which also registers this list as the header's update handle
     * so that a pull calls onUpdate.
     */
    public PullView mPullView;//刷新管理

    /**
     * Filled by setAdapter by casting whatever adapter it is given, so the adapter must be a
     * BaseAdapter or the cast throws ClassCastException.
     */
    public BaseAdapter adapter;

    /**
     * setIsEnd shows totalNum in the end-of-data footer only when it is positive.
     */
    public int totalNum, totalPage;// 总页数

    /**
     * Set back to true each time a load-more completes with a non-null temp; it is exposed through
     * getRefresh.
     */
    private boolean isRefresh = true;//是否刷新

    /**
     * Set by setIsEnd and blocks loading from over-scroll; it is separate from mIsEnd, which
     * blocks loading from onScroll.
     */
    boolean isEnd = false;//是否结束

    /**
     * Starts at 1 and goes up by one in _mhandler each time a load-more completes with a non-null
     * temp.
     */
    public int page = 1;//页码

    /**
     * onScroll auto-loads only when the list holds at least PAGE_SIZE / 2 rows, which is 15 with
     * the default of 30 because of integer division.
     */
    public int PAGE_SIZE = 30;

    public int TAG;//TAG

    /**
     * The callback fills this during onLoadMoreListData; the handler advances page and reports
     * completion only when it is non-null.
     */
    public List temp = null;//加载的数据暂存list

    private Context ctx;

    private LayoutInflater mInflater;

    private IRefeshListData ionLoadMoreListData;

    private ILoadTimerListData iLoadTimeListData;

    private RelativeLayout footView;

    private ProgressBar mFooterProgress;

    private Button mFooterText;

    private boolean mShowFooterView = true;

    private String noDataWords = "未找到符合条件的信息";

    private String bottomDataWords0 = " 共  ";// 结果数0

    private String bottomDataWords1 = " 条结果";// 结果数0

    private String footerText = "点击查看更多";// 底部的提示

    /**
     * When true, loading is triggered from onScroll rather than onOverScrolled; init also sets it
     * when the platform's AbsListView lacks onOverScrolled.
     */
    private boolean mIsAutoLoadData = false;// 是否是自动加载

    /**
     * Set by startAddData and onScroll before a LoadThread starts, and cleared by _mhandler after
     * completion.
     */
    private boolean mIsLoading = false;// 判断是否正在加载

    /**
     * Set only by setIsEnd when totalNum is positive, and cleared at the start of each refresh.
     */
    private boolean mIsEnd = false;// 是否加载完数据__为底部显示状况做判断

    private boolean mIsShowProgressBar = true;// 顶部进度

    /**
     * Only over-scroll loading checks this flag.
     */
    private boolean autoLoadMore = true; // 是否自动加载更多

    private boolean mIsKoubeiClickMore = false;//底部是否是自动加载 用于口碑点击跳过去以防加载更多往下走

    /**
     * Loaded from shared preferences under a key made from the view id, with "刚刚" as the default;
     * onPostExecute overwrites it after each refresh.
     */
    private String mLastRefreshTime;

    public int FirstVisibleItem;

    /**
     * Stays null until the first refresh finishes, and then holds the time of that refresh to the
     * second, with the year.
     */
    private String mLastPrivateLetterRefreshTime;//私信列表刷新时间

    boolean isFirstRun = true;//第一次执行

    private boolean isPrivateLetterSessionFlag = false;//是否是私信列表

    public void setKoubeiFlag(boolean bool) {
        mIsKoubeiClickMore = bool;
    }

    public boolean getkoubeiFlag() {
        return mIsKoubeiClickMore;
    }

    public void setAutoLoadMore(boolean bool) {
        autoLoadMore = bool;
    }

    public void setLoadTimerListDataListener(ILoadTimerListData ild){
        iLoadTimeListData = ild;
    }

    public boolean isPrivateLetterSessionListFlag() {
        return isPrivateLetterSessionFlag;
    }

    /**
     * 设置是否是私信
     *
     * @param isPrivateLetterSession
     */
    public void setPrivateLetterSessionFlag(boolean isPrivateLetterSession) {
        isPrivateLetterSessionFlag = isPrivateLetterSession;
    }

    public void setNoDataWords(String txt) {
        noDataWords = txt;
        mFooterText.setText(noDataWords);
    }

    public void setFootText(String txt) {
        mFooterText.setText(txt);
    }

    /**
     * 设置加载失败的时候文字提示
     * @param text
     */
    public void setAfterReloadFooterText(String text){
        footerText = text;
    }

    /**
     * Besides enabling or disabling the footer, this always clears the footer text.
     */
    public void setFootEnable(boolean bool) {
        footView.setEnabled(bool);
        mFooterText.setEnabled(bool);
        mFooterText.setText("");
    }

    /**
     * 设置第二个TextView的文字显示
     *
     * @param txt0
     * @param txt1
     */
    public void setBottomDataWords(String txt0, String txt1) {
        bottomDataWords0 = txt0;
        bottomDataWords1 = txt1;
    }

    public void setAutoLoadData(boolean mAutoLoadDate) {
        this.mIsAutoLoadData = mAutoLoadDate;
    }

    /**
     * When passed true, it disables footer taps and shows the total count; for example, totalNum
     * 42 gives " 共  42 条结果" and sets mIsEnd to stop onScroll loading. When passed true with a
     * count of zero or less, it shows noDataWords and leaves mIsEnd alone. When passed false, it
     * re-enables the footer and restores footerText, but leaves mIsEnd unchanged.
     */
    public synchronized void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
        if (isEnd) {
            footView.setEnabled(false);
            mFooterText.setEnabled(false);
            mFooterText.setVisibility(View.VISIBLE);
            mFooterText.setBackgroundDrawable(null);
            if (totalNum > 0) {
                mFooterText.setText(bottomDataWords0 + (totalNum) + bottomDataWords1);
                mIsEnd = true;
            } else mFooterText.setText(noDataWords);
        } else {
            footView.setEnabled(true);
            mFooterText.setEnabled(true);
            mFooterText.setText(footerText);
        }
    }

    /**
     * The footer-count checks stop the footer from being added twice, and removal also needs an
     * adapter; setAdapter reads mShowFooterView as well.
     */
    public void showFooterView(boolean bool) {
        mShowFooterView = bool;
        if (mShowFooterView) {
            if (footView != null && this.getFooterViewsCount() == 0) {
                this.addFooterView(footView);
            }
        } else {
            if (footView != null && adapter != null
                    && this.getFooterViewsCount() == 1)
                this.removeFooterView(footView);
        }
    }

    public boolean getRefresh() {
        return isRefresh;
    }

    public AFListView(Context context) {
        super(context);
        ctx = context;
        init();
    }

    public AFListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        init();
    }

    public AFListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
        init();
    }

    private void init() {

        // 系统不支持onOverScrolled时改为滚动到底部自动加载
        try {
            // getDeclaredMethod throws NoSuchMethodException when AbsListView has no
            // onOverScrolled, and in that case loading is switched to the onScroll path.
            Class<?> cType = null;
            try {
                cType = Class.forName("android.widget.AbsListView");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            cType.getDeclaredMethod("onOverScrolled", int.class, int.class,
                    boolean.class, boolean.class);

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            mIsAutoLoadData = true;
        }

        mInflater = LayoutInflater.from(ctx);
        // One footer is inflated here and added once below; its progress bar and button are reused
        // for every footer state.
        footView = (RelativeLayout) mInflater.inflate(
                R.layout.f_item_aflist, null);
        mFooterProgress = (ProgressBar) footView
                .findViewById(R.id.floading);
        mFooterText = (Button) footView
                .findViewById(R.id.loadstate);
        mFooterProgress.setVisibility(View.INVISIBLE);
        mFooterText.setVisibility(View.VISIBLE);

        this.setOnScrollListener(this);
        this.addFooterView(footView);

        // The key joins "AFListView" with the view id, so each id keeps its own refresh time, and
        // lists with the same id share one entry.
        SharedPreferences sharedPref = SystemFramework.getInstance()
                .getGlobalContext()
                .getSharedPreferences("autohome", Context.MODE_PRIVATE);

        mLastRefreshTime = sharedPref.getString("AFListView"
                + this.getId(), "刚刚");

        mLastPrivateLetterRefreshTime = null;

        // 为此主键添加点击事件
        footView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startAddData();
            }
        });

        mFooterText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startAddData();

            }
        });
    }

    /**
     * The handler is built with the thread that constructs the view, so LoadThread can post
     * results back to it. Message 1, sent when auto-loading is off, restores footerText. Message 2
     * keeps whatever footer text is already showing.
     */
    Handler _mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    mFooterProgress.setVisibility(View.INVISIBLE);
                    mFooterText.setText(footerText);
                    if (ionLoadMoreListData != null && temp != null) {
                        page++;
                        ionLoadMoreListData.onLoadMoreListDataComplete(AFListView.this);
                        isRefresh = true;
                        mIsLoading = false;
                    }

                    break;
                case 2:

                    mFooterProgress.setVisibility(View.INVISIBLE);

                    if (ionLoadMoreListData != null && temp != null) {
                        page++;
                        ionLoadMoreListData.onLoadMoreListDataComplete(AFListView.this);
                        isRefresh = true;
                        mIsLoading = false;
                    }
                    break;

            }

        }
    };

    @Override
    public void setAdapter(ListAdapter adapter) {

        // The parent is called first so that the footer added in init is wrapped with this adapter
        // before it may be removed below.
        super.setAdapter(adapter);
        this.adapter = (BaseAdapter) adapter;

        if (!mShowFooterView && footView != null && adapter != null) {
            this.removeFooterView(footView);
        }

        // An empty or null adapter turns the footer into a disabled no-data message; otherwise the
        // footer becomes a tappable "load more" button.
        if (adapter != null && adapter.getCount() > 0) {
            footView.setEnabled(true);
            mFooterText.setEnabled(true);
            mFooterText.setText(footerText);
        } else {
            footView.setEnabled(false);
            mFooterText.setEnabled(false);
            mFooterText.setVisibility(View.VISIBLE);
            mFooterText.setBackgroundDrawable(null);
            mFooterText.setText(noDataWords);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // onOverScrolled reads this to tell the top of the list from the bottom; over-scrolling at
        // the top leaves it at 0.
        FirstVisibleItem = firstVisibleItem;

        if (mIsAutoLoadData) {
            // 自动滚动
            // 判断是否只是自动加载数据的一侧
            if (firstVisibleItem + visibleItemCount == totalItemCount
                    && totalItemCount >= PAGE_SIZE / 2 && !mIsLoading
                    && !mIsEnd) {
                mFooterText.setText("正在加载数据...");
                mFooterProgress.setVisibility(View.VISIBLE);
                mIsLoading = true;
                new LoadThread().start();// 有一个loading
            }
        }

        // On every scroll event for a private-letter list, this reports whether the last row is
        // visible.
        if(isPrivateLetterSessionFlag) {//如果是私信
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if(iLoadTimeListData!=null){
                    iLoadTimeListData.onLoadTimerListData(true);
                }
            } else {
                if(iLoadTimeListData!=null){
                    iLoadTimeListData.onLoadTimerListData(false);
                }
            }
        }
    }

    /**
     * The PullView must not be null, because setUpdateHandle is called on it at once; the
     * IRefeshListData passed here is used by both the refresh and the load-more paths.
     */
    public void setRefeshListListener(IRefeshListData i, int tag, PullView pv) {
        ionLoadMoreListData = i;
        TAG = tag;
        mPullView = pv;
        mPullView.setUpdateHandle(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Called by PullView on a pull and by doReload; each call starts a new LoadDataTask.
     */
    @Override
    public void onUpdate() {
        new LoadDataTask().execute("");
    }

    // 刷新时调用
    private class LoadDataTask extends
            AsyncTask<String, Void, String> {
        private String m;
        public LoadDataTask() {
        }

        @Override
        public void onPreExecute() {
            // Clearing mIsEnd lets onScroll auto-load again after a refresh.
            mIsEnd = false;

            if (ionLoadMoreListData != null)
                ionLoadMoreListData.beginListData(AFListView.this);
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {

            // The value is returned unchanged; onUpdate passes "".
            m = params[0];
            if (ionLoadMoreListData == null)
                return "";

            else {
                Log.d("-----doInBackground--------", "onRefreshListData");

                // This runs on the AsyncTask worker thread, so the callback should do its data
                // work here and leave view changes to onRefreshListDataComplete.
                ionLoadMoreListData.onRefreshListData(AFListView.this);
            }
            return m;
        }


        @Override
        public void onPostExecute(String dtype) {
            super.onPostExecute(dtype);
            try {
                // The short month-day hour:minute form is shown in the header and saved; the full
                // form with seconds is kept for private-letter lists.
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                Date now = new Date();
                mLastRefreshTime = format.format(now);

                SimpleDateFormat formatForPrivateLetter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                mLastPrivateLetterRefreshTime = formatForPrivateLetter.format(now);

                SharedPreferences sharedPref = SystemFramework.getInstance()
                        .getGlobalContext()
                        .getSharedPreferences("autohome", Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedata = sharedPref.edit();
                sharedata.putString(
                        "AFListView" + AFListView.this.getId(),
                        mLastRefreshTime);
                // commit writes the preference synchronously on the UI thread.
                sharedata.commit();
                mPullView.endUpdate(mLastRefreshTime);

                // The footer uses the same rule as setAdapter, based on the adapter's count after
                // the refresh.
                BaseAdapter adap = adapter;
                if (adap != null && adap.getCount() > 0) {
                    footView.setEnabled(true);
                    mFooterText.setEnabled(true);
                    mFooterText.setText(footerText);
                } else {
                    footView.setEnabled(false);
                    mFooterText.setEnabled(false);
                    mFooterText.setVisibility(View.VISIBLE);
                    mFooterText.setBackgroundDrawable(null);
                    mFooterText.setText(noDataWords);
                }
                if (ionLoadMoreListData != null)
                    ionLoadMoreListData.onRefreshListDataComplete(AFListView.this);
                mFooterProgress.setVisibility(View.INVISIBLE);
            } catch (Exception ex) {
                Log.d("-----AFchangeViewState--------", "Exception:" + ex.toString());
            }

        }
    }

    /**
     * 手动刷新
     */
    public void doReload() {
        setSelection(0);
        // This flag controls only the header animation; the reload below runs either way.
        if (mIsShowProgressBar) {
            mPullView.update();
        }
        onUpdate();
    }

    /**
     * 设置是否显示头部进度条，如果否，将没有相关的动画
     *
     * @param isShow
     */
    public void setHeaderShowProgressBar(boolean isShow) {
        this.mIsShowProgressBar = isShow;
    }

    /**
     * 用来修改尾部文字信息
     *
     * @param info
     */
    public void setFooterText(String info) {
        mFooterText.setText(info);
    }

    /**
     * Each load-more runs on a new thread. Which message it sends depends on mIsAutoLoadData at
     * the moment the callback returns, and nothing is sent when no callback is set.
     */
    class LoadThread extends Thread {

        @Override
        public void run() {

            if (ionLoadMoreListData != null) {
                ionLoadMoreListData.onLoadMoreListData(AFListView.this);
                if (!mIsAutoLoadData) {
                    _mhandler.sendEmptyMessage(1);
                } else {
                    _mhandler.sendEmptyMessage(2);
                }

            }
        }

    }

    /**
     * clampedY is true when the vertical scroll reaches an edge; requiring FirstVisibleItem > 0
     * keeps an over-scroll at the top from loading.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        if (autoLoadMore) {//判断是否是用户设置自动加载
            //如果不是自动加载数据，并且没有结束，并且没有加载，并且当前的不是头部
            if (!mIsAutoLoadData && clampedY
                    && !isEnd && !mIsLoading
                    && FirstVisibleItem > 0) {
                startAddData();
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * 手动加载数据
     */
    private void startAddData() {
        // This makes repeated taps or over-scroll events during a load do nothing.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        mFooterText.setText("正在加载数据...");
        mFooterText.setVisibility(View.VISIBLE);
        mFooterProgress.setVisibility(View.VISIBLE);
        // Keeps the button drawn in its pressed state while the data loads.
        mFooterText.setPressed(true);
        new LoadThread().start();
    }
}
