/*
 * Screen of extra options in which each row opens something different: an activity page, the app
 * store listing, feedback, a share dialog, an update check, an about page or a download prompt.
 * LoadData fetches a ConfigEntity, and FillUI reads it to decide whether the activity row is
 * shown, so LoadData must run before FillUI and FillStaticUIData must already have bound the
 * views. The share dialog, the WXAPI instance and the UMSocialService controller are built once in
 * FillStaticUIData and reused. The WeChat rows go through share2WeiXin, while the Qzone and Weibo
 * rows set mShare2Media and the content and then post through textAndPicShare. onActivityResult
 * hands SSO results back to the controller.
 */
package com.calbedor.carpark.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.carpark.Adatper.ChooseEntityAdapter;
import com.calbedor.carpark.Constants;
import com.calbedor.carpark.R;
import com.calbedor.carpark.api.ApiException;
import com.calbedor.carpark.api.ConfigRequest;
import com.calbedor.carpark.base.BaseActivity;
import com.calbedor.carpark.model.ConfigEntity;
import com.calbedor.carpark.service.SystemHelper;
import com.calbedor.carpark.utlity.Util;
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
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

//更多Activity
public class MoreActivity extends BaseActivity  implements View.OnClickListener{

	/**
	 * Clickable rows of more_activity; each is bound to this listener in FillStaticUIData and
	 * dispatched by id in onClick.
	 */
	private View tvback,down_wz,more_layout_0,more_layout_1,more_layout_2,more_layout_3,more_layout_4,more_layout_5,more_layout_6;
	/**
	 * Share dialog created once in FillStaticUIData and shown again by each opendShareDiglog call.
	 */
	private Dialog mDialog;
	private ListView diglog_listview;
	/**
	 * Rows for the share dialog, each a two-element array of a label and an empty second value; it
	 * is cleared and refilled on every opening so rows are not duplicated.
	 */
	private  ArrayList<String[]> diglogList=new ArrayList<String[]>();


	public static final String DESCRIPTOR = "com.umeng.share";
	private UMSocialService mController;
	/**
	 * Target platform for textAndPicShare; the Qzone and Weibo cases set it just before posting,
	 * so the initial SINA value is only used if textAndPicShare runs without them.
	 */
	private SHARE_MEDIA mShare2Media=SHARE_MEDIA.SINA;
	/**
	 * Set by LoadData; stays null if the config request throws.
	 */
	private ConfigEntity configEntity;
	/**
	 * Base link for every share; each channel appends its own qd query value, so the WeChat path
	 * sends shareUrl followed by ?&qd=weixin.
	 */
	private String shareUrl="http://share.example/park/index.html";
	private String shareTitle="我在用停车助手-防贴神器客户端";
	private String shareContent="推荐一款找车位防贴条应用，它能快速查找附近的停车位还有千万用户绘制的周边贴条地图。";


	private static final String WEIXIN_APP_ID="YOUR_WEIXIN_APP_ID";
	/**
	 * Edge length in pixels of the square WeChat thumbnail made in share2WeiXin.
	 */
	private static final int THUMB_SIZE = 150;
	private IWXAPI api;
	/**
	 * Download link used by downWzAPP; the update dialog in onClick uses
	 * Constants.APK_DOWNLOAD_URL instead.
	 */
	public static final String APK_DOWNLOAD_URL = "http://app.example/download/wz.apk";



	/**
	 * 此方法是默认调用的首先执行
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.more_activity);
		// Entry animation; finish plays the matching exit animation.
		overridePendingTransition(R.anim.slide_left_in,
				R.anim.keep);

	}
	
	
	
	/**
	 * 在此处初始化主界面
	 */
	@Override
	public void FillStaticUIData() {
		// tvback closes the screen, and down_wz opens the same download prompt as more_layout_4.
		tvback=findViewById(R.id.tvback);
		tvback.setOnClickListener(this);	
		down_wz=findViewById(R.id.down_wz);
		down_wz.setOnClickListener(this);

		more_layout_0=findViewById(R.id.more_layout_0);
		more_layout_0.setOnClickListener(this);

		more_layout_1=findViewById(R.id.more_layout_1);
		more_layout_1.setOnClickListener(this);

		more_layout_2=findViewById(R.id.more_layout_2);
		more_layout_2.setOnClickListener(this);

		more_layout_3=findViewById(R.id.more_layout_3);
		more_layout_3.setOnClickListener(this);

		more_layout_4=findViewById(R.id.more_layout_4);
		more_layout_4.setOnClickListener(this);

		more_layout_5=findViewById(R.id.more_layout_5);
		more_layout_5.setOnClickListener(this);

		more_layout_6=findViewById(R.id.more_layout_6);
		more_layout_6.setOnClickListener(this);

		// Registers the app id so that later share2WeiXin calls can send requests through api.
		api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID,true);
		api.registerApp(WEIXIN_APP_ID);


