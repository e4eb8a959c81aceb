/*
 * Represents one page of a playlist name listing: the playlist id, a paging position, the number
 * of entries in this query and a raw item byte block. getStructBean passes the addAllParameter
 * template to ParseData and reads back four values by position. Unlike MediaNameStruct, it keeps
 * the items as bytes and has no writer.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

public class MediaNameListStruct extends StructAbstract {
    int list_dbid;//play list id
    short list_dbpos;//翻页最后一个dbid
    short item_num;//这次查询歌曲数
    /**
     * Empty by default, and the three-argument constructor does not set it, so a bean built that
     * way carries no item bytes.
     */
    byte[] item = new byte[0];

    public MediaNameListStruct() {
    }

    public MediaNameListStruct(int list_dbid, short list_dbpos, short item_num) {
        this.list_dbid = list_dbid;
        this.list_dbpos = list_dbpos;
        this.item_num = item_num;
    }

    public int getList_dbid() {
        return list_dbid;
    }

    public void setList_dbid(int list_dbid) {
        this.list_dbid = list_dbid;
    }

    public short getList_dbpos() {
        return list_dbpos;
    }

    public void setList_dbpos(short list_dbpos) {
        this.list_dbpos = list_dbpos;
    }

    public short getItem_num() {
        return item_num;
    }

    public void setItem_num(short item_num) {
        this.item_num = item_num;
    }

    public byte[] getItem() {
        return item;
    }

    public void setItem(byte[] item) {
        this.item = item;
    }

    @Override
    public String toString() {
        // Labels itself MediaNameStruct and prints the item array's identity rather than its
        // bytes.
        return "MediaNameStruct{" +
                "list_dbid=" + list_dbid +
                ", list_dbpos=" + list_dbpos +
                ", item_num=" + item_num +
                ", item=" + item +
                '}';
    }

    @Override
    public List addAllParameter() {
        List list = new ArrayList();
        // The order list_dbid, list_dbpos, item_num, item fixes indices 0 to 3 in getStructBean.
        list.add(list_dbid);
        list.add(list_dbpos);
        list.add(item_num);
        list.add(item);

        return list;
    }


    @Override
    public MediaNameListStruct getStructBean(byte[] datas) {
        MediaNameListStruct bean = new MediaNameListStruct();
        List paraArray = addAllParameter();
        List data = new ParseData().getData(paraArray, datas);
        bean.setList_dbid(Integer.parseInt("" + data.get(0)));
        // list_dbpos and item_num must read as text within the short range, or Short.parseShort
        // throws and no bean is returned.
        bean.setList_dbpos(Short.parseShort("" + data.get(1)));
        bean.setItem_num(Short.parseShort("" + data.get(2)));
        bean.setItem(new ParseData().StringtoByteArray(data.get(3) + ""));

        return bean;
    }
}
