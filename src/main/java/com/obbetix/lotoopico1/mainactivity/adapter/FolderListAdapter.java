/*
 * Shows one folder name per row in a ListView, reading rows from the list it was given and reusing
 * row views through a ViewCache kept in each view's tag.
 */
package com.obbetix.lotoopico1.mainactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.FolderInfoBean;

import java.util.ArrayList;

public class FolderListAdapter extends BaseAdapter {

    Context context;

    ArrayList<FolderInfoBean> folderInfoList;
    LayoutInflater appLayinflater;
    ViewCache cache;
    int playIndex = -1;

    public FolderListAdapter(Context context, ArrayList<FolderInfoBean> folderInfoList) {
        this.folderInfoList = folderInfoList;
        this.context = context;

        appLayinflater = LayoutInflater.from(context);
    }

    public void changePosition(int position) {
        playIndex = position;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged before the ListView
     * sees the new count and rows.
     */
    public void changedate(ArrayList<FolderInfoBean> folderInfoList) {
        this.folderInfoList = folderInfoList;
    }

    @Override
    public int getCount() {
        return folderInfoList.size();
    }

    @Override
    public FolderInfoBean getItem(int position) {
        return folderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout once and stores its TextView in a tagged ViewCache; a
        // recycled row reads it back, so findViewById runs once per row view. The cache field only
        // holds whichever holder was used last.
        if (convertView == null) {
            convertView = appLayinflater.inflate(R.layout.tab_hifimode_folderitem, null);

            cache = new ViewCache();

            cache.tv_hifimode_foldername = (TextView) convertView.findViewById(R.id.tv_hifimode_foldername);

            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();
        }

        // An exception while binding is dropped, so the row keeps the text its recycled view
        // already had.
        try {

            cache.tv_hifimode_foldername.setText(getItem(position).getName());

        } catch (Exception e) {
        }
        return convertView;
    }

    private final class ViewCache {
        TextView tv_hifimode_foldername;
    }
}
