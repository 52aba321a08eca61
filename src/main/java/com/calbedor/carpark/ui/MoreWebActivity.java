/*
 * Shows a web page in a WebView, choosing its URL, title and analytics event from the "FROM"
 * intent extra. Only the FROM_ACTIVITY branch loads configEntity, registers the WeChat api and
 * sets up the Umeng mController and the share dialog. The share button opens that dialog, whose
 * four rows go either to share2WeiXin with a chat or Moments scene or, for QZone and Sina, set
 * content on mController and post it through textAndPicShare. JavaScript alerts become native
 * dialogs, and onActivityResult hands SSO results to the handler registered for the request code.
 */
package com.calbedor.carpark.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.carpark.Adatper.ChooseEntityAdapter;
import com.calbedor.carpark.R;
import com.calbedor.carpark.api.ApiException;
import com.calbedor.carpark.api.ConfigRequest;
import com.calbedor.carpark.base.BaseActivity;
import com.calbedor.carpark.cache.DataCache;
import com.calbedor.carpark.model.ConfigEntity;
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

public class MoreWebActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private RelativeLayout topLayout;
	private WebView webview;

	private View tvback;
	private View btn_share;
	private LinearLayout layout_root;
	private RelativeLayout layout_help;
	private RelativeLayout layout_introduce;
	private UMSocialService mController;

	public static final String DESCRIPTOR = "com.umeng.share";
	private TextView web_aty_title;

	/**
	 * 关于页面
	 */
	public static final int FROM_ABOUT = 0;
	/**
	 * 交通信息
	 */
	public static final int FROM_TRAFIC_INFO = FROM_ABOUT + 1;
	/**
	 * 精彩活动
	 */
	public static final int FROM_ACTIVITY = FROM_ABOUT + 2;
	/**
	 * 养车
	 */
	public static final int FROM_YANGCHE = FROM_ABOUT + 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String goUrl = getIntent().getStringExtra("goUrl");
		// Defaults to FROM_ABOUT when the extra is absent, so a caller that sends no "FROM" (such
		// as MoreaboutActivity) reaches the final else branch.
		int FROM = getIntent().getIntExtra("FROM", FROM_ABOUT);

		setContentView(R.layout.moreweb);
		layout_root = (LinearLayout) findViewById(R.id.layout_root);
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		tvback = findViewById(R.id.tvback);
		tvback.setOnClickListener(this);
		btn_share = findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		web_aty_title = (TextView) findViewById(R.id.web_aty_title);
		// Must run before any loadUrl below so the first load already uses these settings and
		// clients.
		inintWebView();
		// Hidden by default; only the FROM_ACTIVITY branch can make it visible.
		btn_share.setVisibility(View.INVISIBLE);

		if (FROM == FROM_ACTIVITY) {
			try {
				// If the request fails, configEntity stays null and the share button stays hidden.
				configEntity = new ConfigRequest().getList(false);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			// The api is created and registered here, before any share, because share2WeiXin sends
			// through it.
			api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
			api.registerApp(WEIXIN_APP_ID);
			btn_share.setVisibility(configEntity != null ? View.VISIBLE : View.INVISIBLE);

			// Built once and reused on every opendShareDiglog call, which only refills its list.
			mDialog = new Dialog(MoreWebActivity.this,
					R.style.Theme_CustomDialogNoTitleFullScreen);
			mDialog.setContentView(R.layout.dialog_sysmap);
			diglog_listview = (ListView) mDialog
					.findViewById(R.id.sysmap_listview);
			((TextView) mDialog.findViewById(R.id.sysmap_title))
					.setText("活动分享");
			// SSO handlers registered on this service's config are the ones onActivityResult later
			// looks up by request code.
			mController = UMServiceFactory.getUMSocialService(DESCRIPTOR,
					RequestType.SOCIAL);
			// 设置QQ空间
			mController.getConfig().setSsoHandler(
					new QZoneSsoHandler(MoreWebActivity.this));

			// 设置新浪微博
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			mController.getConfig().openQQZoneSso();
			mController.getConfig().openSinaSso();
			mController.getConfig().openTencentWBSso();
			web_aty_title.setText("精彩活动");
			// Picks the separator by whether a query already exists: "a/b" becomes
			// "a/b?app=park&qd=<channel>&t=<millis>", while "a/b?x=1" becomes
			// "a/b?x=1&app=park&qd=...". The timestamp makes the URL differ on each load.
			if (!goUrl.contains("?")) {
				webview.loadUrl(goUrl + "?app=park&qd=" + DataCache.getUmengChanel() + "&t="
						+ System.currentTimeMillis());
			} else {
				webview.loadUrl(goUrl + "&app=park&qd=" + DataCache.getUmengChanel() + "&t="
						+ System.currentTimeMillis());
			}
			// 统计
			MobclickAgent.onEvent(this, "webview", "抽奖活动");
		} else if (FROM == FROM_TRAFIC_INFO) {
			web_aty_title.setText("违章处理须知");
			webview.loadUrl("http://wz.carinfo.example/wz_info.html?&t=" + System.currentTimeMillis());
			// 统计
			MobclickAgent.onEvent(this, "webview", "违章处理须知");
		} else if (FROM == FROM_YANGCHE) {
			web_aty_title.setText("保养优惠");
			webview.loadUrl("http://yc.carinfo.example?&t="
					+ System.currentTimeMillis());
			// 统计
			MobclickAgent.onEvent(this, "webview", "保养优惠");
		} else {
			web_aty_title.setText("服务协议");
			webview.loadUrl("http://wz.carinfo.example/park/ParkPrivacyPolicy.html?&t=" + System.currentTimeMillis());
			MobclickAgent.onEvent(this, "webview", "服务协议");

		}
		// Entry animation; finish plays the matching exit animation.
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}

	/**
	 * Turns on app cache, DOM storage and JavaScript for the pages loaded in onCreate.
	 */
	private void inintWebView() {
		// 打开HTML5 缓存机制
		WebSettings webSet = webview.getSettings();
		webSet.setAppCacheEnabled(true);
		webSet.setDomStorageEnabled(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false lets this WebView load the clicked link itself rather than
				// handing it to another app.
				return false;

			}
		});
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.setWebChromeClient(new AdWebChromeClient());
	}

	/**
	 * Returning true from onJsAlert tells the WebView the alert is handled; the page's alert call
	 * stays pending until result.confirm() runs from the dialog button.
	 */
	private class AdWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MoreWebActivity.this);
			builder.setTitle("提示信息");
			builder.setMessage(message);
			builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			return true;
		}

	}

	/**
	 * Every close, including the back button, reports RESULT_OK with an empty intent before
	 * playing the slide-down exit.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		super.finish();
		overridePendingTransition(R.anim.keep, R.anim.push_down_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.btn_share:
			opendShareDiglog();
			break;
		}
	}

	private Dialog mDialog;
	private ListView diglog_listview;
	private ArrayList<String[]> diglogList = new ArrayList<String[]>();

	/**
	 * A new adapter is built on each open; diglogList is cleared first so repeated opens do not
	 * stack duplicate rows. The icon array and the four rows share one order, which the positions
	 * in the click handler rely on.
	 */
	private void opendShareDiglog() {
		ChooseEntityAdapter pageAdapter = new ChooseEntityAdapter(this);
		pageAdapter.setIcon(new int[] { R.drawable.ic_share_weixinmsg,
				R.drawable.ic_share_weixinfriend, R.drawable.ic_share_qzone,
				R.drawable.ic_share_weibo });
		diglogList.clear();
		diglogList.add(new String[] { "分享到微信", "" });
		diglogList.add(new String[] { "分享到朋友圈", "" });
		diglogList.add(new String[] { "分享到QQ空间", "" });
		diglogList.add(new String[] { "分享到微博", "" });
		pageAdapter.setList(diglogList);
		diglog_listview.setAdapter(pageAdapter);
		diglog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Position 0 sends to a WeChat chat, position 1 to Moments.
					share2WeiXin(SendMessageToWX.Req.WXSceneSession);
					break;
				case 1:
					share2WeiXin(SendMessageToWX.Req.WXSceneTimeline);
					break;
				case 2:
					// mShare2Media must be set before textAndPicShare, which reads that field. The
					// target URL gets "&qd=qzone" appended, e.g. "x?id=1" becomes
					// "x?id=1&qd=qzone".
					if (configEntity != null) {
						/**
						 * 设置QQ空间分享内容
						 */
						mShare2Media = SHARE_MEDIA.QZONE;
						Bitmap bmp = BitmapFactory.decodeResource(
								getResources(), R.drawable.icon);
						UMImage mUMImgBitmap = new UMImage(MoreWebActivity.this,
								bmp);
						QZoneShareContent qzone = new QZoneShareContent();
						qzone.setShareContent(configEntity.getAcrivityshare_info());
						qzone.setTargetUrl(configEntity.getAcrivityshare_url()
								+ "&qd=qzone");
						qzone.setTitle(configEntity.getAcrivityshare_title());
						qzone.setShareImage(mUMImgBitmap);
						mController.setShareMedia(qzone);
						textAndPicShare();

					}
					break;
				case 3:
					if (configEntity != null) {
						/**
						 * 设置新浪微博分享内容
						 */
						mShare2Media = SHARE_MEDIA.SINA;
						Bitmap bmp = BitmapFactory.decodeResource(
								getResources(), R.drawable.icon);
						UMImage mUMImgBitmap = new UMImage(
								MoreWebActivity.this, bmp);
						// Sina gets the info text and the URL joined into one string, with the
						// image set as separate media.
						mController.setShareContent(configEntity
								.getAcrivityshare_info()
								+ configEntity.getAcrivityshare_url()
								+ "&qd=sina");
						mController.setShareMedia(mUMImgBitmap);
						textAndPicShare();

					}
					break;
				}
				// Runs after every choice, including QZone or Sina when configEntity is null and
				// nothing is shared.
				mDialog.dismiss();
			}
		});
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		mDialog.getWindow().setAttributes(lp);
		// Tapping outside the list closes the dialog without sharing.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	/**
	 * 微信
	 */
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	/**
	 * Thumbnail edge in pixels; the icon is scaled to 150x150 whatever its own aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	private IWXAPI api;
	/**
	 * Set only in the FROM_ACTIVITY branch of onCreate.
	 */
	private ConfigEntity configEntity;

	/**
	 * Any exception is only printed; the user sees no message. The share button that leads here
	 * is shown only with a loaded configEntity.
	 */
	private void share2WeiXin(int type) {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = configEntity.getAcrivityshare_url()
					+ "&qd=weixin";
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;

			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon);
			// Filtering is on (last argument true) for a smoother downscale.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
					THUMB_SIZE, true);
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			msg.title = configEntity.getAcrivityshare_title();
			msg.description = configEntity.getAcrivityshare_info();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Yields "img" followed by the current milliseconds, so each request gets a distinct
			// transaction string.
			req.transaction = buildTransaction("img");
			req.message = msg;
			// Only WXSceneTimeline selects Moments; any other value sends to a chat.
			req.scene = type == SendMessageToWX.Req.WXSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文字和图片分享
	 */
	private SHARE_MEDIA mShare2Media = SHARE_MEDIA.SINA;

	/**
	 * Posts whatever content was last set on mController to the platform in mShare2Media. The
	 * completion toast shows whatever eCode is.
	 */
	private void textAndPicShare() {
		mController.postShare(MoreWebActivity.this, mShare2Media,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Toast.makeText(MoreWebActivity.this, "开始分享",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						Toast.makeText(MoreWebActivity.this, "分享完成",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * With null only the milliseconds are returned; otherwise the type is prefixed, e.g. "img"
	 * plus the millis.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Request codes with no registered SSO handler are passed over.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
