/*
 * Shows a Baidu map of either traffic-violation hot spots (tab "WZ") or car parks (tab "PARK")
 * around the user or the map centre, with a keyword search overlay and a hand-off to installed
 * navigation apps. onCreate wires the views and listeners and posts handler message 1, which
 * starts location. onComplete stores the fix and runs LoadDataTask, whose onPostExecute passes the
 * fetched list to ShowWzPoint; that draws markers whose zIndex is their list index and posts
 * message 4 to fit the camera. Marker taps read that zIndex back to find the entity in the shared
 * result objects, and mapTab decides which list and popup apply. Search text requests suggestions,
 * onGetSuggestionResult merges them with stored history, and picking an entry runs a city POI
 * search whose result moves the map and is saved to history.
 */
package com.calbedor.carpark.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.carpark.Adatper.ChooseEntityAdapter;
import com.calbedor.carpark.Interface.ILocationOKListener;
import com.calbedor.carpark.Interface.IMainTabChangeListener;
import com.calbedor.carpark.R;
import com.calbedor.carpark.api.entity.ParkDataResult;
import com.calbedor.carpark.api.entity.UpdateCityDataResult;
import com.calbedor.carpark.api.entity.WZDataDataResult;
import com.calbedor.carpark.base.BaseActivity;
import com.calbedor.carpark.base.MgrException;
import com.calbedor.carpark.controls.MenuToolBarPro;
import com.calbedor.carpark.model.MyLatLngEntity;
import com.calbedor.carpark.model.ParkEntity;
import com.calbedor.carpark.model.SearchKeyEntity;
import com.calbedor.carpark.model.WzPointEntity;
import com.calbedor.carpark.service.MyApplication;
import com.calbedor.carpark.service.SystemFramework;
import com.calbedor.carpark.service.SystemHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click, list-item, location, suggestion, POI-search and tab-change listener itself,
 * so several callbacks share the fields below on the UI thread.
 */
public class CarParkMapActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,ILocationOKListener, OnGetSuggestionResultListener, OnGetPoiSearchResultListener,IMainTabChangeListener {
	

	/**
	 * Pan threshold in metres, the unit DistanceUtil.getDistance returns; the map must move
	 * further than this from lastGeoPoint before new data is loaded.
	 */
	private final int DISTANCE = 2000;
	boolean useDefaultIcon = false; 
	int searchType=-1; 
	private MenuToolBarPro menuToolBar;
	private MapView mMapView = null;  // 地图View 
	private BaiduMap mBaiduMap;
	private UpdateCityDataResult updateCityDataResult=null;
	/**
	 * Holds the last park list LoadDataTask accepted; marker taps index into it and the list
	 * button passes it on.
	 */
	private ParkDataResult parkDataResult=new ParkDataResult();
	/**
	 * Holds the last violation-point list LoadDataTask accepted, read the same way as
	 * parkDataResult.
	 */
	private WZDataDataResult wZDataDataResult=new WZDataDataResult();
	private InfoWindow mInfoWindow; 	
	/**
	 * lastGeoPoint is the centre of the most recent load, set by onComplete and by each pan that
	 * triggers a reload.
	 */
	private LatLng gp = null,lastGeoPoint;
	private ArrayList<Overlay> mItems;
	/**
	 * Positions of at most the first ten markers drawn, used by handler message 4 to fit the
	 * camera.
	 */
	public List<LatLng> LatLngList = new ArrayList<LatLng>();
	private ArrayList<String[]> mapList=new ArrayList<String[]> ();
	private MyLocationData locData=null;
	int selectPIO_index=-1;
	/**
	 * 0 before any fix, 1 after a fix (LoadDataTask then queries around lastGeoPoint), 2 once the
	 * camera has been fitted to markers (queries then use the map centre).
	 */
	private int isLoceState=0;
	/**
	 * Set when a pan starts a load and cleared when any LoadDataTask finishes, so further pans are
	 * ignored in between.
	 */
	private boolean isQueryPoiRuning=false;
	/**
	 * Sequence number of the newest LoadDataTask; a finished task applies its data only if its own
	 * number still equals this.
	 */
	private int mQueryIndex;
	
	/**
	 * Last location fix; null until the first one, which hides the navigation button and the
	 * distance text.
	 */
	private LatLng myLoction;
	private LocationClient mLocationClient;
	
	private EditText keyWorldsView = null;
	private ListView search_key_list;
	private SearchKeyAdapter sugAdapter;
	private int load_Index;
	private PoiSearch mPoiSearch = null;
	private SearchKeyEntity searchKeyEntity=null;
	private SuggestionSearch mSuggestionSearch;
	private ArrayList<SearchKeyEntity> searchKeyList = new ArrayList<SearchKeyEntity> (); 
	private TextView txt_search;
	private View search_layout,search_input,btn_search_cancel,map_layout,btn_tolist,btn_empty_search_key;
	private View lv_footview;
	private TextView list_footer_title;
	private View footView;
	private InputMethodManager imm;

