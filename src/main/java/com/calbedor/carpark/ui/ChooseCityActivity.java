/*
 * Lets the user pick a city: provinces grouped by initial letter fill a pinned-header list, a
 * letter bar jumps between groups, and tapping a province opens a sliding drawer with that
 * province's cities. LoadData reads the province map, FillStaticUIData draws chips for cities
 * passed in through the intent, and FillUI builds the adapters, lists, drawer and letter overlay
 * from that map. The fields cityList, cityChooseList and tempPosition are shared between the click
 * handlers and the drawer callbacks. Picking a city ends the screen with either the city id and
 * name or the list of chosen cities as the result.
 */
package com.calbedor.carpark.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.carpark.Adatper.CityAdapter;
import com.calbedor.carpark.Adatper.PinnedMainAdapter;
import com.calbedor.carpark.Adatper.ProvinceAdapter;
import com.calbedor.carpark.R;
import com.calbedor.carpark.api.entity.UpdateCityDataResult;
import com.calbedor.carpark.base.BaseActivity;
import com.calbedor.carpark.base.MgrException;
import com.calbedor.carpark.cache.DataCache;
import com.calbedor.carpark.controls.MyLetterListView;
import com.calbedor.carpark.controls.MySlidingDrawer;
import com.calbedor.carpark.controls.PinnedHeaderListView;
import com.calbedor.carpark.db.CityDb;
import com.calbedor.carpark.model.CityEntity;
import com.calbedor.carpark.service.SystemFramework;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChooseCityActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MyLetterListView.ILetterIndexHeightChangedListener, PinnedMainAdapter.OnScrollStateChangedListener,
        SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener
{

    public static final String LOCATING        = "正在定位...";

    public static final String LOCATING_FAILED = "定位失败";

    /**
     * View tags for the two lists, checked in onItemClick to tell a province tap (0) from a city
     * tap (1); both lists share that one listener.
     */
    private static int         LIST_PROVINCE   = 0, LIST_CITY = 1;
    /**
     * Group key to the provinces under it; LinkedHashMap keeps the order LoadData returns, and
     * both FillUI and searchIndex depend on that order to compute list positions.
     */
    private Map<String, List<CityEntity>> provinceMap = new LinkedHashMap<String, List<CityEntity>>();
    private ArrayList<CityEntity> provinceList = new ArrayList<CityEntity>();
    /**
     * Position of the province whose drawer is open, or -1 when none is; tapping the same position
     * again closes the drawer instead of reloading.
     */
    private int tempPosition = -1;
    /**
     * Cities of the province tapped last; cleared and refilled in onItemClick and shown by
     * cityAdapter in the drawer.
     */
    private ArrayList<CityEntity> cityList = new ArrayList<CityEntity>();
    /**
     * Cities already chosen, seeded from the "city_list" extra; FillUI hands this same list object
     * to cityAdapter as selectedCity_mList, so changes made through either name are seen by both.
     */
    private ArrayList<CityEntity> cityChooseList = new ArrayList<CityEntity>();
    private PinnedHeaderListView listviewProvince;
    private MyLetterListView listviewLetter;
    private MySlidingDrawer mDrawer;
    private TextView overlay;
    private ListView listviewCity;
    private RelativeLayout layoutHandle, drawerHandle, drawerContent;
    private PinnedMainAdapter provinceMainAdapter;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private Handler handler;
    private UpdateCityDataResult updateCityDataResult;
    private OverlayThread overlayThread;
    private boolean isManyChoose = false;
    private boolean isSetDataCache = true;
    private int cityChooseType = 0;
    private int carType;
    private CityDb cityDb;
    private TextView liinfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any failure here, including missing extras, is swallowed, so the fields keep their
        // initial values: no chosen cities, cache writes on, car type 0.
        try {
            Bundle extras = getIntent().getExtras();
            //用于多城市选择
            isManyChoose = extras.getBoolean("isManyChoose", false);
            //用于是否需要设置local 持久化文件
            isSetDataCache = extras.getBoolean("isSetDataCache", true);
            carType = extras.getInt("CarType", 0);
            @SuppressWarnings("unchecked")
            ArrayList<CityEntity> city_list = (ArrayList<CityEntity>) getIntent().getSerializableExtra("city_list");
            if (city_list != null)
                cityChooseList.addAll(city_list);

        } catch (Exception e) {
        }
        // 多选始终关闭
        isManyChoose = false;
        setContentView(R.layout.location_drawer);
        this.overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
    }

    @Override
    public void LoadData() throws MgrException
    {
        // Must run before FillUI, which builds every list section from this map.
        provinceMap = SystemFramework.getInstance().getCityDb().queryProvinces();
    }

    @Override
    public void FillStaticUIData()
    {
    	System.out.println("FillStaticUIData:"+new Date(System.currentTimeMillis())); 
        LinearLayout li = (LinearLayout) findViewById(R.id.li);
        // Clears earlier chips so a repeat call does not duplicate them.
        li.removeAllViews();
        tvback = findViewById(R.id.tvback);
        tvback.setOnClickListener(this);
        liinfo = (TextView) findViewById(R.id.liinfo);
        // Each chip below gets layout weight 1, so with a weight sum equal to the count, three
        // chips each take a third of the row.
        li.setWeightSum(cityChooseList.size());// 按已选城市数量设置宽度
        synchronized (this) {
            if (cityChooseList.size() > 0) {
                liinfo.setVisibility(View.GONE);
                for (int i = 0; i < cityChooseList.size(); i++) {
                    TextView titleTextView = new TextView(this);
                    titleTextView.setText(cityChooseList.get(i).getName());
                    // Slot 1 holds the city id, which CitysChooseClickListener uses to find the
                    // entry to remove; slot 0 is the list index.
                    int[] tag = {i, cityChooseList.get(i).getCityid()};
                    titleTextView.setTag(tag);
                    titleTextView.setBackgroundResource(R.drawable.choose_city_bg);
                    titleTextView.setTextSize(14.0f);
                    titleTextView.setTextColor(Color.BLACK);
                    titleTextView.setGravity(Gravity.CENTER);
                    // Side paddings depend on screen width; see checkSize.
                    int[] pading = checkSize(this);
                    titleTextView.setPadding(pading[0], 11, pading[1], 0);
                    LinearLayout.LayoutParams cc = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);// 每个view的布局
                    cc.setMargins(15, 0, 0, 0);
                    titleTextView.setLayoutParams(cc);
                    li.addView(titleTextView);
                    titleTextView
                            .setOnClickListener(new CitysChooseClickListener());
                }
            }
        }
        // With single choice the chip rows are hidden, so only the province and city lists show.
        if (isManyChoose == false) {
            findViewById(R.id.lii).setVisibility(View.GONE);
            findViewById(R.id.choose_city_layout).setVisibility(View.GONE);
        }
    }
    private View tvback;

    @Override
    public void FillUI()
    {
        // Load city list
    	
        cityAdapter = new CityAdapter(this);
        cityAdapter.cityChooseType = cityChooseType;
        cityAdapter.carType = carType;
        // Shares the chosen list with the adapter rather than copying it, so removals in the click
        // handlers act on cityChooseList too.
        cityAdapter.selectedCity_mList = cityChooseList;
        //当前所选省份的城市集合
        cityAdapter.setList(cityList);

        provinceMainAdapter = new PinnedMainAdapter(this);
        provinceAdapter = new ProvinceAdapter(this);
        ArrayList<Pair<String, Integer>> res = new ArrayList<Pair<String, Integer>>();
        ArrayList<String> firstLetterList = new ArrayList<String>();
        // One section per map entry in map order; provinceList gets every province flattened in
        // the same order so the adapter positions line up with the sections.
        for (Map.Entry<String, List<CityEntity>> m : provinceMap.entrySet()) {//循环当前省份集合
            List<CityEntity> provinces = m.getValue();// 省份单个显示
            provinceList.addAll(provinces);
            // The "#" group gets a different title from the others; its key is still passed as the
            // section key.
            provinceMainAdapter.addSection(m.getKey().equals("#") ? "定位" : m.getKey(), m.getKey(), provinces.size());// 分组标题
            // Only the first character is used for the letter bar, so two keys starting with the
            // same letter add two pairs to res but one letter to firstLetterList.
            String firstLetter = m.getKey().substring(0, 1);
            res.add(new Pair<String, Integer>(firstLetter, provinces.size()));
            if (!firstLetterList.contains(firstLetter)) {//单个省份快速查找，将索引添加到集合中
                firstLetterList.add(firstLetter);
            }
        }

        provinceAdapter.setList(provinceList);
        provinceMainAdapter.addChildAdatper(provinceAdapter);
        provinceMainAdapter.mAll=res;
        // Starting a finger scroll on the province list closes an open drawer and resets
        // tempPosition, so the next tap on any province, even the same one, opens it again.
        provinceMainAdapter.setOnScrollStateChangedListener(
                new PinnedMainAdapter.OnScrollStateChangedListener() {
                    public void onScrollStateChanged(AbsListView view,int scrollState) {

                        switch(scrollState){
                            case OnScrollListener.SCROLL_STATE_IDLE:
                                break;
                            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                if (mDrawer.isOpened())
                                {
                                    tempPosition = -1;
                                    mDrawer.close();
                                }
                                break;
                            case OnScrollListener.SCROLL_STATE_FLING:
                                break;
                        }
                    }
                });

        listviewProvince = (PinnedHeaderListView) findViewById(R.id.listview_province);
        // Tagged so onItemClick knows which list was tapped.
        listviewProvince.setTag(LIST_PROVINCE);
        listviewProvince.setAdapter(provinceMainAdapter);
        listviewProvince.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.car_brand_list_header, listviewProvince, false));
        listviewProvince.setOnItemClickListener(this);

        listviewLetter = (MyLetterListView) findViewById(R.id.listview_index_letters);
        listviewLetter.setOnTouchingLetterChangedListener(new Letter1ListViewListener());
        // The letter bar shows only the de-duplicated first letters, in the order their groups
        // appear.
        listviewLetter.setPy(firstLetterList);


        drawerHandle = (RelativeLayout) findViewById(R.id.drawer_handle);
        drawerContent = (RelativeLayout) findViewById(R.id.drawer_content);
        layoutHandle = (RelativeLayout) findViewById(R.id.handle0);
        mDrawer = (MySlidingDrawer) findViewById(R.id.drawer);
        mDrawer.setView(drawerHandle, drawerContent);
        mDrawer.setOnDrawerCloseListener(this);
        mDrawer.setOnDrawerOpenListener(this);
        // Hidden until onDrawerOpened; onDrawerClosed hides it again.
        mDrawer.setVisibility(View.GONE);

        listviewCity = (ListView) findViewById(R.id.listview_city);
        listviewCity.setOnItemClickListener(this);
        listviewCity.setAdapter(cityAdapter);
        listviewCity.setTag(LIST_CITY);

        handler = new Handler();
        overlayThread = new OverlayThread();
        // Must come after the handler and overlayThread exist, since the letter listener uses all
        // three.
        initOverlay();

        if (provinceAdapter != null) {
            provinceAdapter.notifyDataSetChanged();
        }
        if (provinceMainAdapter != null) {
            provinceMainAdapter.notifyDataSetChanged();
        }
        // The pinned header is inflated again here after the data refresh.
        if (listviewProvince != null)
        {
            listviewProvince.setBackgroundResource(R.color.white);
            listviewProvince.setPinnedHeaderView(LayoutInflater.from(this).inflate(
                    R.layout.car_brand_list_header, listviewProvince, false));
        }
        cityAdapter.notifyDataSetChanged();
        listviewProvince.setDivider(getResources().getDrawable(R.drawable.linecolor));
        listviewProvince.setDividerHeight(1);
        listviewCity.setDivider(getResources().getDrawable(R.drawable.linecolor));
        listviewCity.setDividerHeight(1);
        layoutHandle.setBackgroundResource(R.drawable.slidingbar_0);
        drawerContent.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvback:
                finish();
                break;
        }
    }

    public void initUI()
    {
        listviewProvince.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.car_brand_list_header, listviewProvince, false));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Both lists register this listener; the tag set in FillUI tells them apart and is unboxed
        // to compare with the int constants.
        Integer list_Tag = (Integer) parent.getTag();
        if (list_Tag == LIST_PROVINCE)
        {
            // A tap on a new province loads its cities; a second tap on the open one clears the
            // highlight and closes the drawer.
            if (position != tempPosition)
            {
                tempPosition = position;
                CityEntity provinceEntity = (CityEntity) provinceMainAdapter.getItem(position);
                int provinceId = provinceEntity.getCityid();
                // The province adapter highlights the row with this id; 0 is used below to mean
                // none.
                provinceAdapter.selectedProvinceId = provinceId;
                provinceMainAdapter.notifyDataSetChanged();
                // Refilled in place so cityAdapter, which was given cityList in FillUI, sees the
                // new cities after the notify.
                cityList.clear();
                if (isManyChoose) {
                    cityList.addAll(updateCityDataResult.city.get(provinceId));
                } else {
                    // A province id of 0 has no cities to show, so the screen ends through the
                    // overridden finish, returning the chosen list.
                    if (provinceId == 0) {
                        finish();
                        return;
                    }
                    cityList.addAll( SystemFramework.getInstance().getCityDb().queryCitys(provinceId));
                }

                cityAdapter.notifyDataSetChanged();
                // Opening only when closed avoids reopening while switching from one province to
                // another.
                if (!mDrawer.isOpened())
                {
                    mDrawer.open();
                }
            }
            else
            {
                provinceAdapter.selectedProvinceId = 0;
                provinceMainAdapter.notifyDataSetChanged();
                mDrawer.close();
                tempPosition = -1;
            }
        }
        else if (list_Tag == LIST_CITY)
        {
            // City tap: gathers the tapped entry's fields, then either returns it at once or
            // updates the chosen list depending on isManyChoose.
            int cityId = 0;
            String cityName = null;
            int remove_selected = -1;
            CityEntity cityEntity = (CityEntity) cityAdapter.getItem(position);
            cityId = cityEntity.getCityid();
            cityName = cityEntity.getName();
            final int framenumlen = cityEntity.getFramenumlen();
            final int enginenumlen = cityEntity.getEnginenumlen();
            final int pid = cityEntity.getParent();
            int support = cityEntity.getSupport();
            final int enable = cityEntity.getEnable();
            final int isSupportoversize = cityEntity.getSupportoversize();
            final String supportnum = cityEntity.getSupportnum();
            final String loginurl = cityEntity.getLoginurl();
            final int registernumlen = cityEntity.getRegisternumlen();
            LinearLayout li = (LinearLayout) findViewById(R.id.li);
            if (cityAdapter.selectedCity_mList.size() > 0)
            {
                // The loop does not break, so with duplicate ids remove_selected ends on the last
                // match; it stays -1 when the city is not chosen yet.
                for (int i = 0; i < cityAdapter.selectedCity_mList.size(); i++)
                {
                    if(cityId == cityAdapter.selectedCity_mList.get(i).getCityid())
                    {
                        remove_selected = i;
                    }
                }
            }

            if (!isManyChoose) 
            {
                // The city is written to DataCache only when the caller left isSetDataCache at
                // true.
                if (isSetDataCache) {
                    DataCache.setMycityid(cityId);
                    DataCache.setMycityname(cityName);
                }
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putInt("cityId", cityId);
                mBundle.putString("cityName", cityName);
                intent.putExtras(mBundle);
                // The result carries "cityId" and "cityName" in its extras.
                setResult(RESULT_OK, intent);
                MobclickAgent.onEvent(this, "city_change", cityName);
                // Calls the base finish directly so the override below does not replace this
                // result with the "city_list" one.
                super.finish();
                overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
            }
            else
            {
                if (remove_selected != -1)
                {
                    li.removeViewAt(remove_selected);
                    cityAdapter.selectedCity_mList.remove(remove_selected);
                    cityAdapter.notifyDataSetChanged();
                }
                else
                {
                    if (support == 0)
                    {
                        MobclickAgent.onEvent(this, "unsupport_city", cityName);
                        Toast.makeText(
                                ChooseCityActivity.this,
                                "抱歉，我们对接完会立刻发布在列表中，无需重新下载软件也能享受查询服务！",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (carType == 1 && isSupportoversize == 0)
                    {
                        MobclickAgent.onEvent(this, "unsupport_city_bigcar", cityName);
                        Toast.makeText(
                                ChooseCityActivity.this,
                                "抱歉，我们对接完会立刻发布在列表中，无需重新下载软件也能享受查询服务！",
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if(enable == 1){
                            if(cityChooseType==1)
                            {
                                //天津和天津之外的城市不能同时查询
                                Toast.makeText(
                                        ChooseCityActivity.this,
                                        "抱歉，目前天津不支持和天津之外的城市同时查询",
                                        Toast.LENGTH_SHORT).
                                show();
                            }
                            else if(cityChooseType==2)
                            {
                                //广西和广西之外的城市不能同时查询
                                Toast.makeText(
                                        ChooseCityActivity.this,
                                        "抱歉，目前广西不支持和广西之外的城市同时查询",
                                        Toast.LENGTH_SHORT).
                                show();
                            }
                            else if (cityChooseType ==3){
                                if (cityEntity.getParent() == 450000){
                                    Toast.makeText(
                                            ChooseCityActivity.this,
                                            "抱歉，目前"+cityName+"不支持和广西之外的城市同时查询",
                                            Toast.LENGTH_SHORT).
                                    show();
                                }else if(cityEntity.getCityid()==120100){
                                    Toast.makeText(
                                            ChooseCityActivity.this,
                                            "抱歉，目前天津不支持和天津之外的城市同时查询",
                                            Toast.LENGTH_SHORT).
                                    show();
                                }
                            }
                        }else
                        {
                            cityAdapter.selectedCity_mList.add(new
                                              CityEntity(cityId,cityName,framenumlen,enginenumlen,pid,supportnum,
                                                         loginurl,registernumlen,isSupportoversize));
                            cityAdapter.notifyDataSetChanged();
                            TextView titleTextView = new TextView(this);
                            titleTextView.setText(cityEntity.getName());
                            int[] tag = new int[2];
                            tag[0] = cityEntity.getId();
                            tag[1] = cityEntity.getCityid();
                            //Set tags for delete action
                            titleTextView.setTag(tag);
                            int[] pading = checkSize(this);
                            titleTextView.setBackgroundResource(R.drawable.choose_city_bg);
                            titleTextView.setTextSize(14.0f);
                            titleTextView.setTextColor(Color.BLACK);
                            titleTextView.setGravity(Gravity.CENTER);

                            titleTextView.setPadding(pading[0], 11, pading[1], 0);
                            LinearLayout.LayoutParams cc = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);// 每个view的布局
                            cc.setMargins(15, 0, 0, 0);
                            titleTextView.setLayoutParams(cc);
                            li.addView(titleTextView);
                            liinfo.setVisibility(View.GONE);
                            titleTextView.setOnClickListener(new CitysChooseClickListener());
                            tempPosition = -1;
                            finish();
                        }
                    }
                }
            }
        }

    }

    /**
     * Jumps the province list to the tapped letter's group and shows that letter in a floating
     * overlay for 1.5 seconds.
     */
    private class Letter1ListViewListener implements MyLetterListView.OnTouchingLetterChangedListener
    {

        @Override
        public void onTouchingLetterChanged(String s)
        {
            // Returns 0 when no group starts with the letter, so the list then jumps to the top.
            int index = searchIndex(s, provinceMap);
            listviewProvince.setSelection(index);

            overlay.setText(provinceMainAdapter.getItem(index).toString().substring(0, 1));
            overlay.setVisibility(View.VISIBLE);
            // Removing the pending hide first restarts the 1.5 second timer on every new letter,
            // so the overlay hides only after the finger rests.
            handler.removeCallbacks(overlayThread);
            handler.postDelayed(overlayThread, 1500);
        }

    }

    /**
     * Adds the letter overlay as its own window on top of the activity; the flags let touches pass
     * through it and keep focus away from it, and it starts invisible.
     */
    private void initOverlay()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    // 返回首字母为key的分组在列表中的位置（每个分组含一个标题项），未找到时为0
    private int searchIndex(String key, Map<String, List<CityEntity>> map)
    {
        // Each group takes its item count plus one header row, so with "#" holding 1 entry and "A"
        // holding 2, key "A" gives 0 + 1 + 1 = 2 and key "B" gives 2 + 2 + 1 = 5.
        int index = 0;
        boolean flag = false;
        for (Map.Entry<String, List<CityEntity>> m : map.entrySet())
        {
            // Matches the first group whose key starts with the letter, so later groups sharing
            // that letter are never returned.
            if (key.equals(m.getKey().substring(0, 1)))
            {
                flag = true;
                break;
            }
            index = index + m.getValue().size() + 1;
        }
        // Without this reset a missing letter would return the total row count of all groups.
        if (!flag)
            index = 0;
        return index;
    }

    /**
     * Posted through handler on the UI thread; despite the name it runs as a Runnable, not a
     * thread.
     */
    private class OverlayThread implements Runnable
    {
        public void run()
        {
            overlay.setVisibility(View.GONE);
        }

    }

    /**
     * Letter bar height callbacks: the bar shows when there is more room and becomes invisible,
     * still keeping its space, when there is less.
     */
    public void longerThenOld()
    {
        listviewLetter.setVisibility(View.VISIBLE);
    }

    public void shorterThenOld()
    {
        listviewLetter.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes a chosen-city chip and the matching entry from the chosen list.
     */
    class CitysChooseClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            TextView titleTextView = (TextView) v;
            // The chip's parent is the chip row, so removing the view from it drops the chip.
            LinearLayout newsTitleLi = (LinearLayout) v.getParent();
            int Tag[] = (int[]) titleTextView.getTag();
            newsTitleLi.removeView(v);
            for (int i = 0; i < cityAdapter.selectedCity_mList.size(); i++)
            {
                // Matches on the city id in tag slot 1, not on the chip's position, so the removal
                // is correct even after other chips have gone.
                if (cityAdapter.selectedCity_mList.get(i).getCityid() == Tag[1])
                {
                    // Removing the first chosen city is recorded as its own analytics event.
                    if (i == 0)
                        MobclickAgent.onEvent(ChooseCityActivity.this, "add_choosecity_del_frist");
                    cityAdapter.selectedCity_mList.remove(i);
                    break;
                }
            }

            cityAdapter.notifyDataSetChanged();
            // Shows the hint again once the list is empty and resets cityChooseType to 0 in both
            // the activity and the adapter.
            if (cityAdapter.selectedCity_mList.size() > 0)
            {
                liinfo.setVisibility(View.GONE);
            }
            else
            {
                liinfo.setVisibility(View.VISIBLE);
                cityChooseType = 0;
                cityAdapter.cityChooseType = cityChooseType;
            }
        }
    }

    /**
     * Hides the soft keyboard when a list scroll starts, if an input method is active.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Every close that goes through this method, including the back view and a province with id 0,
     * returns the chosen cities under "city_list"; the single-choice path skips it by calling
     * super.finish.
     */
    @Override
    public void finish()
    {
        Intent intent = new Intent();
        // selectedCity_mList is an ArrayList of CityEntity, which goes into the intent as a
        // Serializable extra.
        intent.putExtra("city_list", cityAdapter.selectedCity_mList);
        setResult(RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
    }

    @Override
    protected void onDestroy()
    {
        // The overlay was added to the window manager, not to the layout, so it goes with the
        // screen here.
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        super.onDestroy();
    }

    /**
     * Resets tempPosition so the next tap on the last province opens the drawer again rather than
     * closing it.
     */
    @Override
    public void onDrawerClosed()
    {
        provinceMainAdapter.notifyDataSetChanged();
        mDrawer.setVisibility(View.GONE);
        tempPosition = -1;
    }

    @Override
    public void onDrawerOpened()
    {
        mDrawer.setVisibility(View.VISIBLE);
    }

    /**
     * Picks left and right padding for chips from the screen width in pixels: below 500 gives 18
     * and 32, between 500 and 1000 gives 22 and 42, above 1000 gives 28 and 54.
     */
    public int[] checkSize(Activity activity)
    {
        // Kept when the width is exactly 500 or exactly 1000, since no branch below covers those
        // two values.
        int[] paddings = new int[]{10, 10};
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int Currentwidth = displayMetrics.widthPixels;
        if (Currentwidth < 500)
        {
            paddings[0] = 18;
            paddings[1] = 32;
        }
        else if (Currentwidth > 500 && Currentwidth < 1000)
        {
            paddings[0] = 22;
            paddings[1] = 42;
        }
        else if (Currentwidth > 1000)
        {
            paddings[0] = 28;
            paddings[1] = 54;
        }
        return paddings;
    }
}
