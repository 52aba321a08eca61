/*
 * Lets the user type contact details and saves them under "feed_back_userinfo" in shared
 * preferences, the same key FeedBackActivity checks on resume and sends with each feedback
 * submission. The back control closes the screen without saving.
 */
package com.calbedor.carpark.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calbedor.carpark.R;
import com.calbedor.carpark.base.BaseActivity;
import com.calbedor.carpark.cache.SharedPreferencesHelper;

public class FeedBackSetInfoActivity extends BaseActivity implements View.OnClickListener {
	private View tvback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.feedback_infoset_activity);
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}

	private View btnOk;
	private EditText fb_contact_info;

	@Override
	public void FillStaticUIData() {
		tvback = findViewById(R.id.tvback);
		tvback.setOnClickListener(this);
		
		btnOk = findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		fb_contact_info = (EditText) findViewById(R.id.fb_contact_info);
	}

	@Override
	public void FillUI() {

	}

	@Override
	public void LoadDataBegin() {

	}

	@Override
	public void LoadDataErro() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback: {
			finish();
			break;
		}
		case R.id.btnOk: {
			
			String contact = fb_contact_info.getText().toString();
			// Saved even when empty, and an empty value leaves the contact row visible in
			// FeedBackActivity.
			SharedPreferencesHelper.commitString("feed_back_userinfo", contact);		
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Matches the slide-in entry animation set in onCreate.
		overridePendingTransition(R.anim.keep, R.anim.push_down_out);
	}
}