	/**
	 * Runs on the main thread: message 1 starts location, message 4 moves the camera to cover
	 * LatLngList.
	 */
	private Handler map_handler = new Handler() { 
		public void handleMessage(android.os.Message msg) {  
			switch (msg.what) { 
			case 1:
				initLocationClient();
				break;
			case 4: 
				// ShowWzPoint posts message 4 only after adding at least one point, so the bounds
				// are never built from an empty list.
				LatLngBounds.Builder builder = new LatLngBounds.Builder(); 
				for (int i = 0; i < LatLngList.size(); i++) {
					builder.include(LatLngList.get(i)); 
				}
				LatLngBounds bounds = builder.build();
				
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
				
				mMapView.getMap().animateMapStatus(u);
				
				mMapView.invalidate();
				
				// From now on LoadDataTask uses the map centre instead of the fix.
				isLoceState = 2;
				break;
			default:
				break;
			}
		}
	}; 
	 
	/**
	 * Either "WZ" or "PARK"; chosen by ChangeScreen and passed to each LoadDataTask.
	 */
	private String mapTab="WZ"; 
	
	/**
	 * Cached views of the violation popup, refilled on each marker tap.
	 */
	static class WzPopHolder {
		TextView text_wz_name;
		TextView text_wz_count;
		TextView text_wz_time;
	}
	
	/**
	 * Cached views of the park popup, refilled on each marker tap.
	 */
	static class ParkPopHolder {
		TextView text_prak_count;
		TextView text_park_disance;
		TextView text_prak_adr;
		TextView text_parkday_money;
		TextView text_parknight_money;
		TextView text_prak_name;
		TextView text_totalprak_count; 
		View btn_daohang; 
		View layout_prak_seat;
		View layout_day_money;
		View layout_night_money;
		View layout_prak_seat_line;
	}
	
	private WzPopHolder wzPopHolder;
	private ParkPopHolder parkPopHolder;
	private View tvmyloc,park_tuding_view,wz_tuding_view;

	private Dialog mSysMapDialog;
	private ListView sysmap_listview; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK has to be initialised before the layout containing the MapView is
		// inflated.
		SDKInitializer.initialize(getApplicationContext()); 
		setContentView(R.layout.carparkmap_activity);	
		menuToolBar = (MenuToolBarPro) findViewById(R.id.main_radio);
		menuToolBar.setBaseActivity(this);

		tvmyloc=findViewById(R.id.tvmyloc);
		
		search_layout=findViewById(R.id.search_layout);
		map_layout=findViewById(R.id.map_layout);
		search_input=findViewById(R.id.search_input);
		search_input.setOnClickListener(this);
		btn_search_cancel=findViewById(R.id.btn_search_cancel);
		btn_search_cancel.setOnClickListener(this);
		tvmyloc.setOnClickListener(this);
		
		LayoutInflater inflater= this.getLayoutInflater(); 
		// Both popups are inflated once and reused for every InfoWindow; only their text and
		// visibility change per tap.
		park_tuding_view = inflater.inflate(R.layout.map_park_info_pop, null);
		wz_tuding_view = inflater.inflate(R.layout.map_wz_info_pop, null);
		wzPopHolder = new WzPopHolder();
		parkPopHolder = new ParkPopHolder();
		
		wzPopHolder.text_wz_name= (TextView)wz_tuding_view.findViewById(R.id.text_wz_name);  
		wzPopHolder.text_wz_count= (TextView)wz_tuding_view.findViewById(R.id.text_wz_count); 
		wzPopHolder.text_wz_time= (TextView)wz_tuding_view.findViewById(R.id.text_wz_time); 
		 
		parkPopHolder.text_prak_name = (TextView)park_tuding_view.findViewById(R.id.text_prak_name);  
		parkPopHolder.text_prak_adr= (TextView)park_tuding_view.findViewById(R.id.text_prak_adr); 
		parkPopHolder.text_totalprak_count= (TextView)park_tuding_view.findViewById(R.id.text_totalprak_count);
		parkPopHolder.text_prak_count= (TextView)park_tuding_view.findViewById(R.id.text_prak_count);
		parkPopHolder.text_parkday_money= (TextView)park_tuding_view.findViewById(R.id.text_parkday_money);
		parkPopHolder.text_parknight_money= (TextView)park_tuding_view.findViewById(R.id.text_parknight_money);
		parkPopHolder.text_park_disance= (TextView)park_tuding_view.findViewById(R.id.text_park_disance);
		parkPopHolder.btn_daohang= park_tuding_view.findViewById(R.id.btn_daohang);
		parkPopHolder.layout_prak_seat= park_tuding_view.findViewById(R.id.layout_prak_seat);
		parkPopHolder.layout_day_money= park_tuding_view.findViewById(R.id.layout_day_money);
		parkPopHolder.layout_night_money= park_tuding_view.findViewById(R.id.layout_night_money);
		parkPopHolder.layout_prak_seat_line= park_tuding_view.findViewById(R.id.layout_prak_seat_line);
		// The navigation button inside the park popup is handled by onClick, which reads the park
		// from the popup's tag.
		parkPopHolder.btn_daohang.setOnClickListener(this);
		
		
		
