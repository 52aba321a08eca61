/*
 * Shows a list of car parks passed in through the launching intent, along with the device's
 * latitude and longitude, and lets the user pick one to navigate to in an installed map app.
 * FillStaticUIData finds the views, attaches the adapter and builds the map-chooser dialog, and
 * FillUI relies on those fields being set first. FillUI then shows either the list or an empty
 * panel. LoadDataBegin and LoadDataErro switch to the loading and error panels through UiShowRule.
 * Tapping a row checks three map packages, lists the installed ones in the dialog and launches
 * navigation to that park's coordinates.
 */
package com.calbedor.carpark.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.carpark.Adatper.CarParkListAdapter;
import com.calbedor.carpark.Adatper.ChooseEntityAdapter;
import com.calbedor.carpark.R;
import com.calbedor.carpark.base.BaseActivity;
import com.calbedor.carpark.base.MgrException;
import com.calbedor.carpark.cache.DataCache;
import com.calbedor.carpark.model.ParkEntity;
import com.calbedor.carpark.service.SystemHelper;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.util.ArrayList;

@SuppressWarnings({ "unchecked" })
public class CarParkListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View comment_loading_bar, no_data_bar, error_bar, tvback, dateui;
	private ListView park_list, sysmap_listview;
	private CarParkListAdapter carParkListAdapter;
	private final int CHOOSE_CITY = 2003;
	private int myCityId;
	private String myCityname;
	public int cityId;
	private Dialog mSysMapDialog;
	private ArrayList<ParkEntity> parkListData = new ArrayList<ParkEntity>();
	// Each entry is {display name, package name}. The dialog's click listener reads the name at
	// [0] to choose the launch branch.
	private ArrayList<String[]> mapList = new ArrayList<String[]>();
	private double mlatitude;
	private double mlongitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myCityname = DataCache.getMycityname();
		myCityId = DataCache.getMycityid();

		try {
			Intent intent = this.getIntent();
			parkListData = (ArrayList<ParkEntity>) intent.getSerializableExtra("wzpoint_list");
			// Both coordinates default to 0 when the extra is absent. They become the route origin
			// and the adapter's reference point.
			mlatitude = intent.getDoubleExtra("m_latitude", 0); // 纬度
			mlongitude = intent.getDoubleExtra("m_longitude", 0);// 经度
		} catch (Exception ex) {
			ex.toString();
		}

		super.setContentView(R.layout.carparklist_activity);
		overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
		MobclickAgent.onEvent(this, "parkmap_tolist");
	}

	// 初始化UI
	@Override
	public void FillStaticUIData() {
		comment_loading_bar = findViewById(R.id.comment_loading_bar);
		no_data_bar = findViewById(R.id.no_data_bar);
		((TextView) no_data_bar.findViewById(R.id.tv_no_data)).setText("没有相关数据");
		error_bar = findViewById(R.id.error_bar);
		dateui = findViewById(R.id.dateui);
		error_bar.setOnClickListener(this);

		tvback = findViewById(R.id.tvback);
		park_list = (ListView) findViewById(R.id.park_list);
		tvback.setOnClickListener(this);

		carParkListAdapter = new CarParkListAdapter(this);
		carParkListAdapter.setList(parkListData);
		// The adapter receives the device position alongside the park list.
		carParkListAdapter.m_LatLng = new LatLng(mlatitude, mlongitude);

		park_list.setAdapter(carParkListAdapter);
		park_list.setCacheColorHint(Color.TRANSPARENT);

		// 选择地图对话框
		mSysMapDialog = new Dialog(this, R.style.Theme_CustomDialogNoTitleFullScreen);
		mSysMapDialog.setContentView(R.layout.dialog_sysmap);
		sysmap_listview = (ListView) mSysMapDialog.findViewById(R.id.sysmap_listview);
		((TextView) mSysMapDialog.findViewById(R.id.sysmap_title)).setText("选择地图");
	}

	// Hides all four panels first, then reveals one: 0 loading, 1 data, 2 error, 3 empty. Any
	// other value leaves all four hidden.
	private void UiShowRule(int type) {
		no_data_bar.setVisibility(View.INVISIBLE);
		comment_loading_bar.setVisibility(View.INVISIBLE);
		error_bar.setVisibility(View.INVISIBLE);
		dateui.setVisibility(View.INVISIBLE);
		switch (type) {
		case 0:
			// Raises the loading bar above sibling views so it is not covered while visible.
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

	// 填充UI数据
	@Override
	public void FillUI() {

		park_list.setOnItemClickListener(this);
		carParkListAdapter.notifyDataSetChanged();
		// Any non-empty list shows the data panel. An empty list shows the "no data" panel instead
		// of a blank list.
		if (this.parkListData.size() > 0) {
			UiShowRule(1);
		} else {
			UiShowRule(3);
		}

	}

	// 读取数据
	@Override
	public void LoadData() throws MgrException {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			this.finish();
			break;
		case R.id.error_bar:
			// Tapping the error panel hands control back to the inherited reload flow.
			this.reLoadData();
			break;
		}
	}

	// 开始加载数据UI显示
	@Override
	public void LoadDataBegin() {
		UiShowRule(0);
	}

	// 加载数据错误UI显示
	@Override
	public void LoadDataErro() {
		UiShowRule(2);
	}

	// 打开下载地址
	private void downLoadApp(String url) {
		if (!"".equals(url)) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final ParkEntity parkEntity = parkListData.get(position);
		ChooseEntityAdapter pageAdapter = new ChooseEntityAdapter(this);

		// mapList is cleared on each tap so that dialog row positions line up with this tap's
		// installed apps only.
		mapList.clear();
		// An empty string from isAvilible is treated as "not installed". Otherwise the returned
		// package name is stored.
		String packageBaidu = SystemHelper.isAvilible(this, "com.baidu.BaiduMap");
		String packageGaode = SystemHelper.isAvilible(this, "com.autonavi.minimap");
		String packageGoogle = SystemHelper.isAvilible(this, "com.google.android.apps.maps");
		// Order is fixed, but only installed apps are added. For example, if only the second and
		// third apps are present, dialog row 0 maps to the second app.
		if (!packageBaidu.equals("")) {
			mapList.add(new String[] { "百度地图", packageBaidu });
		}
		if (!packageGaode.equals("")) {
			mapList.add(new String[] { "高德地图", packageGaode });
		}
		if (!packageGoogle.equals("")) {
			mapList.add(new String[] { "谷歌地图", packageGoogle });
		}
		// When none of the three apps is installed, a toast appears and the dialog is not shown.
		if (mapList.size() == 0) {
			Toast.makeText(this, "您的手机尚未安装地图工具，建议您先安装地图软件", Toast.LENGTH_SHORT).show();
		} else {
			pageAdapter.setList(mapList);
			sysmap_listview.setAdapter(pageAdapter);
			sysmap_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String mapname = mapList.get(position)[0];
					if (mapname.equals("百度地图")) {
						String packagename = mapList.get(position)[1];
						// The first branch re-checks that the package is still installed before
						// building its intent.
						packagename = SystemHelper.isAvilible(CarParkListActivity.this, packagename);
						if (!packagename.equals("")) {
							Intent intent = null;
							try {
								// Builds an intent-scheme URI: the origin is the device's lat/lng,
								// the destination is the park's coordinates and name, and the mode
								// is driving. The package clause routes it to the chosen app.
								intent = Intent.getIntent("intent://map/direction?origin=latlng:" + mlatitude + "," + mlongitude
										+ "|name:我的位置&destination=latlng:" + parkEntity.getLat_baidu() + "," + parkEntity.getLng_baidu()
										+ "|name:" + parkEntity.getLocation()
										+ "&mode=driving&region=北京&referer=ParkApp|GasStation#Intent;scheme=bdapp;package=" + packagename
										+ ";end");
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
							startActivity(intent);
						} else {
							Log.e("GasStation", "没有安装百度地图客户端");
						}
					} else if (mapname.equals("高德地图")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://viewMap?sourceApplication=parkapp&poiname="
								+ parkEntity.getLocation() + "&lat=" + parkEntity.getLat_baidu() + "&lon=" + parkEntity.getLng_baidu() + "&dev=0"));
						// Restricting the package makes only that app handle the custom scheme.
						intent.setPackage("com.autonavi.minimap");
						startActivity(intent);
						Log.i("GasStation", "高德地图客户端已经安装");
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
								+ parkEntity.getLat_baidu() + "," + parkEntity.getLng_baidu()));
						i.addFlags(0);
						// Naming the explicit activity makes the web map URL open in the maps app
						// rather than a chooser.
						i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
						startActivity(i);
					}
					// The dialog closes after whichever app was launched.
					mSysMapDialog.dismiss();
				}
			});
			WindowManager.LayoutParams lp = mSysMapDialog.getWindow().getAttributes();
			mSysMapDialog.getWindow().setAttributes(lp);
			// A tap outside the dialog closes it without launching anything.
			mSysMapDialog.setCanceledOnTouchOutside(true);
			mSysMapDialog.show();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the reverse of the transition set in onCreate, so the back button and other finish
		// calls animate consistently.
		overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
	}
}
