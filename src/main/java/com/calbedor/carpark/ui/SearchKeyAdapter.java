/*
 * A list adapter for search suggestions; each row shows an icon chosen by the history flag, a
 * name, and a description that is hidden when empty. When the public key field is non-empty, every
 * literal occurrence of it in the name is coloured: blue for suggestions, black for history
 * entries. Rows are recycled, with child views cached in a ViewHolder stored as the row's tag.
 */
package com.calbedor.carpark.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.carpark.Adatper.ArrayListAdapter;
import com.calbedor.carpark.R;
import com.calbedor.carpark.model.SearchKeyEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchKeyAdapter extends ArrayListAdapter<SearchKeyEntity>{
    private Activity mContext;
    public String key;

    public SearchKeyAdapter(Activity context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView keytitle;
        TextView keydesc;
        ImageView keyicon;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        SearchKeyEntity item = mList.get(position);

        // Inflates a new row only when no recycled view is offered.
        if (row == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            row = inflater.inflate(R.layout.searchkey_row, null);

            holder = new ViewHolder();
            holder.keytitle = (TextView) row.findViewById(R.id.keytitle);
            holder.keydesc = (TextView) row.findViewById(R.id.keydesc);
            holder.keyicon = (ImageView) row.findViewById(R.id.keyicon);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();

        }
        if (item.isHistory()){
            holder.keyicon.setImageResource(R.drawable.history_icon);
        }else{
            holder.keyicon.setImageResource(R.drawable.search_key_icon);
        }
        // The plain name is set first on every bind, which also clears highlight spans left on a
        // recycled row.
        holder.keytitle
                .setText(item.getName());
        holder.keydesc
        .setText(item.getDesc());
        
        // Both branches set visibility because a recycled row keeps the previous item's state.
        if (item.getDesc().equals("")){
            holder.keydesc.setVisibility(View.GONE);
        } else {
            holder.keydesc.setVisibility(View.VISIBLE);
        }
        
        // With a null or empty key the plain name set above stays.
        if (key != null && !key.equals("")){
            ForegroundColorSpan foregroundColorSpan = null;
            if (!item.isHistory()){
                 foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);
            }else{
                 foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
            }
            SpannableString s = new SpannableString(item.getName());
            // the search key is matched as literal text
            Pattern p = Pattern.compile(Pattern.quote(key));
            Matcher m = p.matcher(s);
            // Example: key "park" and name "park and park" give spans at 0–4 and 9–13; with no
            // match the plain name stays.
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                // a span object marks one range only, so each match gets its own
                s.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Set again after each match; since every span goes on the same string, the last
                // call shows all of them.
                holder.keytitle
                .setText(s);
            }
            
        }

        return row;
    }
}
