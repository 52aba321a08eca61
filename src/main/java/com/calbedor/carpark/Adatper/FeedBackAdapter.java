/*
 * Shows feedback entries in fb_list_item rows, with the creation time in every row. Each entry's
 * text goes either into the user-side view or into the server-side view, depending on its reply
 * flag.
 */
package com.calbedor.carpark.Adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.carpark.R;
import com.calbedor.carpark.model.FeedBackEntity;

/**
 * 反馈结果适配器
 *
 */
public class FeedBackAdapter extends ArrayListAdapter<FeedBackEntity>{

	private Activity mContext;

	public FeedBackAdapter(Activity c) {
		super(c);
		mContext = c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;
		FeedBackEntity item = mList.get(position);
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(R.layout.fb_list_item,
					null);
			holder = new ViewHolder();

			holder.umeng_fb_reply_content = (TextView) row
					.findViewById(R.id.umeng_fb_reply_content);
			holder.umeng_fb_reply_date = (TextView) row
					.findViewById(R.id.umeng_fb_reply_date);
			holder.umeng_fb_reply_content_server = (TextView) row
					.findViewById(R.id.umeng_fb_reply_content_server);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.umeng_fb_reply_date.setText(item.getCreate_time());
		// A flag of 0 fills umeng_fb_reply_content, and any other value fills
		// umeng_fb_reply_content_server. Each branch sets the unused view to GONE, so a recycled
		// row never shows both.
		if (item.getReply_flag() == 0) {
			holder.umeng_fb_reply_content.setText(item.getQuestion_content());
			holder.umeng_fb_reply_content.setVisibility(View.VISIBLE);
			holder.umeng_fb_reply_content_server.setVisibility(View.GONE);
		} else {
			holder.umeng_fb_reply_content_server.setText(item
					.getQuestion_content());
			holder.umeng_fb_reply_content_server.setVisibility(View.VISIBLE);
			holder.umeng_fb_reply_content.setVisibility(View.GONE);
		}

		return row;
	}

	static class ViewHolder {
		TextView umeng_fb_reply_content;
		TextView umeng_fb_reply_date;
		TextView umeng_fb_reply_content_server;

	}
}