		mMapView = (MapView) findViewById(R.id.bmapView); 
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// POI and suggestion results come back asynchronously through this activity's
		// onGetPoiResult and onGetSuggestionResult.
		mPoiSearch = PoiSearch.newInstance(); 
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		
		imm =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		
		btn_empty_search_key = findViewById(R.id.btn_empty_search_key); 
		
		keyWorldsView = (EditText) findViewById(R.id.searchkey); 
		txt_search = (TextView) findViewById(R.id.txt_search);
		
		search_key_list = (ListView) findViewById(R.id.search_key_list);
		sugAdapter = new SearchKeyAdapter(this); 
		sugAdapter.setList(searchKeyList);
		footView = LayoutInflater.from(this).inflate(R.layout.f_item_list, null);
		lv_footview=footView.findViewById(R.id.lv_footview); 
		lv_footview.setOnClickListener(this);
		
		list_footer_title = (TextView)footView.findViewById(R.id.list_footer_title); 
		
		btn_empty_search_key.setOnClickListener(this);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView afterwards.
		search_key_list.addFooterView(footView);
		
		search_key_list.setAdapter(sugAdapter); 
		search_key_list.setOnItemClickListener(this);
		 
		
		 
		// Fills the popup for the current tab from the tapped marker and shows it above the
		// marker.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				//传入marker信息，弹窗信息显示
				WzPointEntity wz;
				ParkEntity parkEntity;
				View markView;
				if (mapTab.equals("WZ")) {
					// ShowWzPoint set each marker's zIndex to its list index, so for example the
					// third marker (zIndex 2) maps to wzPointListData.get(2).
					int index =marker.getZIndex();
					markView=wz_tuding_view;
					wz = wZDataDataResult.wzPointListData.get(index);
					wzPopHolder.text_wz_name.setText(wz.getLocation());
					wzPopHolder.text_wz_count.setText(wz.getWz_count()+"");
					wzPopHolder.text_wz_time.setText(wz.getTime());
				}else{
					int index =marker.getZIndex();
					markView=park_tuding_view;
					// With an empty park list the popup keeps its previous contents but is still
					// shown.
					if( parkDataResult.parkListData.size() > 0){
						parkEntity= parkDataResult.parkListData.get(index);
						parkPopHolder.text_prak_name.setText(parkEntity.getName());
						parkPopHolder.text_prak_adr.setText(parkEntity.getLocation());
						parkPopHolder.text_totalprak_count.setText(parkEntity.getTotal_seat());
						parkPopHolder.text_prak_count.setText(parkEntity.getEmpty_seat());
						parkPopHolder.text_parkday_money.setText(parkEntity.getAm_price());
						parkPopHolder.text_parknight_money.setText(parkEntity.getPm_price());
						if(myLoction!=null){
							parkPopHolder.btn_daohang.setVisibility(View.VISIBLE);
							LatLng pt = new LatLng(parkEntity.getLat_baidu(), parkEntity.getLng_baidu());
							double dis = DistanceUtil.getDistance(myLoction, pt);
							String str_dis;
							// Over 1000 m is shown in km with one decimal, e.g. 1534.7 becomes
							// "1.5km"; otherwise whole metres are truncated, e.g. 850.9 becomes
							// "850m".
							if(dis >1000){
								DecimalFormat df = new DecimalFormat("#.#");
								double ds=dis/1000;
								str_dis =df.format(ds)+"km";
							}else {
								str_dis =((int)dis)+"m"; 
							}
							
							parkPopHolder.text_park_disance.setText(str_dis);
						}else{
							parkPopHolder.btn_daohang.setVisibility(View.GONE);
						}
						// An empty price string hides that price row instead of showing a blank
						// value.
						if(parkEntity.getAm_price().equals("")){
							parkPopHolder.layout_day_money.setVisibility(View.GONE);
						}else {
							parkPopHolder.layout_day_money.setVisibility(View.VISIBLE);
						}
						if(parkEntity.getPm_price().equals("")){
							parkPopHolder.layout_night_money.setVisibility(View.GONE);
						}else {
							parkPopHolder.layout_night_money.setVisibility(View.VISIBLE);
						} 
						// The seat row and its divider are hidden only when both seat counts are
						// empty.
						if( parkEntity.getTotal_seat().equals("")&&parkEntity.getEmpty_seat().equals("")){
							parkPopHolder.layout_prak_seat.setVisibility(View.GONE);
							parkPopHolder.layout_prak_seat_line.setVisibility(View.GONE);
						}else{
							parkPopHolder.layout_prak_seat.setVisibility(View.VISIBLE);
							parkPopHolder.layout_prak_seat_line.setVisibility(View.VISIBLE);
						}
						// The navigation handler in onClick reads this park back from the tag.
						park_tuding_view.setTag(parkEntity);
					}
					
				} 
				
