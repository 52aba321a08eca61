/*
 * An about screen that shows the app version and offers two exits. The back item closes it. The
 * law item opens MoreWebActivity with no extras, so that screen falls back to its default
 * FROM_ABOUT page, and then closes this screen. Both exits go through finish(boolean) for the
 * slide-down animation.
 */
package com.calbedor.carpark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.carpark.Constants;
import com.calbedor.carpark.R;
import com.calbedor.carpark.base.BaseActivity;

public class MoreaboutActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout topLayout;
	
	private View tvback;
	private TextView versionName;
	private LinearLayout layout_root;
	private RelativeLayout layout_help;
	private RelativeLayout layout_introduce;
	private View law;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.moreabout);
		layout_root = (LinearLayout) findViewById(R.id.layout_root);
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		tvback = findViewById(R.id.tvback);
		tvback.setOnClickListener(this);
		law = findViewById(R.id.law);
		law.setOnClickListener(this);
		versionName = (TextView)findViewById(R.id.info);
		// Shows the version prefixed with "V".
		versionName.setText("V"+Constants.VERSION);

		// Paired with the exit animation in finish(boolean).
		overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish(true);
			break;
		case R.id.law:
			Intent mainIntent = new Intent(this, MoreWebActivity.class);
			startActivity(mainIntent);
			// Closes this screen after the web page starts, so going back from it skips the about
			// screen.
			this.finish(true);
			break;
		}
	}

	/**
	 * Closes with the push-down animation; onClick calls it. The flag is not read.
	 */
	public void finish(boolean showAD) {

		super.finish();
		overridePendingTransition(R.anim.keep, R.anim.push_down_out);
	}
}
