/*
 * Shows nearby car parks on a map around the device's position, with a place search and options to
 * share the map center. After the views are bound, a handler message starts the shared location
 * client. Its first reading is stored, the client is stopped, and LoadDataTask fetches parks near
 * that point in the background. The result is drawn as markers and, on the first drawing only,
 * followed by a delayed pan to the reading. Typing in the search box runs a city keyword search
 * whose results fill searchKeyList, and picking one pans the map there. parkDataResult is shared
 * by the task, the marker tap handler and the list button.
 */
package com.calbedor.carpark.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.carpark.Adatper.ChooseEntityAdapter;
import com.calbedor.carpark.Constants;
import com.calbedor.carpark.Interface.ILocationOKListener;
import com.calbedor.carpark.Interface.IMainTabChangeListener;
import com.calbedor.carpark.R;
import com.calbedor.carpark.api.entity.ParkDataResult;
import com.calbedor.carpark.api.entity.UpdateCityDataResult;
import com.calbedor.carpark.base.BaseFragment;
import com.calbedor.carpark.base.MgrException;
import com.calbedor.carpark.controls.MenuToolBarPro;
import com.calbedor.carpark.model.ParkEntity;
import com.calbedor.carpark.model.SearchKeyEntity;
import com.calbedor.carpark.service.MyApplication;
import com.calbedor.carpark.service.SystemFramework;
import com.calbedor.carpark.utlity.Util;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as its own click, list-item, location and search listener, so each callback below is
 * reached through whichever view or SDK object it was registered with.
 */
public class CarParkMapFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, ILocationOKListener,OnGetSuggestionResultListener,OnGetPoiSearchResultListener{
	/**
	 * Key under which the social share controller is obtained in FillStaticUIData.
	 */
	public static final String DESCRIPTOR = "com.umeng.share";
	private View search_layout ,map_layout,search_input,btn_search_cancel;

	private View tuding_view, btn_tolist;
	private ListView diglog_listview;
	/**
	 * Set on the first marker drawing, so the delayed pan to the location reading runs only once
	 * per fragment instance.
	 */
	private boolean isZoomed;
	/**
	 * Position of the latest location reading; LoadDataTask searches around it while isLoceState
	 * is 1.
	 */
	private LatLng lastGeoPoint;
	private int wz_type;

	boolean useDefaultIcon = false;
	int searchType = -1;
	private TextView text_poi_name = null;
	private TextView text_poi_adr = null;
	private MapView mMapView = null;
	private UpdateCityDataResult updateCityDataResult = null;
	/**
	 * Holds the park list from the latest successful load. Marker z-indexes index into its
	 * parkListData, so changing that list without redrawing would make taps show the wrong park.
	 */
	private ParkDataResult parkDataResult=new ParkDataResult();

	private LatLng gp = null;

	private BaiduMap mBaiduMap;
	private ArrayList<Overlay> mItems = null;

	private ArrayList<String[]> mapList = new ArrayList<String[]>();

	/**
	 * Set from each reading in onComplete; handler message 4 reads it, so that message may only
	 * follow a reading.
	 */
	private MyLocationData locData = null;
	int selectPIO_index = -1;
	private double maxLong = 0, minLong = 1000 * 1000 * 1000, maxLat = 0, minLat = 1000 * 1000 * 1000;
	
	private InfoWindow mInfoWindow;

	/**
	 * Rows of the share dialog; cleared and refilled on each opening so entries don't pile up.
	 */
	private ArrayList<String[]> diglogList = new ArrayList<String[]>();

	/**
	 * Platform that textAndPicShare posts to; set by each choice in the share dialog.
	 */
	private SHARE_MEDIA mShare2Media = SHARE_MEDIA.SINA;
	private static final String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";
	/**
	 * Edge length, in pixels, of the square thumbnail sent with WeChat shares.
	 */
	private static final int THUMB_SIZE = 150;
	private IWXAPI api;
	private UMSocialService mController;
	/**
	 * App icon read from assets, used as the share image and thumbnail; stays null if the asset
	 * can't be read.
	 */
	private Bitmap bmp = null;
	private Dialog mDialog;
	// 0：未定位，1：已定位，2：已移到定位点
	private int isLoceState = 0;