				//显示InfoWindow
				mInfoWindow = new InfoWindow(markView, marker.getPosition(),getResources().getInteger(R.integer.map_tuding_pading_y));
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true consumes the tap so the map does not handle it further.
				return true;
			}
			
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() { 
			@Override
			public void onMapClick(LatLng arg0) { 
				// Tapping empty map closes any open popup.
				mBaiduMap.hideInfoWindow();
				 
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			 
		});
		
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() { 
			@Override
			public void onMapStatusChange(MapStatus arg0) {} 
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// While a pan-triggered load is pending, further pans are ignored and lastGeoPoint
				// stays unchanged.
				if (isQueryPoiRuning )
					return;
				 
				//判断地图移动距离
				if(DistanceUtil.getDistance(lastGeoPoint, mapStatus.target) > DISTANCE){
					// The flag and new centre are set before the task starts so the next pan
					// compares against this centre.
					isQueryPoiRuning=true;
					lastGeoPoint = mapStatus.target; 
					new LoadDataTask().execute(mapTab);
				} 
				   
				
			}

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {}  
		}); 
	
		 
		
		// Location starts through the handler, so it runs after onCreate has returned.
		map_handler.sendEmptyMessage(1);
		
		btn_tolist=findViewById(R.id.btn_tolist);
		btn_tolist.setOnClickListener(this);
		  
		 
		
		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) { 
				 
				 // Empty text shows stored history with its clear footer; any other text asks for
				 // suggestions, which arrive later in onGetSuggestionResult.
				 if(cs.length()<=0){ 
					 btn_empty_search_key.setVisibility(View.INVISIBLE);
					 footView.setVisibility(View.VISIBLE);
					 sugAdapter.key="";
					 searchKeyList.clear();
					 searchKeyList.addAll(SystemFramework.getInstance().getSearchHistoryDb().getList());
					 sugAdapter.notifyDataSetChanged();
					 setSearchListFooterState();
				 }else {
					 btn_empty_search_key.setVisibility(View.VISIBLE);
					 mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(cs.toString())
								.city(""));  
				 }
				 
				 
			} 
		});
		
		keyWorldsView.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                boolean ret = false;  
                // The search key or Enter searches the first entry in the current list; with an
                // empty list it only closes the overlay.
                if(actionId == EditorInfo.IME_ACTION_SEARCH ||
                		(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
                		){  
                	if(searchKeyList.size()>0){
                		searchKeyEntity=searchKeyList.get(0);
                		mPoiSearch.searchInCity((new PoiCitySearchOption())
								.city(searchKeyEntity.getCity()).keyword(searchKeyEntity.getName().replace("-", "").replace("·", "")).pageNum(0));
                	}
                	search_layout.setVisibility(View.INVISIBLE);
                	imm.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);
                	ret = true;
                }  
                else{  
                	search_layout.setVisibility(View.INVISIBLE);
                	imm.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);
                }  
                return ret;  
            }  
        });  
		
		// The map-chooser dialog is built once here and its list is refilled each time the
		// navigation button is pressed.
		mSysMapDialog = new Dialog(this,
				R.style.Theme_CustomDialogNoTitleFullScreen);
		mSysMapDialog.setContentView(R.layout.dialog_sysmap);
		sysmap_listview = (ListView) mSysMapDialog
				.findViewById(R.id.sysmap_listview);
		((TextView) mSysMapDialog.findViewById(R.id.sysmap_title))
				.setText("选择地图");
	}
	@Override
	public void FillUI() {
		 
		// Hides the MapView's child view at index 2.
		mMapView.getChildAt(2).setVisibility(View.GONE);
	} 
 
	/**
	 * Items must be MyLatLngEntity instances, since each is cast to one; a null or empty list
	 * leaves the map as it was.
	 */
	private <T> void ShowWzPoint(ArrayList<T> parkList, boolean isWz) {

		if (parkList != null && parkList.size() > 0) {
			mMapView.getMap().setMapStatus(null);
			// Existing markers and popups are cleared before drawing so only the new list's
			// markers remain.
			mBaiduMap.clear();
			LatLngList.clear();
			for (int i = 0; i < parkList.size(); i++) {
				MyLatLngEntity myLatLngEntity = (MyLatLngEntity) parkList.get(i);
				LatLng pt = new LatLng(myLatLngEntity.getLat_baidu(), myLatLngEntity.getLng_baidu() );
				BitmapDescriptor bdA;
				if (isWz) {
					bdA = BitmapDescriptorFactory.fromResource(R.drawable.wz_mark);
				} else {
					bdA = BitmapDescriptorFactory.fromResource(R.drawable.park_mark);
				}
                
				
				//在地图上添加Marker，并显示
				OverlayOptions ooA = new MarkerOptions().position(pt).icon(bdA).zIndex(i);
				mBaiduMap.addOverlay(ooA);
				// Only the first ten points decide the camera bounds, e.g. with 25 markers the
				// view fits markers 0 to 9.
				if (i < 10) {
					LatLngList.add(pt);
				}
			}
			map_handler.sendEmptyMessage(4);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * The footer offers clearing history only when the list has entries, and is disabled
	 * otherwise.
	 */
	private void setSearchListFooterState(){
		 if(searchKeyList.size()>0){
			 list_footer_title.setText("清除历史记录");  
			 footView.setEnabled(true);
		 }else{
			 list_footer_title.setText("");  
			 footView.setEnabled(false);
		 }
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		// Opens the list screen for the current tab with the list that is on the map.
		case R.id.btn_tolist:
			if (mapTab.equals("WZ")) {
				Intent intent = new Intent(this, WzHighListActivity.class);
				intent.putExtra("wzpoint_list", wZDataDataResult.wzPointListData);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CarParkListActivity.class);
				// Location extras are added only once a fix exists.
				if(myLoction!=null){
					intent.putExtra("m_latitude", myLoction.latitude);
					intent.putExtra("m_longitude", myLoction.longitude);
				}
				intent.putExtra("wzpoint_list", parkDataResult.parkListData);
				startActivity(intent);
			}
			break; 
		case R.id.search_input: 
			search_layout.setVisibility(View.VISIBLE);
			keyWorldsView.setFocusable(true);
			keyWorldsView.requestFocus();
			// Same history-or-suggestion choice as the TextWatcher makes when text changes.
			if (keyWorldsView.getText().toString().equals("")) {
				footView.setVisibility(View.VISIBLE);
				sugAdapter.key="";
				searchKeyList.clear();
				searchKeyList.addAll(SystemFramework.getInstance().getSearchHistoryDb().getList());
				sugAdapter.notifyDataSetChanged();
				setSearchListFooterState();
			}else {
				mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyWorldsView.getText().toString()).city(""));
			}
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
			MobclickAgent.onEvent(this, "searchbar_textinput_begin"); 
			break; 
		case R.id.tvmyloc:
			// The first tap sets up and starts the client; later taps restart it and ask for a new
			// fix.
			if (mLocationClient == null) {
				initLocationClient();
			} else {
				mLocationClient.start();
				if (mLocationClient != null && mLocationClient.isStarted())
					mLocationClient.requestLocation();
				else
					Log.d("LocSDK3", "locClient is null or not started");
				Toast.makeText(this, "正在定位...", Toast.LENGTH_SHORT).show();
			}
			break;
		
		case R.id.btn_search_cancel:
			// Cancel copies the typed text into the search bar label before closing the overlay.
			txt_search.setText(keyWorldsView.getText().toString()); 
			search_layout.setVisibility(View.INVISIBLE);
			imm.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);
			MobclickAgent.onEvent(this, "searchbar_textinput_cacel"); 
			break; 
			
			
		case R.id.btn_empty_search_key:
			txt_search.setText("");
			// Clearing the field also fires the TextWatcher's empty-text branch, which reloads
			// history as well.
			keyWorldsView.setText("");
			sugAdapter.key="";
			footView.setVisibility(View.VISIBLE);
			searchKeyList.clear();
			searchKeyList.addAll( SystemFramework.getInstance().getSearchHistoryDb().getList());
			sugAdapter.notifyDataSetChanged(); 
			break;
			 
		case R.id.lv_footview:
			// Clears the stored history as well as the list on screen.
			SystemFramework.getInstance().getSearchHistoryDb().clear();
			searchKeyList.clear(); 
			sugAdapter.notifyDataSetChanged();
			setSearchListFooterState();
			break; 
		case R.id.btn_daohang:
			ChooseEntityAdapter pageAdapter = new ChooseEntityAdapter(this);
			// The choices are rebuilt each time; an empty string from SystemHelper.isAvilible
			// counts as not installed, and with no app found only a toast is shown.
			mapList.clear();
			String packageBaidu = SystemHelper.isAvilible(this,
					"com.baidu.BaiduMap");
			String packageGaode = SystemHelper.isAvilible(this,
					"com.autonavi.minimap");
			String packageGoogle = SystemHelper.isAvilible(this,
					"com.google.android.apps.maps");
			if (!packageBaidu.equals("")) {
				mapList.add(new String[] { "百度地图", packageBaidu });
			}
			if (!packageGaode.equals("")) {
				mapList.add(new String[] { "高德地图", packageGaode });
			}
			if (!packageGoogle.equals("")) {
				mapList.add(new String[] { "谷歌地图", packageGoogle });
			}
			if (mapList.size() == 0) {
				Toast.makeText(this, "您的手机尚未安装地图工具，建议您先安装地图软件",
						Toast.LENGTH_SHORT).show();
				return;
			}
			pageAdapter.setList(mapList);
			sysmap_listview.setAdapter(pageAdapter);
			sysmap_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int p, long id) {
					// p indexes mapList directly since it was filled in the order shown.
					String mapname = mapList.get(p)[0];
					ParkEntity parkEntity=(ParkEntity) park_tuding_view.getTag();
					if (mapname.equals("百度地图")) {
						String packagename = mapList.get(p)[1];
						// The Baidu package is checked again before launching.
						packagename = SystemHelper.isAvilible(
								CarParkMapActivity.this, packagename);
						if (!packagename.equals("")) {
							Intent intent=null;

							try {
								// The route starts at myLoction; the button is visible only when a
								// fix existed at the time the popup was filled.
								intent = Intent.getIntent("intent://map/direction?origin=latlng:"
										+ myLoction.latitude + "," + myLoction.longitude + "|name:我的位置"
										+ "&destination=latlng:"+ parkEntity.getLat_baidu()
										+","+ parkEntity.getLng_baidu()+"|name:"+ Uri.encode(parkEntity.getLocation()) //终点信息
										+"&mode=driving&region=北京"+"&referer=Autohome|GasStation#Intent;scheme=bdapp;package="+ packagename + ";end");
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
							startActivity(intent);
						} else {
							Log.e("GasStation", "没有安装百度地图客户端");
						}
					} else if (mapname.equals("高德地图")) {
						// The Baidu-frame coordinates are passed straight to the other map app.
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("androidamap://viewMap?sourceApplication=autohome&poiname="+Uri.encode(parkEntity.getLocation())
										+"&lat=" + parkEntity.getLat_baidu()+"&lon=" + parkEntity.getLng_baidu()+ "&dev=0"));
						intent.setPackage("com.autonavi.minimap");
						startActivity(intent);
						Log.i("GasStation", "高德地图客户端已经安装");
					}else {
						Intent i = new Intent(android.content.Intent.ACTION_VIEW,
								Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
										 +parkEntity.getLat_baidu()+","+parkEntity.getLng_baidu()));
						i.addFlags(0);
						i.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
						startActivity(i);
					}
					// The chooser is closed after the chosen app is launched.
					mSysMapDialog.dismiss();
				}
			});
			WindowManager.LayoutParams lp = mSysMapDialog.getWindow()
					.getAttributes();
			mSysMapDialog.getWindow().setAttributes(lp);
			mSysMapDialog.setCanceledOnTouchOutside(true);
			mSysMapDialog.show();
			break;
		default:
			break;
		} 
	} 
   
	/**
	 * 初始化定位服务
	 */
	private void initLocationClient() {
		// Uses the client held by MyApplication and registers this activity as its listener, so
		// fixes arrive in onComplete.
		mLocationClient = MyApplication.getInstance().mLocationClient;
		MyApplication.getInstance().iLocationOKListener = this;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 15 seconds, though onComplete stops the client after the first one.
		option.setScanSpan(15 * 1000);
		mLocationClient.setLocOption(option);
		startLocating();
	}
	
	/**
	 * Starts the client if idle, otherwise asks the running client for another fix.
	 */
	private void startLocating() {
		if (mLocationClient != null) {
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			} else if (mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			}
		}
	}

	@Override
	public void onComplete(BDLocation location) {
		// A null location only shows a toast; myLoction and the map stay as they were.
		if (location==null) {
			Toast.makeText(this, "定位失败，请检查相关设置是否开启", Toast.LENGTH_SHORT).show();
		} else {
			// 构造定位数据
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData); 
			
			// Stopped after one fix; the my-location button starts it again.
			mLocationClient.stop();
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			// State 1 makes LoadDataTask query around this fix rather than the map centre.
			isLoceState = 1;
			lastGeoPoint=ll;
			myLoction = ll;
			new LoadDataTask().execute(mapTab);
			MobclickAgent.onEvent(this, "locationcity",
					location.getCity());
		}
	}
	
	/**
	 * Same steps as the my-location button in onClick.
	 */
	private void reloadLoc() {
		if (mLocationClient == null) {
			initLocationClient();
		} else {
			mLocationClient.start();
			if (mLocationClient != null && mLocationClient.isStarted())
				mLocationClient.requestLocation();
			else
				Log.d("LocSDK3", "locClient is null or not started");
			Toast.makeText(this, "正在定位...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		// The MapView has to be paused and resumed along with the activity.
		mMapView.onPause();
		super.onPause(); 
	}

	@Override
	public void onResume() {
		// Keeps the bottom toolbar's selection matching the tab shown on the map.
		if (mMapView != null)
			mMapView.onResume();
		if(menuToolBar!=null){
			if(mapTab.equals("WZ")){
				menuToolBar.setOnSelected(0);
			}else{
				menuToolBar.setOnSelected(1);
			}
		}
		super.onResume(); 
	}

	@Override
	protected void onDestroy() {
		// Releases the map and both search objects along with the activity.
		mMapView.onDestroy();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		// The shared location client stops delivering fixes to this screen once it is gone.
		if (MyApplication.getInstance().iLocationOKListener == this) {
			MyApplication.getInstance().iLocationOKListener = null;
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public void onGetSuggestionResult(SuggestionResult res) { 
		// A null result leaves the current list unchanged.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		sugAdapter.key=keyWorldsView.getText().toString();
		searchKeyList.clear();
		// History entries matching the typed text come first, then suggestions are appended. A
		// suggestion with a null key is dropped. It is also skipped when some entry's name and
		// description equal its key, city and district joined together.
		searchKeyList.addAll(SystemFramework.getInstance().getSearchHistoryDb().getSearchList(sugAdapter.key));
		boolean isFindSameKey; 
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			isFindSameKey=false;
			for (int i = 0; i < searchKeyList.size(); i++) { 
				if(info.key!=null){
					// For example key "X", city "C" and district "D" give "XCD"; since appended
					// suggestions use city plus district as their description, later duplicate
					// suggestions match too.
					String name =info.key+ info.city+info.district;
				    if((searchKeyList.get(i).getName()+searchKeyList.get(i).getDesc()).equals(name)){
				    	isFindSameKey=true;
				    	break; 
				    }
				}
			}
			if(!isFindSameKey){
				if( info.key!=null)
					searchKeyList.add(new SearchKeyEntity(info.key,info.city+info.district,info.city)); 
			}
		}
		sugAdapter.notifyDataSetChanged();
		setSearchListFooterState();
		// The clear-history footer is hidden while suggestions are listed.
		footView.setVisibility(View.GONE);
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult ret) {
		
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		 // A null result and "not found" both end with the same toast.
		 if (result == null
		            || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			 Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG)
			 .show();
			 return;
		 }
		 if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			 if (result.getAllPoi().size() > 0) {
				 
				 // Only the first POI is used; the map zooms to level 17 on it.
				 PoiInfo pinfo=result.getAllPoi().get(0);
				 MapStatusUpdate u  = MapStatusUpdateFactory.newLatLngZoom(pinfo.location, 17);
				 mBaiduMap.animateMapStatus(u);
				 search_layout.setVisibility(View.INVISIBLE);
				 searchKeyList.clear();
				 sugAdapter.notifyDataSetChanged();
				 txt_search.setText(sugAdapter.key);
				 // Saves the entry chosen in onItemClick or the editor action, with the found
				 // POI's coordinates.
				 SystemFramework.getInstance().getSearchHistoryDb()
				 .add(searchKeyEntity.getName(), searchKeyEntity.getDesc(), pinfo.location.latitude,pinfo.location.longitude, searchKeyEntity.getCity());
			 }
			 return;
		 }
		 // An ambiguous keyword gets a toast; other error codes do nothing.
		 if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			 String strInfo = "没有找到结果";
			 Toast.makeText(this, strInfo, Toast.LENGTH_LONG)
			 .show();
		 }
	}
	 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
		// The POI search result is handled later in onGetPoiResult, which also saves this entry to
		// history.
		searchKeyEntity = searchKeyList.get(position);
		mPoiSearch.searchInCity((new PoiCitySearchOption())
				.city(searchKeyEntity.getCity()).keyword(searchKeyEntity.getName().replace("-", "").replace("·", "")).pageNum(0));
		search_layout.setVisibility(View.INVISIBLE);
		imm.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0); 
	} 
  
	/**
	 * This loads either violation hot spots or parks around a point, depending on the tab name
	 * passed in. Only if it is still the latest load does it put them into the shared result
	 * objects, which marker taps read, and draw them.
	 */
	public class LoadDataTask extends AsyncTask<String, Void, String> {

		/**
		 * True when the fetch finished without MgrException.
		 */
		private boolean OK;
		/**
		 * Always -1 here, so "-1" is sent as the city id.
		 */
		private int cityId = -1;
		private String mAdr;
		private boolean isWZTab=true;
		private int myTaskIndex;
		private ArrayList<WzPointEntity> wzList;
		private ArrayList<ParkEntity> parkList;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the counter is only changed there.
			mQueryIndex++;
			myTaskIndex = mQueryIndex;
		}

		public String doInBackground(String... params) {
			if (params[0].equals("WZ")) {
				isWZTab = true;
			} else {
				isWZTab = false;
			}
			// The map centre is used unless a fresh fix is pending (state 1), in which case
			// lastGeoPoint is used.
			LatLng centerP = mBaiduMap.getMapStatus().target;
			if(isLoceState==1){
				centerP = lastGeoPoint;
			}
			
			try {
				// Coordinates and city id are sent to the data manager as strings.
				if(isWZTab)
					wzList = SystemFramework.getInstance()
					.getParkingDataMgr().getWzHighFrequency(
							centerP.latitude + "", centerP.longitude + "",
							cityId + "").resourceList;
				else
					parkList = SystemFramework.getInstance()
					.getParkingDataMgr().getPark(
							centerP.latitude + "", centerP.longitude + "",
							cityId + "").resourceList;
				OK = true;
			} catch (MgrException e) {
				OK = false;
				e.printStackTrace();
			}
			return "";
		}
 

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			// The pan flag is cleared even when this task's data is then discarded.
			isQueryPoiRuning=false;
			// If task 3 finishes after task 4 has started, 3 does not equal 4 and its data is
			// dropped.
			if (myTaskIndex == mQueryIndex) {
				if (OK) {
					if (isWZTab) {
						wZDataDataResult.wzPointListData = wzList;
						if (wZDataDataResult.wzPointListData != null
								&& wZDataDataResult.wzPointListData.size() != 0) {
							ShowWzPoint(wZDataDataResult.wzPointListData, isWZTab);
						} else {
							// An empty violation list shows a reassuring toast and no markers are
							// drawn.
							Toast.makeText(CarParkMapActivity.this,
									"恭喜您，方圆两公里内属于违章停车低发地段，请您放心，安全驾驶", Toast.LENGTH_SHORT).show();
						} 
					} else {
						parkDataResult.parkListData = parkList;
						if (parkDataResult.parkListData != null
								&& parkDataResult.parkListData.size() != 0) {
							ShowWzPoint(parkDataResult.parkListData, isWZTab);
						} 
					} 
				} else {
					Toast.makeText(CarParkMapActivity.this, "联网错误，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
	
			}
		} 
	}
	
	@Override
	public void refreshTabData(int type) {
		
	}

	@Override
	public void ChangeScreen(int currentTag) { 
		// Tag 0 selects violations, 1 parks, and any other value opens MoreActivity; choosing the
		// tab already shown does nothing.
		if(currentTag == 0){
			if(!mapTab.equals("WZ")){
				mapTab ="WZ"; 
				mBaiduMap.clear();
				new LoadDataTask().execute(mapTab);
				MobclickAgent.onEvent(this, "tabclick_tietiao");
			}
			
		}else if(currentTag==1){
			if(!mapTab.equals("PARK")){
				mapTab ="PARK";
				mBaiduMap.clear();
				new LoadDataTask().execute(mapTab);
				MobclickAgent.onEvent(this, "tabclick_park");
			}
			 
		}else {
			Intent moreIntent = new Intent(this, MoreActivity.class);
			startActivity(moreIntent);
			MobclickAgent.onEvent(this, "tabclick_more");
		}
	}
	
	/**
	 * Count of back presses within the current three-second window.
	 */
	int isback = 0;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) { 

		int searchState = search_layout.getVisibility();
		// The first back press outside search shows a toast and resets after 3 seconds; a second
		// press within that time finishes and ends the process.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0
				&& searchState != View.VISIBLE) {
			if (isback == 0) {
				Toast.makeText(CarParkMapActivity.this, "再按一次退出停车助手", Toast.LENGTH_LONG)
						.show();
				isback++;

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isback = 0;
					}
				}, 3 * 1000);
			} else if (isback > 0) {
				finish();
				System.exit(0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& searchState == View.VISIBLE) { 
			txt_search.setText(keyWorldsView.getText().toString()); 
			search_layout.setVisibility(View.INVISIBLE);
			imm.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);
		}
		// Back is handled here; every other key, such as volume, gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
