/*
 * Shows a two-page pager: page 0 is the user's feedback conversation with a send box and a
 * contact-entry row, and page 1 is an expandable list of common questions and answers. LoadData
 * fills the shared feedback list and builds the Q&A lists and adapter, and FillUI then attaches
 * that adapter. Pull-to-refresh goes through onRefreshListData, which fetches, and
 * onRefreshListDataComplete, which applies the results. SubmitFBTask sends the typed text plus the
 * contact stored under "feed_back_userinfo" and replaces the list with the one the server returns.
 * That same preference decides whether the contact-entry row is shown.
 */
package com.calbedor.carpark.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.carpark.Adatper.ArrayListAdapter;
import com.calbedor.carpark.Adatper.FeedBackAdapter;
import com.calbedor.carpark.Adatper.MyExpandableListAdapter;
import com.calbedor.carpark.Adatper.MyPagerAdapter;
import com.calbedor.carpark.Interface.IRefeshListData;
import com.calbedor.carpark.R;
import com.calbedor.carpark.api.entity.ListDataResult;
import com.calbedor.carpark.base.BaseActivity;
import com.calbedor.carpark.base.MgrException;
import com.calbedor.carpark.cache.DataCache;
import com.calbedor.carpark.cache.SharedPreferencesHelper;
import com.calbedor.carpark.controls.AFListView;
import com.calbedor.carpark.controls.PullView;
import com.calbedor.carpark.model.FeedBackEntity;
import com.calbedor.carpark.service.SystemFramework;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,IRefeshListData {
	public int cityId;
	private TextView btn_commqa;
	private TextView btn_feedback;
	private EditText fb_reply_content;

	/**
	 * Request code matched in onActivityResult to accept a chosen city.
	 */
	private final int CHOOSE_CITY=2003;

	private ExpandableListView expandableListView;

	private ViewPager myViewPager;
	private MyPagerAdapter myAdapter;
	private List<View> mListViews;
	private LayoutInflater mInflater;

	private MyExpandableListAdapter myExpandableListAdapter;

	private String myCityname;
	private int myCityId;

	/**
	 * This one instance is handed to feedBackAdapter, so LoadData and SubmitFBTask clear and
	 * refill it in place and then notify, rather than replacing it.
	 */
	private ArrayList<FeedBackEntity> FeedBackListData = new ArrayList<FeedBackEntity>();

	private View tvback;
	private Button fb_send;
	private AFListView feedback_list;

	private FeedBackAdapter feedBackAdapter;

	private View fb_conversation_contact_entry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myCityname = DataCache.getMycityname();
		myCityId = DataCache.getMycityid();
		super.setContentView(R.layout.feedback_activity);

		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}

	@Override
	public void FillStaticUIData() {
		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		mInflater = getLayoutInflater();
		// The order these views are added to mListViews sets the page indices, 0 for feedback and
		// 1 for Q&A, that onPageSelected and the tab clicks rely on.
		layoutadd0 = mInflater.inflate(R.layout.feedback_layout_1, null);
		layoutadd1 = mInflater.inflate(R.layout.feedback_layout_2, null);
		mListViews = new ArrayList<View>();
		mListViews.add(layoutadd0);
		mListViews.add(layoutadd1);
		myAdapter = new MyPagerAdapter();
		myAdapter.setListView(mListViews);
		myViewPager.setAdapter(myAdapter);

		tvback = findViewById(R.id.tvback);
		btn_commqa = (TextView) findViewById(R.id.btn_commqa);
		btn_feedback = (TextView) findViewById(R.id.btn_feedback);

		fb_conversation_contact_entry = layoutadd0.findViewById(R.id.fb_conversation_contact_entry);

		fb_send = (Button) layoutadd0.findViewById(R.id.fb_send);
		fb_reply_content = (EditText) layoutadd0.findViewById(R.id.fb_reply_content);

		pullView = (PullView) layoutadd0.findViewById(R.id.pulldown_0);
		feedback_list = (AFListView) layoutadd0.findViewById(R.id.feedback_list);
		feedback_list.showFooterView(false);
		
		tvback.setOnClickListener(this);
		fb_send.setOnClickListener(this);
		fb_conversation_contact_entry.setOnClickListener(this);
		btn_commqa.setOnClickListener(this);
		btn_feedback.setOnClickListener(this);
		// The pager opens on page 0, so the feedback tab starts highlighted.
		btn_feedback.setTextColor(getResources().getColor(R.color.text_pink_color));

		feedBackAdapter = new FeedBackAdapter(this);
		feedBackAdapter.setList(FeedBackListData);
		// Registers this activity as the list's refresh listener, so a pull on pullView reaches
		// onRefreshListData and onRefreshListDataComplete below.
		feedback_list.setRefeshListListener(this, 0, pullView);
		feedback_list.setAdapter(feedBackAdapter);
		
		
		//判断是否已经填过个人信息
		if(SharedPreferencesHelper.getString("feed_back_userinfo", "").equals("")){
			//没填
			fb_conversation_contact_entry.setVisibility(View.VISIBLE);
		}else{
			//填过
			fb_conversation_contact_entry.setVisibility(View.GONE);
		}

		// Keeps the tab colors in step with swipes; onClick sets the same colors when a tab is
		// tapped.
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int currentPage) {
				// Page 1 is the Q&A page, and the send box lives on page 0, so the keyboard is
				// hidden when leaving it.
				if (currentPage == 1) {
					btn_commqa.setTextColor(getResources().getColor(R.color.text_pink_color));
					btn_feedback.setTextColor(getResources().getColor(R.color.text_gray_color));

					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					}
				} else {
					btn_commqa.setTextColor(getResources().getColor(R.color.text_gray_color));
					btn_feedback.setTextColor(getResources().getColor(R.color.text_pink_color));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 设置子集列表
		expandableListView = (ExpandableListView) layoutadd1.findViewById(R.id.expandableListView);
	}

	@Override
	public void FillUI() {
		feedback_list.doReload();
		feedBackAdapter.notifyDataSetChanged();
		FeedBackListData.size();

		// myExpandableListAdapter is only created in LoadData; if LoadData has not run yet, the
		// list gets a null adapter.
		expandableListView.setAdapter(myExpandableListAdapter);
		expandableListView.setCacheColorHint(Color.TRANSPARENT);
		expandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Passing null removes the default expand/collapse arrow drawn beside each group.
		expandableListView.setGroupIndicator(null);

	}

	@Override
	public void onResume() {
		// Rechecks the stored contact on return from FeedBackSetInfoActivity, which writes the
		// same key. A saved non-empty contact hides the row, while a saved empty string keeps it
		// visible.
		super.onResume();
		
		//判断是否已经填过个人信息
		if(SharedPreferencesHelper.getString("feed_back_userinfo", "").equals("")){
			//没填
			fb_conversation_contact_entry.setVisibility(View.VISIBLE);
		}else{
			//填过
			fb_conversation_contact_entry.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void LoadDataBegin() {

	}

	@Override
	public void LoadDataErro() {

	}

	@Override
	public void LoadData() throws MgrException {
		// 意见反馈
		FeedBackListData.clear();
		// Clearing and re-adding keeps the list instance that feedBackAdapter already holds.
		FeedBackListData.addAll(SystemFramework.getInstance().getParkingDataMgr().getFeedBackList(false, false).resourceList);

		// 获取全部QA
		ArrayList<String[]> QA_List = SystemFramework.getInstance().getParkingDataMgr().getFeedBackQAList(false, false).resourceList;
		groupList = new ArrayList<String>();
		childList = new ArrayList<ArrayList<String>>();
		// Each entry maps element 0 (the question) to a group and element 1 (the answer) to that
		// group's only child. An entry with fewer than two elements throws.
		for (int i = 0; i < QA_List.size(); i++) {
			String[] QA = QA_List.get(i);
			groupList.add(QA[0]);

			ArrayList<String> itemList1 = new ArrayList<String>();
			itemList1.add(QA[1]);
			childList.add(itemList1);
		}

		// The adapter wraps groupList and childList directly, which is why
		// onRefreshListDataComplete refills those same lists instead of building new ones.
		myExpandableListAdapter = new MyExpandableListAdapter(groupList, childList,this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback: {
			finish();
			break;
		}

		case R.id.error_bar: {
			reLoadData();
			break;
		}
		case R.id.fb_conversation_contact_entry: {
			Intent int_feedback_infoset = new Intent(this, FeedBackSetInfoActivity.class);
			startActivity(int_feedback_infoset);
			break;
		}
		
		case R.id.btn_feedback:

			myViewPager.setCurrentItem(0);
			btn_feedback.setTextColor(getResources().getColor(R.color.text_pink_color));
			btn_commqa.setTextColor(getResources().getColor(R.color.text_gray_color));

			break;
		case R.id.btn_commqa:
			myViewPager.setCurrentItem(1);
			btn_commqa.setTextColor(getResources().getColor(R.color.text_pink_color));
			btn_feedback.setTextColor(getResources().getColor(R.color.text_gray_color));
			break;

		case R.id.fb_send:

			
			// The text is read on the UI thread and passed as params[0]. An empty box is still
			// submitted.
			new SubmitFBTask().execute(fb_reply_content.getText().toString());

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_CITY:
				Bundle bundle = intent.getExtras();
				// Only a non-empty city name is accepted; if the extras lack "cityId", the id
				// falls back to 110100.
				if (bundle.getString("cityName") != null && !bundle.getString("cityName").equals("")) {
					myCityname = bundle.getString("cityName");
					myCityId = bundle.getInt("cityId", 110100);
					reLoadData();
				}
				break;
			default:
				break;
			}
		}
	}

	
	private ProgressDialog progressDialog_add;
	
	public class SubmitFBTask extends AsyncTask<String, Void, String> {

		String message = "";
		/**
		 * Stays -1 when the request throws MgrException, and onPostExecute maps that to the
		 * network-failure toast.
		 */
		private int success = -1;
		private ListDataResult<FeedBackEntity> ret;
		private String feedcontent;

		@Override
		public void onPreExecute() {
			
			// While the contact row is visible, whatever is in fb_user_info is saved first, so
			// doInBackground reads the new value from the same key.
			if (fb_conversation_contact_entry.getVisibility() == View.VISIBLE) {
				String contact = ((TextView) findViewById(R.id.fb_user_info)).getText().toString();
				SharedPreferencesHelper.commitString("feed_back_userinfo", contact);				
			}


			// Kept in an activity field so onPostExecute can dismiss it. Cancelling it only closes
			// the dialog, and the task still runs to completion.
			progressDialog_add = ProgressDialog.show(FeedBackActivity.this, "", "正在提交...");
			progressDialog_add.setCancelable(true);
			super.onPreExecute();

		}

		@Override
		public String doInBackground(String... params) {
			feedcontent = params[0];
			try {
				
				// Reads back the contact saved in onPreExecute or by FeedBackSetInfoActivity,
				// defaulting to an empty string.
				String contacts = SharedPreferencesHelper.getString("feed_back_userinfo", "");
				ret = SystemFramework.getInstance().getParkingDataMgr().submitFeedBack(contacts,feedcontent);
				success = ret.success;
				message = ret.message;
			} catch (MgrException e) {
				success = -1;
			}

			return feedcontent;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			// Maps the result code: 0 is success, anything below -80 shows the server's message,
			// and -1 means the request failed. For example, -81 shows the message, while -80 or -2
			// falls through to the generic failure toast.
			if (success == 0) {
				
				FeedBackListData.clear();
				// The server replies with the updated conversation, which is copied into the
				// shared list so the new entry shows without a reload.
				FeedBackListData.addAll(ret.resourceList);
				feedBackAdapter.notifyDataSetChanged();
				
				Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				fb_reply_content.setText("");
				
			} else if (success < -80) {
				Toast.makeText(FeedBackActivity.this, message, Toast.LENGTH_LONG).show();
			} else if (success == -1) {
				Toast.makeText(FeedBackActivity.this, "网络请求失败，请重试", Toast.LENGTH_SHORT).show();
			} else {
				if (message.equals(""))
					Toast.makeText(FeedBackActivity.this, "添加失败", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(FeedBackActivity.this, "添加失败", Toast.LENGTH_LONG).show();
			}

			progressDialog_add.dismiss();
		}
	}


	@Override
	public void finish() {
		super.finish();
		// Plays the slide-down exit that mirrors the entry animation set in onCreate.
		overridePendingTransition(R.anim.keep, R.anim.push_down_out);
	}


	@Override
	public void beginListData(AFListView lv) {
		
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onRefreshListData(AFListView lv) {
		if (lv == null || lv.adapter == null) return;
		// A refresh always restarts at page 1, so the end check in onRefreshListDataComplete
		// compares 1 with totalPage.
		lv.page = 1;
		try {
			ListDataResult<FeedBackEntity> ret = SystemFramework.getInstance().getParkingDataMgr().getFeedBackList(true, true);
			// The fetched rows are parked in lv.temp for onRefreshListDataComplete to apply.
			lv.temp = ret.resourceList;
			// The Q&A is refreshed into its cache, which onRefreshListDataComplete reads.
			SystemFramework.getInstance().getParkingDataMgr().getFeedBackQAList(true, true);
		} catch (MgrException e) {
			showException(e);
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onRefreshListDataComplete(AFListView lv) {
		// A null temp means nothing was fetched, so paging is marked as finished.
		if (lv.temp != null){
			ArrayListAdapter<FeedBackEntity> adp = (ArrayListAdapter<FeedBackEntity>) lv.adapter;
			// With no backing list yet, the fetched list becomes the adapter's list. Otherwise its
			// rows are copied into the existing list and the adapter is notified.
			if (adp.mList == null){
				adp.setList((ArrayList<FeedBackEntity>) lv.temp);
			}else{
				adp.mList.clear();
				adp.mList.addAll((ArrayList<FeedBackEntity>) lv.temp);
				lv.adapter.notifyDataSetChanged();
			}
			lv.setIsEnd(false);
			// With page 1, totalPage 3 leaves more pages to load, while totalPage 1 marks the end.
			if (lv.page >= lv.totalPage)
				lv.setIsEnd(true);
		}else{
			lv.setIsEnd(true);
		}
		// TAG 1 forces the end state whatever the page counts say.
		if (lv.TAG == 1)
			lv.setIsEnd(true);
		
		// 获取全部QA
		try {
			// Reads the Q&A cached by onRefreshListData and refills the lists that
			// myExpandableListAdapter wraps. It depends on LoadData having created those lists and
			// the adapter, since otherwise the clear calls throw.
			ArrayList<String[]> QA_List = SystemFramework.getInstance().getParkingDataMgr().getFeedBackQAList(false, false).resourceList;
			groupList.clear();
			childList.clear();
			for (int i = 0; i < QA_List.size(); i++) {
				String[] QA = QA_List.get(i);
				groupList.add(QA[0]);

				ArrayList<String> itemList1 = new ArrayList<String>();
				itemList1.add(QA[1]);
				childList.add(itemList1);
			}
		
			myExpandableListAdapter.notifyDataSetChanged();
			
		} catch (MgrException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onLoadMoreListData(AFListView lv) {
		
	}


	@Override
	public void onLoadMoreListDataComplete(AFListView lv) {
		
	}

	/**
	 * Parallel to childList: the group at index i has its children at index i.
	 */
	private ArrayList<String> groupList;

	private ArrayList<ArrayList<String>> childList;

	/**
	 * Page views inflated in FillStaticUIData: layoutadd0 holds the feedback page and layoutadd1
	 * the Q&A page.
	 */
	private View layoutadd0 = null;
	private View layoutadd1 = null;
	private PullView pullView;

}
