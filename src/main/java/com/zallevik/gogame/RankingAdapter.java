/*
 * Shows one leaderboard row per UserModel: rank (position + 1), name, wins and losses. Rows are
 * inflated once, and the view's tag holds a ViewHolder so that recycled views are refilled without
 * another findViewById.
 */
package com.zallevik.gogame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallevik.gogame.model.UserModel;

import java.util.List;

public class RankingAdapter extends BaseAdapter{

    /**
     * Held by reference and read on every call, so its size and contents decide what the list
     * shows.
     */
    private List<UserModel> lists;
    private Context context;

    public RankingAdapter(List<UserModel> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ranking_item, null);
            viewHolder = new ViewHolder();

            viewHolder.tvRanking = convertView.findViewById(R.id.tv_ranking);
            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            viewHolder.tvWin = convertView.findViewById(R.id.tv_win);
            viewHolder.tvFail = convertView.findViewById(R.id.tv_fail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rank is 1-based, so position 0 shows 1. The empty-string prefix turns the numbers into
        // text, so setText does not treat them as string resource ids.
        viewHolder.tvRanking.setText("" + (position+1));
        viewHolder.tvName.setText(lists.get(position).name);
        viewHolder.tvWin.setText("" + lists.get(position).win);
        viewHolder.tvFail.setText("" + lists.get(position).fail);
        return convertView;
    }

    /**
     * Caches the four text views of one row, so a recycled row is filled without looking its views
     * up again.
     */
    private class ViewHolder {
        public TextView tvRanking;
        public TextView tvName;
        public TextView tvWin;
        public TextView tvFail;
    }
}