	private boolean isQueryPoiRuning = false;
	/**
	 * Taken from the application object, where it is shared with other screens rather than created
	 * here.
	 */
	private LocationClient mLocationClient;
	
	
	private EditText keyWorldsView = null;
	private ListView search_key_list;
	/**
	 * Shows searchKeyList; because both hold the same list object, clearing or filling that list
	 * and calling notifyDataSetChanged refreshes the rows.
	 */
	private SearchKeyAdapter sugAdapter = null;
	private int load_Index = 0;
	// 搜索模块，也可去掉地图模块独立使用
	private PoiSearch mPoiSearch = null;
	/**
	 * onGetPoiResult fills this list and onItemClick indexes it by row position.
	 */
	private ArrayList<SearchKeyEntity> searchKeyList = new ArrayList<SearchKeyEntity>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the views, toasts and dialogs that FillStaticUIData creates later.
		mActivity = getActivity();
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(mActivity.getApplicationContext());
		// Inflated without a parent; the fragment machinery attaches the returned view.
		rootview = inflater.inflate(R.layout.carparkmap_activity, null);
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", 0);
	}

	/**
	 * Binds views and listeners. Most lookups go through mActivity rather than rootview, so this
	 * fragment's layout must already be attached to the activity. It queues message 1, which
	 * starts locating, and then sets up the share clients.
	 */
	@Override
	public void FillStaticUIData() {
		
		search_layout=mActivity.findViewById(R.id.search_layout);
		map_layout=mActivity.findViewById(R.id.map_layout);
		
		search_input=mActivity.findViewById(R.id.search_input);
		// Tapping the search box swaps the map layout for the search layout, and the cancel button
		// swaps them back.
		search_input.setOnClickListener(this);
		
		btn_search_cancel=mActivity.findViewById(R.id.btn_search_cancel);
		btn_search_cancel.setOnClickListener(this);
		// The layout's own toolbar switches the host's tabs, like the host's toolbar.
		((MenuToolBarPro) rootview.findViewById(R.id.main_radio)).setBaseActivity((IMainTabChangeListener) mActivity);
		
		LayoutInflater inflater = mActivity.getLayoutInflater();
		// Popup shown above a tapped marker. One view is reused, and its two text fields are
		// overwritten on each tap.
		tuding_view = inflater.inflate(R.layout.map_park_info_pop, null);

		mMapView = (MapView) mActivity.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Turns on the own-location layer that onComplete feeds through setMyLocationData.
		mBaiduMap.setMyLocationEnabled(true);
		// 初始化搜索模块，注册事件监听
	    mPoiSearch = PoiSearch.newInstance();
	    // Search results arrive in onGetPoiResult on this fragment.
	    mPoiSearch.setOnGetPoiSearchResultListener(this);
		
	
		
		keyWorldsView = (EditText) mActivity.findViewById(R.id.searchkey);
		search_key_list = (ListView) mActivity.findViewById(R.id.search_key_list);
		sugAdapter = new SearchKeyAdapter(mActivity);
		sugAdapter.setList(searchKeyList);
		search_key_list.setAdapter(sugAdapter);
		// 监听条目点击事件
		search_key_list.setOnItemClickListener(this);
	
		// Example: the third marker drawn has z-index 2, so tapping it shows the name and location
		// of parkListData.get(2). Returning true consumes the tap.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// The marker's z-index is its park's position in the list it was drawn from.
				ParkEntity parkEntity = parkDataResult.parkListData.get(marker.getZIndex());
				((TextView) tuding_view.findViewById(R.id.text_prak_name)).setText(parkEntity.getName());
				((TextView) tuding_view.findViewById(R.id.text_prak_adr)).setText(parkEntity.getLocation());
				// 创建InfoWindow展示的view
				// 定义用于显示该InfoWindow的坐标点
				mInfoWindow = new InfoWindow(tuding_view, marker.getPosition(), -47);
				// 显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});
		// A tap on the map background hides the popup; taps on map POIs return false and are not
		// handled here.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();	
			}
		});
	
		// Locating starts through the handler rather than by a direct call, so initLocationClient
		// runs in a later main-thread message after this setup finishes.
		map_handler.sendEmptyMessage(1);
		
		btn_tolist = mActivity.findViewById(R.id.btn_tolist);
		btn_tolist.setOnClickListener(this);
		
		keyWorldsView.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// Each non-empty change fires a new search, so results for earlier keystrokes can
				// still arrive and refill the list. Clearing the box searches nothing and leaves
				// the last results shown.
				if (cs.length() <= 0) {
					return;
				}
				// The search city is a fixed name and is not taken from the location reading.
				String city = "北京";
				mPoiSearch.searchInCity(new PoiCitySearchOption().city(city)
						.keyword(cs.toString()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		try {
			// A failed read is only logged and leaves bmp null, which the share paths then use as
			// is.
			InputStream icon = getResources().getAssets().open("icon.png");
			bmp = BitmapFactory.decodeStream(icon);
			icon.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 注册微信分享
		api = WXAPIFactory.createWXAPI(mActivity, WEIXIN_APP_ID, true);
		// Registers the app id with the WeChat client before any share2WeiXin request.
		api.registerApp(WEIXIN_APP_ID);

		// The dialog is built once here and reused; opendShareDiglog only replaces its adapter and
		// shows it.
		mDialog = new Dialog(mActivity, R.style.Theme_CustomDialogNoTitleFullScreen);
		mDialog.setContentView(R.layout.dialog_sysmap);
		diglog_listview = (ListView) mDialog.findViewById(R.id.sysmap_listview);
		TextView diglog_title = (TextView) mDialog.findViewById(R.id.sysmap_title);
		diglog_title.setText("违章高发地");
		// Share controller used by the QQ zone and Weibo branches of the dialog; its SSO handlers
		// are registered here, before any post.
		mController = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
		// 添加QQ 和 QQ空间的SSO授权支持
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(mActivity));
		// 添加新浪SSO的授权支持
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 开启QQ 和 QQ空间的SSO
		mController.getConfig().openQQZoneSso();
		// 开启新浪的SSO
		mController.getConfig().openSinaSso();
		// 开启腾讯微博的SSO
		mController.getConfig().openTencentWBSso();
		
		// Records an analytics event each time this setup runs.
		MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "gaofidi_icon_click");
	}
	
	/**
	 * 将停车场点显示在地图上
	 */
	@SuppressWarnings("unused")
	private void ShowWzPoint(ArrayList<ParkEntity> parkList, int type) {
		// A null or empty list returns before clear, so the markers from the previous load stay on
		// the map.
		if(parkList == null || parkList.size() <= 0)
			return;
		// Removes all overlays, including any open popup, before the whole list is redrawn.
		mBaiduMap.clear();
		// Each park gets one marker whose z-index is its index i, which is the link the marker tap
		// handler relies on.
		for (int i = 0; i < parkList.size(); i++) {
			ParkEntity parkEntity = parkList.get(i);
			LatLng pt = new LatLng(parkEntity.getLat_baidu(), parkEntity.getLng_baidu());
			if (i < 10) {
				if (pt.longitude > maxLong)
					maxLong = pt.longitude;
				if (pt.longitude < minLong)
					minLong = pt.longitude;
				if (pt.latitude > maxLat)
					maxLat = pt.latitude;
				if (pt.latitude < minLat)
					minLat = pt.latitude;
			}
			// 构建Marker图标
			BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.park_mark);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ooA = new MarkerOptions().position(pt).icon(bdA).zIndex(i);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(ooA);
		}
		// First drawing only: a thread waits 400 ms and then posts message 4, which pans to the
		// reading on the handler's thread. Later drawings only refresh the view. locData is
		// already set at that point, because drawing is reached only after onComplete.
		if (!isZoomed) {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(400);
						map_handler.sendEmptyMessage(4);
					} catch (Exception e) {
					}
				}
			}.start();
			// Set right away, before the thread wakes, so a second load within those 400 ms does
			// not start a second pan.
			isZoomed = true;
		} else {
			mMapView.clearAnimation();
			mMapView.refreshDrawableState();
			mMapView.invalidate();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_tolist:
			Intent intent=new Intent(mActivity, CarParkListActivity.class);
			// Hands the current park list to the list screen as an intent extra.
			intent.putExtra("wzpoint_list", parkDataResult.parkListData);
			startActivity(intent);
			break;
		case R.id.search_input:
			// The two layouts swap visibility; the hidden one stays laid out as INVISIBLE, not
			// GONE.
			search_layout.setVisibility(View.VISIBLE);
			map_layout.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_search_cancel:
			search_layout.setVisibility(View.INVISIBLE);
			map_layout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so the delayed thread's
	 * message 4 runs its map calls there.
	 */
	private Handler map_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initLocationClient();
				break;
			// Pans and zooms to level 15 around locData, then marks state 2.
			case 4:
				// 地图移到定位点
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(locData.latitude, locData.longitude), 15.0f);
				mBaiduMap.animateMapStatus(u);
				mMapView.invalidate();
				isLoceState = 2;
				break;
			default:
				break;
			}
		}
	};

	private void initLocationClient() {		
		// Makes this fragment the application's single listener, so readings come to onComplete.
		// Only one screen can be that listener at a time.
		mLocationClient = MyApplication.getInstance().mLocationClient;
		MyApplication.getInstance().iLocationOKListener = this;
		// 配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A running client would report every 15 s (15000 ms), but onComplete stops it after the
		// first reading.
		option.setScanSpan(1000 * 15);// 定位的时间间隔
		mLocationClient.setLocOption(option);
		startLocating();
	}

	/**
	 * Starts a stopped client, which then reports a reading by itself; a client that is already
	 * running is asked for a new reading instead. A null client does nothing.
	 */
	private void startLocating() {
		if (mLocationClient != null) {
			if (!mLocationClient.isStarted()){
				mLocationClient.start();
			}
			else if (mLocationClient.isStarted()){
				mLocationClient.requestLocation();
			}

		}
	}

	/**
	 * A null reading only shows a toast and returns, leaving the client running.
	 */
	@Override
	public void onComplete(BDLocation location) {
		if (location == null) {
			Toast.makeText(mActivity, "\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\ufffd?\ufffd\ufffd\u76f8\u5173\u8bbe\u7f6e\u662f\u5426\ufffd?\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			return;
		}
		locData = new MyLocationData.Builder().accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		// Stopped after one reading, so any later location needs the client started again.
		mLocationClient.stop();
		

		LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

		// State 1 makes LoadDataTask search around lastGeoPoint instead of the map center, which
		// may not have panned to the reading yet.
		isLoceState = 1;
		lastGeoPoint = ll;
		// The city name is passed in, but doInBackground does not read its params.
		new LoadDataTask().execute(location.getCity());				
	}

	private void reloadLoc() {
		if (mLocationClient == null) {
			initLocationClient();
		} else {
			mLocationClient.start();
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			} else {
				Log.d("LocSDK3", "locClient is null or not started");
			}
			Toast.makeText(mActivity, "\u6b63\u5728\u5b9a\u4f4d\u2026\ufffd?", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取违章类型名称
	 */
	private String getWzTypeName(int type) {
		// Maps a violation type code to a label: 5 and 7 have their own labels, while 8 and every
		// other code, including wz_type's default of 0, give the generic label.
		String name = "违章";
		switch (type) {
		case 5:
			name = "违规停车";
			break;
		case 7:
			name = "违反禁止标线";
			break;
		case 8:
		default:
			name = "违章";
			break;
		}
		return name;
	}
	
	@SuppressWarnings("deprecation")
	private void opendShareDiglog() {
		ChooseEntityAdapter pageAdapter = new ChooseEntityAdapter(mActivity);
		int[] icons = { R.drawable.ic_share_weixinmsg, R.drawable.ic_share_weixinfriend, R.drawable.ic_share_qzone,
				R.drawable.ic_share_weibo };
		pageAdapter.setIcon(icons);
		diglogList.clear();
		diglogList.add(new String[] { "分享到微信", "" });
		diglogList.add(new String[] { "分享到朋友圈", "" });
		diglogList.add(new String[] { "分享到QQ空间", "" });
		diglogList.add(new String[] { "分享到微博", "" });
		pageAdapter.setList(diglogList);
		diglog_listview.setAdapter(pageAdapter);
		diglog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The share link carries the map's current center, not the location reading, with
				// latitude and longitude appended as decimal text and followed by the version.
				LatLng centerP = mBaiduMap.getMapStatus().target;
				double lat = centerP.latitude, lng = centerP.longitude;
				String share_url = "http://share.example/ashx/weixinshare.ashx?platform=2&lat=" + lat + "&lng=" + lng + "&version="
						+ Constants.VERSION;
				// Rows 0 and 1 go to a WeChat chat and the timeline; rows 2 and 3 go through the
				// share controller with their own qd suffix. Each row logs its own analytics
				// event, and the dialog closes after any row.
				switch (position) {
				case 0:
					share2WeiXin(0, share_url);
					MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "gaofadi_share_wx");
					break;
				case 1:
					share2WeiXin(1, share_url);
					MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "gaofadi_share_wxline");
					break;
				case 2:
					mShare2Media = SHARE_MEDIA.QZONE;
					UMImage mUMImgBitmap = new UMImage(mActivity, bmp);
					QZoneShareContent qzone = new QZoneShareContent();
					qzone.setShareContent("#违章查询助手#哇，附近好多违章点，各位车友要小心噢");
					qzone.setTargetUrl(share_url + "&qd=qzone");
					qzone.setTitle("违章查询助手");
					qzone.setShareImage(mUMImgBitmap);
					mController.setShareMedia(qzone);
					textAndPicShare();
					MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "gaofadi_share_qq");
					break;
				case 3:
					mShare2Media = SHARE_MEDIA.SINA;
					String share_info = "#违章查询助手#哇，附近好多违章点，各位车友要小心噢";
					mController.setShareContent(share_info + share_url + "&qd=sina");
					mController.setShareMedia(new UMImage(mActivity, bmp));
					textAndPicShare();
					MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "gaofadi_share_wb");
					break;
				default:
					break;
				}
				mDialog.dismiss();
			}
		});

		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		mDialog.getWindow().setAttributes(lp);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	/**
	 * shareType 1 posts to the timeline and any other value to a chat; the title differs in the
	 * same way. Any exception is only logged.
	 */
	private void share2WeiXin(int shareType, String share_url) {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share_url;
			WXMediaMessage msg = new WXMediaMessage();

			msg.mediaObject = webpage;
			// The icon is scaled to a 150 x 150 thumbnail and turned into bytes by
			// Util.bmpToByteArray.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			msg.title = "违章查询助手";
			if (shareType == 0) {
				msg.title = "违章查询助手";// 朋友
			} else {
				msg.title = "#违章查询助手#哇，附近好多违章点，各位车友要小心噢";// 朋友圈
			}
			msg.description = "#违章查询助手#哇，附近好多违章点，各位车友要小心噢";
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "img" followed by the current milliseconds, so two shares in
			// the same millisecond get the same id.
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts whatever content the controller currently holds to mShare2Media, so callers must set
	 * the content and the platform first. The listener only shows toasts.
	 */
	private void textAndPicShare() {
		mController.postShare(mActivity, mShare2Media, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(mActivity, "\ufffd?\ufffd\ufffd\u5206\u4eab", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				Toast.makeText(mActivity, "分享完成", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns the current millisecond count as text, prefixed by type when type is not null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Fetches parks around one point off the main thread, stores them in the shared
	 * parkDataResult, and draws them in onPostExecute.
	 */
	public class LoadDataTask extends AsyncTask<String, Void, String> {
		private String mAdr;
		/**
		 * Never changed here, so every request carries the city id "-1".
		 */
		private int cityId=-1;
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
		 * the main thread.
		 */
		private boolean OK;
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... params) {
			LatLng centerP = mBaiduMap.getMapStatus().target;
			// Uses the map center in states 0 and 2, and the stored reading only in state 1.
			if (isLoceState == 1) {
				centerP = lastGeoPoint;
			}
			
			try {
				// Latitude, longitude and city id go to the manager as strings. If it throws
				// MgrException, the assignment never happens and the previous list is kept.
				parkDataResult.parkListData=SystemFramework.getInstance().getParkingDataMgr().getPark(centerP.latitude+"", centerP.longitude+"", cityId+"").resourceList;
				OK=true;
			} catch (MgrException e) {
				OK=false;
				e.printStackTrace();
			}
			// The return value is not used; results travel through fields.
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			isQueryPoiRuning = false;
			if(OK){
				// A null or empty list shows a toast instead of drawing; otherwise ShowWzPoint
				// redraws all the markers.
				if (parkDataResult.parkListData == null || parkDataResult.parkListData.size() == 0) {
					Toast.makeText(mActivity, "恭喜您，方圆两公里内属于" + getWzTypeName(wz_type) + "\u4f4e\u53d1\u5730\u6bb5\uff0c\u8bf7\u60a8\u653e\u5fc3\ufffd?\u5b89\u5168\u9a7e\u9a76", Toast.LENGTH_SHORT).show();
				} else {
					ShowWzPoint(parkDataResult.parkListData, wz_type);
					Log.e("regMapViewListener", "xxxxxxx");
				}
			}else{
				Toast.makeText(mActivity, "联网错误，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Hides the map before pausing it; onResume shows it again before resuming it.
	 */
	@Override
	public void onPause() {
		// 暂停时隐藏地图
		mMapView.setVisibility(View.INVISIBLE);
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Releases the map and the search, and the shared location client's hold on this screen.
		if (MyApplication.getInstance().iLocationOKListener == this) {
			// Cleared only while it is still this fragment, so a listener that another screen
			// registered later stays in place.
			MyApplication.getInstance().iLocationOKListener = null;
		}
		// mPoiSearch and mMapView are created in FillStaticUIData, so this assumes that method has
		// run.
		mPoiSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		mMapView.setVisibility(View.VISIBLE);
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		sugAdapter.key = keyWorldsView.getText().toString();
		searchKeyList.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
		}
		sugAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult ret) {
	}

	/**
	 * Null or not-found results give a toast. Success replaces searchKeyList with one entry per
	 * POI, keeping its name, address, coordinates and city. An ambiguous keyword lists the other
	 * cities in a toast. Any other error is ignored.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(mActivity, "未找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The adapter's key is the text in the box when the results arrive, not when the
			// search was sent.
			sugAdapter.key = keyWorldsView.getText().toString();
			searchKeyList.clear();
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				PoiInfo info = result.getAllPoi().get(i);
				searchKeyList.add(new SearchKeyEntity(info.name, info.address,
						info.location.latitude, info.location.longitude, info.city));
			}
			sugAdapter.notifyDataSetChanged();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "";
			// Each city is followed by a comma; for example, cities A and B give "A,B," and then
			// the suffix.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(mActivity, strInfo, Toast.LENGTH_LONG)
					.show();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes searchKeyList directly, which works because the adapter displays that
		// same list.
		SearchKeyEntity poi =searchKeyList.get(position);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(poi.getLatLng(), 15.0f);
		mBaiduMap.animateMapStatus(u);
		// Only the result list is hidden; the search layout stays shown.
		search_key_list.setVisibility(View.INVISIBLE);
	}
}
