/*
 * Shows nearby traffic-violation hotspots on a Baidu map and lets the user browse or share them.
 * onCreate posts message 1 to map_handler, which points the application-wide location client at
 * this activity and starts it. When onComplete gets a fix, it stores the fix, stops the client and
 * runs LoadDataTask, which fetches hotspot points around that fix off the main thread and hands
 * them to ShowWzPoint to draw as markers; the first draw also animates the camera onto the fix
 * through handler message 4. wZDataDataResult, isLoceState and isZoomed are shared across these
 * steps, and marker taps, the list button and the share dialog all read the latest fetched points
 * or the current map centre.
 */
package com.calbedor.carpark.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.carpark.Adatper.ChooseEntityAdapter;
import com.calbedor.carpark.Constants;
import com.calbedor.carpark.Interface.ILocationOKListener;
import com.calbedor.carpark.R;
import com.calbedor.carpark.api.entity.UpdateCityDataResult;
import com.calbedor.carpark.api.entity.WZDataDataResult;
import com.calbedor.carpark.base.MgrException;
import com.calbedor.carpark.model.WzPointEntity;
import com.calbedor.carpark.service.MyApplication;
import com.calbedor.carpark.service.SystemFramework;
import com.calbedor.carpark.utlity.Util;
import com.calbedor.ums.UmsAgent;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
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
import com.baidu.mapapi.model.LatLng;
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
 * 违章高发地
 */
