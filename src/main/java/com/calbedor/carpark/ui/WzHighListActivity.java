/*
 * Shows a list of high-frequency illegal-parking points that arrives in the "wzpoint_list" intent
 * extra, and switches between loading, list, error and empty panels. onCreate reads the extra and
 * the user's city from DataCache, then inflates the layout. FillStaticUIData binds the views and
 * hands the list to the adapter. FillUI, LoadDataBegin and LoadDataErro each pick one panel
 * through UiShowRule. A back tap finishes with a matching exit animation, and a tap on the error
 * panel calls the inherited reLoadData.
 */
package com.calbedor.carpark.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.carpark.Adatper.WzHightListAdapter;
import com.calbedor.carpark.R;
import com.calbedor.carpark.base.BaseActivity;
import com.calbedor.carpark.base.MgrException;
import com.calbedor.carpark.cache.DataCache;
import com.calbedor.carpark.model.WzPointEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 违章停车高发区域列表界面
 */
public class WzHighListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code that onActivityResult matches to take back a chosen city.
     */
    private final int CHOOSE_CITY = 2003;            //切换城市请求码
    private WzHightListAdapter wzHightListAdapter;
    private ArrayList<WzPointEntity> wzListData = new ArrayList<WzPointEntity>();

    /**
     * The four panels that UiShowRule keeps mutually exclusive.
     */
    private View comment_loading_bar, no_data_bar, error_bar, dateui;
    private View tvback;
    private ListView wz_list;
    private String myCityname; //当前城市名称
    private int myCityId; //当前城市id
    public int cityId; //当前城市id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取位置所在城市
        myCityname = DataCache.getMycityname();
        myCityId = DataCache.getMycityid();

        try
        {
            // If the cast throws, the exception is caught and the field keeps the empty list from
            // its initializer.
            wzListData = (ArrayList<WzPointEntity>) this.getIntent().getSerializableExtra("wzpoint_list");
        }
        catch (Exception ex)
        {
            ex.toString();
        }
        // The layout is set only after the intent data is read.
        super.setContentView(R.layout.wzhighlist_activity);
        // 进入动画
        overridePendingTransition(R.anim.slide_in, R.anim.stack_push);

        // Sends an analytics event each time the list screen opens.
        MobclickAgent.onEvent(this, "tietiaomap_tolist");
    }

    @Override
    public void FillStaticUIData() {

        comment_loading_bar = findViewById(R.id.comment_loading_bar);
        no_data_bar = findViewById(R.id.no_data_bar);
        ((TextView) no_data_bar.findViewById(R.id.tv_no_data)).setText("没有相关数据");
        error_bar = findViewById(R.id.error_bar);
        dateui = findViewById(R.id.dateui);
        error_bar.setOnClickListener(this);
        tvback = findViewById(R.id.tvback);
        wz_list = (ListView) findViewById(R.id.wz_list);
        tvback.setOnClickListener(this);
        wzHightListAdapter = new WzHightListAdapter(this);
        // FillUI later refreshes the adapter and checks the size of this same list.
        wzHightListAdapter.setList(wzListData);
        wz_list.setAdapter(wzHightListAdapter);
        wz_list.setCacheColorHint(Color.TRANSPARENT);

    }

    /**
     * 按状态显示UI
     *
     * @param state 0:数据加载中 1:正常显示,2:数据错误,3:没有数据
     */
    private void UiShowRule(int state) {
        // All four panels are hidden first, so at most one is shown afterwards. A state outside 0
        // to 3, such as 5, leaves every panel hidden.
        no_data_bar.setVisibility(View.INVISIBLE);
        comment_loading_bar.setVisibility(View.INVISIBLE);
        error_bar.setVisibility(View.INVISIBLE);
        dateui.setVisibility(View.INVISIBLE);
        switch (state) {
            case 0:
                // Raises the loading bar above its siblings in the same parent before showing it.
                comment_loading_bar.bringToFront();
                comment_loading_bar.setVisibility(View.VISIBLE);
                break;
            case 1:
                dateui.setVisibility(View.VISIBLE);
                break;
            case 2:
                error_bar.setVisibility(View.VISIBLE);
                break;
            case 3:
                no_data_bar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void FillUI() {
        // The click listener is set here, but onItemClick ignores every tap.
        wz_list.setOnItemClickListener(this);
        wzHightListAdapter.notifyDataSetChanged();

        // An empty list, for example one whose cast failed in onCreate, shows the "没有相关数据" panel
        // instead of the list.
        if (wzListData.size() > 0) {
            UiShowRule(1);
        } else {
            UiShowRule(3);
        }

    }

    @Override
    public void LoadDataBegin() {
        UiShowRule(0);
    }

    @Override
    public void LoadData() throws MgrException {
    }

    @Override
    public void LoadDataErro() {
        UiShowRule(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvback://返回
                finish();
                break;
            case R.id.error_bar://重新加载
                reLoadData();
                break;
        }
    }

    /*
     *  执行下载更新
     */
    private void downLoadApp(String apkUri) {
        // An empty address does nothing. Any other string is parsed and handed to the system as an
        // ACTION_VIEW intent.
        if (!"".equals(apkUri)) {
            // 通过uri来指定要下载的地址
            Uri apkDownloadUri = Uri.parse(apkUri);
            // 交给系统打开下载地址
            Intent download = new Intent(Intent.ACTION_VIEW,
                    apkDownloadUri);
            startActivity(download);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and of those only CHOOSE_CITY.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_CITY:
                    Bundle b = data.getExtras();
                    // 取回所选城市
                    if (b.getString("cityName") == null || b.getString("cityName").equals("")) {
                        return;
                    }

                    myCityname = b.getString("cityName");
                    // Falls back to 110100 when the result carries no cityId.
                    myCityId = b.getInt("cityId", 110100);
                    reLoadData();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void finish() {

        // overridePendingTransition runs after super.finish, so the custom exit animation replaces
        // the default one.
        super.finish();
        //退场动画
        overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
    }

}