		// Built once here with the full-screen no-title style; opendShareDiglog only refills its
		// list and shows it.
		mDialog = new Dialog(this,R.style.Theme_CustomDialogNoTitleFullScreen);
		mDialog.setContentView(R.layout.dialog_sysmap);
		diglog_listview = (ListView)mDialog.findViewById(R.id.sysmap_listview);
		TextView sysmap_title = (TextView)mDialog.findViewById(R.id.sysmap_title);
		sysmap_title.setText("活动分享");

		//初始化友盟Social
		mController = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
		// SSO handlers registered here are looked up by request code in onActivityResult to
		// complete Qzone and Sina authorization.
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().openQQZoneSso();
		mController.getConfig().openSinaSso();
		mController.getConfig().openTencentWBSso();
	}
	
	/**
	 * 在此处加载页面数据内容
	 */
	@Override
	public void FillUI() {

   	// Reads configEntity from LoadData, so LoadData must have run first. The activity row shows
   	// only when the URL is non-null and non-empty, so a more_layout_0 click always has a URL to
   	// pass on.
   	if(configEntity.getActivityUrl()!=null&&!configEntity.getActivityUrl().equals(""))
    {
		more_layout_0.setVisibility(View.VISIBLE);
    }else{    	    	
		more_layout_0.setVisibility(View.GONE);
    }

	}
	
	

	/**
	 * 在此方法中调用接口数据请求
	 * 初始化所有的变量
	 */
	@Override
	public void LoadData() {
		try {
			// Blocking config request. On ApiException the error is only printed and configEntity
			// keeps its previous value, which is null on the first load.
			configEntity=new ConfigRequest().getList(true);

		} catch (ApiException e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * 在此处处理所有的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.more_layout_0:
			Intent webIntent = new Intent(this, MoreWebActivity.class);
			// MoreWebActivity receives the origin flag and the activity URL taken from the config.
			webIntent.putExtra("FROM", MoreWebActivity.FROM_ACTIVITY);
			webIntent.putExtra("goUrl", configEntity.getActivityUrl());
			startActivity(webIntent);

			break;
		case R.id.more_layout_1:
			// Opens this app's store listing; with no market app installed, startActivity throws
			// and the catch shows a toast instead.
			try {               
				Intent intent =   new   Intent( Intent.ACTION_VIEW );                   
				intent.setData(Uri.parse( "market://details?id=com.calbedor.carpark"));                 
				startActivity(intent);  
			}  catch (Exception e) {   
				Toast.makeText( this, "抱歉，您没有安装任何应用市场!", Toast.LENGTH_SHORT).show();
			}			 
			break;
		case R.id.more_layout_2:
			Intent feedbackIntent = new Intent(this, FeedBackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.more_layout_3:
			opendShareDiglog();
			break;

		case R.id.more_layout_4:
			downWzAPP();
			break;
		case R.id.more_layout_5:
			// Offers an update only when the replaceVersion value of NEW_VERSION is greater than
			// that of VERSION and a download URL is set; the other two cases each show a toast.
			if (SystemHelper.replaceVersion(Constants.NEW_VERSION)> SystemHelper
					.replaceVersion(Constants.VERSION)) {
				if (!TextUtils.isEmpty(Constants.APK_DOWNLOAD_URL)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("检测到新版本")
							.setMessage("新版本:"+Constants.NEW_VERSION)
							.setPositiveButton("立即更新",
									new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface dialog, int which){
											// Hands the APK link to the system as an ACTION_VIEW
											// intent, then closes the dialog.
											Uri apkUri = Uri.parse(Constants.APK_DOWNLOAD_URL);
											Intent returnIt = new Intent(Intent.ACTION_VIEW,apkUri);
											startActivity(returnIt);
											dialog.dismiss();
										}
									})
							.setNeutralButton("取消",
									new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface dialog, int which){
											dialog.dismiss();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					Toast.makeText(this, "您现在使用的是最新版本!", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "当前已经是最新版本了!", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.more_layout_6:
			Intent about = new Intent(this, MoreaboutActivity.class);
			startActivity(about);
			break;
		case R.id.down_wz:
			downWzAPP();
			break;
		default:
			break;
		}
	}


	/**
	 * Confirmation dialog shown before leaving for the download link; the download_wz analytics
	 * event is recorded only when the download button is pressed, not on cancel.
	 */
	private void downWzAPP(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("免费查违章")
				.setMessage("违章查询助手为您提供最权威、最及时、最专业的违章查询；同时还有强大的附近违章高发地、丰富的周边服务信息和贴心的限行与新违章提醒等。")
				.setPositiveButton("立即下载",
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which){
								Uri apkUri = Uri.parse(APK_DOWNLOAD_URL);
								Intent returnIt = new Intent(Intent.ACTION_VIEW,apkUri);
								startActivity(returnIt);
								dialog.dismiss();
								MobclickAgent.onEvent(MoreActivity.this,"download_wz");
							}
						})
				.setNeutralButton("取消",
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which){
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Every finish, including finish(boolean), plays the exit animation that mirrors the one set
	 * in onCreate.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.keep, R.anim.slide_left_out);
	}

	/**
	 * Returns RESULT_OK with loginOutOK set to true to the caller, then closes through the
	 * animated finish.
	 */
	public void finish(boolean isLogon) {
		Intent intent=new Intent();
		intent.putExtra("loginOutOK",true);
		setResult(RESULT_OK,intent);
		this.finish();
	}

	/**
	 * 打开分享对话框
	 */
	private void opendShareDiglog(){
		// The adapter is rebuilt on each opening, and the icon order must match the row order
		// below: positions 0 to 3 are WeChat chat, WeChat Moments, Qzone and Weibo.
		ChooseEntityAdapter pageAdapter = new ChooseEntityAdapter(this);
		int iconARR[] = {R.drawable.ic_share_weixinmsg,R.drawable.ic_share_weixinfriend,R.drawable.ic_share_qzone,R.drawable.ic_share_weibo};
		pageAdapter.setIcon(iconARR);
		diglogList.clear();

		String demoDataARR[][] = {{"分享到微信",""},{"分享到朋友圈",""},{"分享到QQ空间",""},{"分享到微博",""}};

		for (String[] item : demoDataARR) {
			diglogList.add(item);
		}
		pageAdapter.setList(diglogList);
		diglog_listview.setAdapter(pageAdapter);
		diglog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Positions 0 and 1 share to a WeChat chat and to Moments through share2WeiXin;
				// positions 2 and 3 set the platform and content on mController before
				// textAndPicShare posts them.
				switch (position) {
					case 0:
						share2WeiXin(0);
						break;
					case 1:
						share2WeiXin(1);
						break;
					case 2:
						mShare2Media=SHARE_MEDIA.QZONE;
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
						UMImage mUMImgBitmap = new UMImage(MoreActivity.this, bmp);
						QZoneShareContent qzone =new QZoneShareContent();
						qzone .setShareContent(shareContent);
						//设置点击消息的跳转URL
						qzone.setTargetUrl(shareUrl+"?&qd=qzone");
						//设置QQ空间分享内容的标题
						qzone.setTitle(shareTitle);
						qzone.setShareImage(mUMImgBitmap);
						mController.setShareMedia(qzone);
						textAndPicShare();
						break;
					case 3:
						mShare2Media=SHARE_MEDIA.SINA;
						Bitmap bmps = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
						UMImage mUMImgBitmaps = new UMImage(MoreActivity.this, bmps);
						// Weibo gets plain text, with the tagged link appended to shareContent,
						// plus the app icon as its image.
						mController.setShareContent(shareContent+shareUrl+"?&qd=sina");
						mController.setShareMedia(mUMImgBitmaps);
						textAndPicShare();
						break;
					default:
						break;
				}

				// Dismissed after any row, including positions outside 0 to 3.
				mDialog.dismiss();
			}
		});

		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		mDialog.getWindow().setAttributes(lp);
		// Touching outside the dialog closes it without sharing.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

	}

	/*
	 * 分享到微信（好友或朋友圈）
	 */
	private void share2WeiXin(int shareType){
		try {
			//初始化一个WXWebpageObject，填写url
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl =shareUrl+"?&qd=weixin";

			WXMediaMessage msg = new WXMediaMessage(webpage);
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			// Scaled to a THUMB_SIZE square, 150 by 150 pixels, before being turned into the
			// thumbData bytes.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			msg.title = shareTitle;
			msg.description = shareContent;


			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is the type prefix followed by the current time in milliseconds.
			req.transaction = buildTransaction("img");
			req.message = msg;
			// shareType 1 posts to the Moments timeline; any other value, including 0, sends to a
			// chat session.
			req.scene = shareType==1?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void textAndPicShare(){
		// Posts whatever content the Qzone or Weibo case last set on mController to mShare2Media;
		// the listener only shows a start toast and a completion toast, whatever eCode is.
		mController.postShare(this, mShare2Media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(MoreActivity.this, "开始分享", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				Toast.makeText(MoreActivity.this, "分享完成", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private String buildTransaction(final String type)
	{
		// A null type yields the millisecond timestamp alone; for example, type img at time 1234
		// gives img1234.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes that match a handler registered in FillStaticUIData get a handler;
		// other results are passed to super and not handled here.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