public class WzHighFrequencyMapActivity extends Activity implements View.OnClickListener,
        ILocationOKListener {
    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI api;
    // APP_ID 替换为你的应
    // 用从官方网站申请到的合法appID
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    // 微信分享缩略图尺寸
    private static final int THUMB_SIZE = 150;
    
    private final int WZ_HIGHT_TYPECHOOSE = 5000;
    private final int DISTANCE = 2000;
    
    private View btn_tolist;
    private View wz_myloc;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    private Dialog mDialog;
    private ListView diglog_listview;
    private UpdateCityDataResult updateCityDataResult = null;
    /**
     * Created once for the activity's life; LoadDataTask replaces its wzPointListData, and marker
     * taps, ShowWzPoint and the list button all read that field, so each sees the most recent
     * successful fetch.
     */
    private WZDataDataResult wZDataDataResult = new WZDataDataResult();
    private LatLng gp = null;
    private LocationClient mLocationClient;
    
    private ArrayList<Overlay> mItems = null;
    private ArrayList<String[]> mapList = new ArrayList<String[]>();
    /**
     * Set only by onComplete from a non-null fix; handler message 4 reads its latitude and
     * longitude to centre the camera, and that message is posted only after a fetch, which itself
     * follows a fix.
     */
    private MyLocationData locData = null;
    /**
     * At its default 0, ShowWzPoint draws points of every type and getWzTypeName returns the
     * generic word for violation.
     */
    private int wz_type;
    int selectPIO_index = -1;
    int searchType = -1;
    
    private double maxLong = 0;
    private double minLong = 1000000000;
    private double maxLat = 0;
    private double minLat = 1000000000;
    /**
     * Rows for the share dialog, each a label paired with an empty second value; cleared before
     * refilling so reopening the dialog does not stack duplicate rows.
     */
    private ArrayList<String[]> diglogList = new ArrayList<String[]>();
    /**
     * textAndPicShare posts to whatever platform this holds, so the dialog's QZone and Weibo
     * branches set it right before calling that method.
     */
    private SHARE_MEDIA mShare2Media = SHARE_MEDIA.SINA;
    private UMSocialService mController;
    // 分享闭环：绑定友盟分享组件；
    public static final String DESCRIPTOR = "com.umeng.share";
    /**
     * Decoded from the bundled icon asset in onCreate and used as the image for every share path;
     * stays null if reading the asset throws.
     */
    private Bitmap bmp = null;
    /**
     * Value 1 makes LoadDataTask query around lastGeoPoint instead of the map centre; handler
     * message 4 moves it on to 2 once the camera has been sent there.
     */
    private int isLoceState = 0; // 0 ：没有定位 1 ：定位成功 2 ：已移动到定位点
    
    boolean useDefaultIcon = false;
    /**
     * Starts false so only the first ShowWzPoint call animates the camera to the fix; later calls
     * redraw the map where it already is.
     */
    private boolean isZoomed;
    /**
     * The latest fix, used as the query centre while isLoceState is 1.
     */
    private LatLng lastGeoPoint;
    private View tuding_view;
    private boolean isQueryPoiRuning = false;
    private ProgressDialog progressDialog = null;
    
    public WzHighFrequencyMapActivity() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK has to be initialised before the layout holding the MapView is inflated, so
        // this call comes ahead of setContentView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.wzhighfrequencymap_activity);
        
        // Inflated once without a parent and reused for every marker tap; its three text fields
        // are overwritten each time before it is shown.
        tuding_view = getLayoutInflater().inflate(R.layout.map_wz_info_pop, null);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                // The marker's z-index is its spot's position in the list it was drawn from.
                WzPointEntity wz = wZDataDataResult.wzPointListData.get(marker.getZIndex());
                ((TextView) tuding_view.findViewById(R.id.text_wz_name)).setText(wz.getLocation());
                ((TextView) tuding_view.findViewById(R.id.text_wz_count)).setText(wz.getWz_count() + "");
                ((TextView) tuding_view.findViewById(R.id.text_wz_time)).setText(wz.getTime());
                // The popup is anchored at the tapped marker's position, with -47 passed as the
                // window's vertical offset from that point.
                mInfoWindow = new InfoWindow(tuding_view, marker.getPosition(),-47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng point) {
                // Any tap on empty map hides the open marker popup.
                mBaiduMap.hideInfoWindow();
            }
            
            public boolean onMapPoiClick(MapPoi poi) {
                // Returning false leaves POI taps to the map's default handling.
                return false;
            }
        });
        // Location setup is posted as message 1 instead of being called directly, so it runs on a
        // later pass of the main looper after onCreate returns.
        map_handler.sendEmptyMessage(1);
        btn_tolist = findViewById(R.id.btn_tolist);
        btn_tolist.setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        // 把图标的图片转换位bitmap
        try {
            InputStream icon = this.getResources().getAssets().open("icon.png");
            bmp = BitmapFactory.decodeStream(icon);
            icon.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // 集成微信分享
        api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
        // 将该app注册到微信
        api.registerApp(WEIXIN_APP_ID);
        // The share dialog is built once here; opendShareDiglog refills its list and listener each
        // time it is opened.
        mDialog = new Dialog(this, R.style.Theme_CustomDialogNoTitleFullScreen);
        mDialog.setContentView(R.layout.dialog_sysmap);
        
        diglog_listview = (ListView) mDialog.findViewById(R.id.sysmap_listview);
        TextView title_tv = (TextView) mDialog.findViewById(R.id.sysmap_title);
        title_tv.setText("违章高发地分");
        // The social controller is fetched by DESCRIPTOR and given its QZone and Sina sign-on
        // handlers once, before any share can be posted through it.
        mController = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
        // QQ空间和qq分享所需配置
        mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
        // 新浪微博所需配置
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 支持QQ分享
        mController.getConfig().openQQZoneSso();;
        mController.getConfig().openSinaSso();;
        // 腾讯微博二次授权登录
        mController.getConfig().openTencentWBSso();
        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),
                "gaofidi_icon_click");
        
    }

    /**
     * Created with the activity, so it is bound to the main looper and its messages run on the UI
     * thread; what 1 starts locating, what 4 moves the camera to locData at zoom 15 and sets
     * isLoceState to 2, and other codes are ignored.
     */
    private Handler map_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initLocationClient();
                    break;
                case 4:
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
                            locData.latitude, locData.longitude), 15.0f);
                    mBaiduMap.animateMapStatus(u);
                    mMapView.invalidate();// 重新画图
                    isLoceState = 2;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null or empty list returns before clearing, so existing markers stay. Otherwise all
     * overlays are cleared and a marker is added for each point whose type matches, or for all
     * points when type is 0. Each marker's z-index is its index in the full list, not in the
     * filtered set: for types 5, 7, 5 and type 5, markers get z-index 0 and 2, so a tap on the
     * second one looks up entry 2.
     */
    private void ShowWzPoint(ArrayList<WzPointEntity> wzPointList, int type) {
        if (wzPointList == null || wzPointList.size() <= 0) {
            return;
        }
        mBaiduMap.clear();
        for (int i = 0; i < wzPointList.size(); i++) {
            if (wzPointList.get(i).getWz_type() == type || type == 0) {
                WzPointEntity entity = wzPointList.get(i);
                mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(entity.getLat_baidu(),
                        entity.getLng_baidu())).icon(BitmapDescriptorFactory.fromResource(R.drawable.wz_mark)).zIndex(i));
            }
        }
        // On the first draw a background thread waits 400 ms and then posts message 4, so the
        // camera move runs on the main thread after the markers are added. isZoomed is set at
        // once, so a second call during the wait does not start another move.
        if (!isZoomed) {
            new Thread() {
                public void run() {
                    try {
                        sleep(400);
                        map_handler.sendEmptyMessage(4);
                    } catch (Exception e) {
                    }
                }
            }.start();
            isZoomed = true;
        } else {
            // Later draws leave the camera where it is and only ask the view to redraw.
            mMapView.clearAnimation();
            mMapView.refreshDrawableState();
            mMapView.invalidate();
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

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tolist:
                Intent intent = new Intent(WzHighFrequencyMapActivity.this,
                        WzHighListActivity.class);
                // Hands the current point list to the list screen under the key "wzpoint_list".
                intent.putExtra("wzpoint_list", wZDataDataResult.wzPointListData);
                startActivity(intent);
                break;
            case R.id.btn_share:
                opendShareDiglog();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the application-wide client and registers this activity in the application's
     * iLocationOKListener slot, which onDestroy clears. bd09ll coordinates match the map's own,
     * and the scan span asks for a fix every 15000 ms until onComplete stops the client.
     */
    private void initLocationClient() {
        mLocationClient = MyApplication.getInstance().mLocationClient;
        MyApplication.getInstance().iLocationOKListener = this;
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");
        option.setScanSpan(15000);
        mLocationClient.setLocOption(option);
        startLocating();
    }
    
    /**
     * A client that isn't running is started, and one already running is asked for a fresh fix; a
     * null client does nothing.
     */
    private void startLocating() {
        if (mLocationClient != null) {
            if (!mLocationClient.isStarted())
                mLocationClient.start();
            else if (mLocationClient.isStarted()) {
                mLocationClient.requestLocation();
            }
        }
    }
    
    /**
     * A null fix only shows a toast. Otherwise the fix becomes locData, with its radius as
     * accuracy and a fixed direction of 100, and the client is stopped so the periodic scan stops
     * too. isLoceState and lastGeoPoint are set before the task starts, because doInBackground
     * reads them to pick its query centre.
     */
    @Override
    public void onComplete(BDLocation location) {
        if (location == null) {
            Toast.makeText(WzHighFrequencyMapActivity.this,
                    "\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\ufffd?\ufffd\ufffd\u76f8\u5173\u8bbe\u7f6e\u662f\u5426\ufffd?\ufffd\ufffd",
                    Toast.LENGTH_SHORT).show();
        } else {
            locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            mLocationClient.stop();
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            isLoceState = 1;
            lastGeoPoint = ll;
            
            new LoadDataTask().execute(location.getCity());
        }
    }
    
    // 重新定位
    private void reloadLoc() {
        if (mLocationClient == null) {
            initLocationClient();
        } else {
            mLocationClient.start();
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.requestLocation();
            } else
                Log.d("LocSDK3", "locClient is null or not started");
            Toast.makeText(WzHighFrequencyMapActivity.this, "\u6b63\u5728\u5b9a\u4f4d\u2026\ufffd?", Toast.LENGTH_SHORT)
                    .show();
        }
    }
    
    @Override
    public void finish() {
        // Stops the shared client when the screen closes so it doesn't keep locating for it.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.finish();
    }

    /**
     * Fetches hotspot points around a centre off the main thread; OK carries success or failure
     * across to onPostExecute, which runs on the UI thread.
     */
    public class LoadDataTask extends AsyncTask<String, Void, String> {
        private boolean OK;
        private String mAdr;
        private int cityId = -1;
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        public String doInBackground(String... params) {
            // The centre defaults to the current map target and is replaced by lastGeoPoint while
            // a fresh fix hasn't been zoomed to yet (isLoceState 1).
            LatLng centerP = mBaiduMap.getMapStatus().target;
            if (isLoceState == 1) {
                centerP = lastGeoPoint;
            }
            try {
                // Coordinates are sent as decimal strings along with cityId as text, which stays
                // -1 in this task.
                wZDataDataResult.wzPointListData = SystemFramework.getInstance()
                        .getParkingDataMgr()
                        .getWzHighFrequency(centerP.latitude + "", centerP.longitude + "", cityId + "").resourceList;
                OK = true;
                
            } catch (MgrException e) {
                // A manager failure is stored as OK false, and onPostExecute turns it into the
                // network-error toast; the previous point list is left as it was.
                OK = false;
                e.printStackTrace();
            }
            return "";
        }
        
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            isQueryPoiRuning = false;
            // A successful but empty result shows a reassuring toast naming the current type; a
            // non-empty one is drawn with the current type filter.
            if (OK == true) {
                if (wZDataDataResult.wzPointListData == null
                        || wZDataDataResult.wzPointListData.size() == 0) {
                    Toast.makeText(WzHighFrequencyMapActivity.this,
                            "恭喜您，方圆两公里内属于" + getWzTypeName(wz_type) + "低发地段，请您放心\ufffd?安全驾驶", Toast.LENGTH_SHORT)
                            .show();
                   
                } else {
                    ShowWzPoint(wZDataDataResult.wzPointListData, wz_type);
                    Log.e("regMapViewListener", "xxxxxxx");
                }
            } else {
                Toast.makeText(WzHighFrequencyMapActivity.this, "联网错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Type 5 gives the illegal-parking label, type 7 the prohibited-markings label, and 0 or any
     * other value the generic violation word.
     */
    private String getWzTypeName(int type) {
        String result = "违章";
        switch (type) {
            case 0:
                result = "违章";
                break;
            case 5:
                result = "违规停车";
                break;
            case 7:
                result = "违反禁止标线";
                break;
            default:
                result = "违章";
                break;
        }
        return result;
    }
    
    /**
     * The four rows are added in a fixed order that must match both iconId and the click switch's
     * indexes 0 to 3. The share link is built when a row is tapped, from the map centre at that
     * moment rather than from the location fix.
     */
    private void opendShareDiglog() {
        ChooseEntityAdapter pageAdapter = new ChooseEntityAdapter(this);
        int[] iconId = new int[] {
                R.drawable.ic_share_weixinmsg,
                R.drawable.ic_share_weixinfriend,
                R.drawable.ic_share_qzone,
                R.drawable.ic_share_weibo
        };
        pageAdapter.setIcon(iconId);
        diglogList.clear();
        String[] item = new String[] {
                "分享到微信", ""
        };
        diglogList.add(item);
        item = new String[] {
                "分享到朋友圈", ""
        };
        diglogList.add(item);
        item = new String[] {
                "分享到QQ空间", ""
        };
        diglogList.add(item);
        item = new String[] {
                "分享到微博", ""
        };
        diglogList.add(item);
        pageAdapter.setList(diglogList);
        diglog_listview.setAdapter(pageAdapter);
        diglog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                LatLng centerP = mBaiduMap.getMapStatus().target;
                String lat = centerP.latitude + "";
                String lon = centerP.longitude + "";
                // QZone and Weibo append their own "&qd=" value to this link, while both WeChat
                // rows send it as it is.
                String share_url = "http://share.example/ashx/weixinshare.ashx?platform=2&lat=" + lat + "&lng=" + lon
                        + "&version=" + Constants.VERSION;
                switch (index) {
                    case 0:
                        share2WeiXin(0, share_url);
                        MobclickAgent.onEvent(SystemFramework.getInstance()
                                .getGlobalContext(), "gaofadi_share_wx");
                        break;
                    case 1:
                        share2WeiXin(1, share_url);
                        MobclickAgent.onEvent(SystemFramework.getInstance()
                                .getGlobalContext(), "gaofadi_share_wxline");
                        break;
                    case 2:
                        // 第三方集成友盟，qq空间图文并茂分享；
                        mShare2Media = SHARE_MEDIA.QZONE;
                        UMImage mUMImgBitmap = new UMImage(WzHighFrequencyMapActivity.this, bmp);
                        QZoneShareContent qzone = new QZoneShareContent();
                        String share_info = "#违章查询助手#哇，附近好多违章点，各位车友要小心噢";
                        qzone.setShareContent(share_info);
                        qzone.setTargetUrl(share_url + "&qd=qzone");
                        qzone.setTitle("违章查询助手");
                        qzone.setShareImage(mUMImgBitmap);
                        // 设置qq空间分享内容
                        mController.setShareMedia(qzone);
                        textAndPicShare();
                        MobclickAgent.onEvent(SystemFramework.getInstance()
                                .getGlobalContext(), "gaofadi_share_qq");
                        break;
                    case 3:
                        // Weibo gets the link appended straight to the text, with the icon set as
                        // the controller's media.
                        mShare2Media = SHARE_MEDIA.SINA;
                        share_info = "#违章查询助手#哇，附近好多违章点，各位车友要小心噢";
                        mController.setShareContent(share_info + share_url + "&qd=sina");
                        mController.setShareMedia(new UMImage(WzHighFrequencyMapActivity.this,
                                bmp));
                        textAndPicShare();
                        MobclickAgent.onEvent(SystemFramework.getInstance()
                                .getGlobalContext(), "gaofadi_share_wb");
                        break;
                        
                }
                // Every row, including an index no case handles, closes the dialog.
                mDialog.dismiss();
            }
        });
        
        // 获得dialog的window窗口
        Window window = mDialog.getWindow();
        // 获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // 将属性设置给窗口
        window.setAttributes(lp);
        // A tap outside the dialog closes it without sharing.
        mDialog.setCanceledOnTouchOutside(true);// 触摸对话框之外的地方关闭对话框
        mDialog.show();
    }
    
    /**
     * 微信分享
     *
     * @param id 0好友 1朋友圈
     * @param share_url the link the dialog built from the map centre
     */
    private void share2WeiXin(int id, String share_url) {
        try {
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            // 填写网页的url
            webpage.webpageUrl = share_url;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                    THUMB_SIZE, true);
            // 设置分享图片
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            msg.title = "违章查询助手";
            if (id == 0) {
                msg.title = "违章查询助手";
            } else {
                msg.title = "#违章查询助手#哇，附近好多违章点，各位车友要小心噢";
            }
            msg.description = "#违章查询助手#哇，附近好多违章点，各位车友要小心噢";
            // 构造req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "img" followed by the current millisecond count, so each
            // request gets a distinct id.
            req.transaction = buildTransaction("img");
            req.message = msg;
            // 分享到朋友圈
            if (id == 1) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            // 提交到微信
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // 设置分享内容， 带图片分享；
    private void textAndPicShare() {
        // Posts whatever content was last set on the controller to mShare2Media, with toasts on
        // start and on completion; the completion toast ignores eCode.
        mController.postShare(this, mShare2Media, new SocializeListeners.SnsPostListener() {
            
            @Override
            public void onStart() {
                Toast.makeText(WzHighFrequencyMapActivity.this, "\ufffd?\ufffd\ufffd\u5206\u4eab",
                        Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                Toast.makeText(WzHighFrequencyMapActivity.this, "分享完成",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    private String buildTransaction(final String type) {
        // A null type gives just the millisecond count as the id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
    
    @Override
    protected void onPause() {
        // The map view is hidden while paused and shown again in onResume, alongside pausing and
        // resuming both analytics agents.
        mMapView.setVisibility(View.INVISIBLE);
        MobclickAgent.onPause(this);
        UmsAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.setVisibility(View.VISIBLE);
        MobclickAgent.onResume(this);
        UmsAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the activity's own teardown, and the shared location
        // client lets go of this screen.
        mMapView.onDestroy();
        if (MyApplication.getInstance().iLocationOKListener == this) {
            MyApplication.getInstance().iLocationOKListener = null;
        }
        super.onDestroy();
    }
}
