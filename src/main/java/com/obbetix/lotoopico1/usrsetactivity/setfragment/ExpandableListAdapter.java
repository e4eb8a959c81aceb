package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.util.formatutil.DateUtil;
import com.obbetix.lotoopico1.util.formatutil.FormatStringUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 周运动历史列表Adapter
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    LayoutInflater inflater;
    ArrayList<SportRecordBean> chileList ;
    TreeMap<String,ArrayList<SportRecordBean>> groupList;
    Context context ;


    public ExpandableListAdapter(TreeMap<String,ArrayList<SportRecordBean>> treeMap,ArrayList<SportRecordBean> chileList,Context context){
        this.groupList = treeMap;
        this.chileList = chileList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Object getChildByGroupPosition(int groupPosition){
        Object result = null ;
        int i = 0 ;
        for(Map.Entry<String, ArrayList<SportRecordBean>> item : groupList.entrySet()){
            if(i==groupPosition){
                String key = item.getKey();
                result = item.getValue();
                break;
            }
            i++;
        }
        return result;
    }


    /**
     * @return the number of groups in the list
     */
    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /**
     * @param groupPosition the position of the group
     * @return the list of records in the specified group
     */
    @Override
    public Object getGroup(int groupPosition) {
        return getChildByGroupPosition(groupPosition);
    }

    /**
     * @param groupPosition the position of the group that the child resides in
     * @return the number of children in the specified group
     */
    @Override
    public int getChildrenCount(int groupPosition) {
       return ((ArrayList<SportRecordBean>) getChildByGroupPosition(groupPosition)).size();
    }

    /**
     * @param groupPosition the position of the group that the child resides in
     * @param childPosition the position of the child with respect to other
     *                      children in the group
     * @return the child
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
       return ((ArrayList<SportRecordBean>)getChildByGroupPosition(groupPosition)).get(childPosition);
    }

    /**
     * @param groupPosition the position of the group for which the ID is wanted
     * @return the ID associated with the group
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child within the group for which
     *                      the ID is wanted
     * @return the ID associated with the child
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * @return whether the IDs are stable across changes to the underlying data
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * @param groupPosition the position of the group for which the View is
     *                      returned
     * @param isExpanded    whether the group is expanded or collapsed
     * @param convertView   the old view to reuse, if possible. You should check
     *                      that this view is non-null and of an appropriate type before
     *                      using. If it is not possible to convert this view to display
     *                      the correct data, this method can create a new view.
     * @param parent        the parent that this view will eventually be attached to
     * @return the View corresponding to the group at the specified position
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.tab_sporthistory_groupitem, null);
        TextView tv_sporthistory_day   = (TextView) convertView.findViewById(R.id.tv_sporthistory_day);
        TextView tv_sporthistory_millstore   = (TextView) convertView.findViewById(R.id.tv_sporthistory_millstore);
        TextView tv_sporthistory_time   = (TextView) convertView.findViewById(R.id.tv_sporthistory_time);
        long timeTemp = 0 ;
        float  distancTem  = 0 ;
        long sporttime = 0;
        ArrayList<SportRecordBean> sportlist = (ArrayList<SportRecordBean>) getGroup(groupPosition);
        for (SportRecordBean item:sportlist) {
            timeTemp = new DateUtil().StringtoLong1(SportHistoryFragment.decodeTime(item.getStartTime()));
            sporttime = sporttime + item.getDuration();
            distancTem = distancTem + item.getTotalDistance();
        }
        tv_sporthistory_day.setText(""+new DateUtil().getSystemTimeMonth(timeTemp));
        tv_sporthistory_millstore.setText(""+ FormatStringUtil.getFormatDistanc((int) distancTem));
        tv_sporthistory_time.setText(""+ new DateUtil().getTimeHour(sporttime)+"h");
        return  convertView;
    }

    /**
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child (for which the View is
     *                      returned) within the group
     * @param isLastChild   Whether the child is the last child within the group
     * @param convertVie1  the old view to reuse, if possible. You should check
     *                      that this view is non-null and of an appropriate type before
     *                      using. If it is not possible to convert this view to display
     *                      the correct data, this method can create a new view.
     * @param parent        the parent that this view will eventually be attached to
     * @return the View corresponding to the child at the specified position
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertVie1, ViewGroup parent) {
        convertVie1 = inflater.inflate(R.layout.tab_sporthistory_childitem, null);
        TextView tv_sporthistory_week        = (TextView) convertVie1.findViewById(R.id.tv_sporthistory_week);
        TextView tv_sporthistory_time        = (TextView) convertVie1.findViewById(R.id.tv_sporthistory_time);
        TextView tv_sporthistory_millstore   = (TextView) convertVie1.findViewById(R.id.tv_sporthistory_millstore);
        SportRecordBean item            = (SportRecordBean) getChild(groupPosition,childPosition);
        long timeTemp = new DateUtil().StringtoLong1(SportHistoryFragment.decodeTime(item.getStartTime()));
        tv_sporthistory_week.setText(""+ new DateUtil().getDateFormat(timeTemp));
        tv_sporthistory_time.setText(""+ new DateUtil().getLongTime(item.getDuration()));
        tv_sporthistory_millstore.setText(""+FormatStringUtil.getFormatDistanc((int) item.getTotalDistance()));
        return convertVie1;
    }

    /**
     * Whether the child at the specified position is selectable.
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child within the group
     * @return whether the child is selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
