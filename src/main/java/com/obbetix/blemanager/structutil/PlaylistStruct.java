/*
 * Holds a playlist header (a data crc, the list id and a song count) plus the raw bytes of its
 * entries, and converts it to and from bytes. getwritePara writes the 12-byte header followed by
 * the entry bytes, and getinnerwritePara writes only crc and id. getStructBean decodes four values
 * through ParseData in addAllParameter order. getListItem turns the stored entry bytes into
 * PlaylistItemStruct objects, 8 bytes each.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

public class PlaylistStruct extends StructAbstract {
    int data_crc;//lcu data crc
    int list_dbid;// lcu playlist id
    int item_num;//歌曲个数
    /**
     * Raw entry bytes, 8 per entry in the layout of PlaylistItemStruct.getwritePara. It starts
     * empty, so both writers work before it is set.
     */
    byte[] listItem = new byte[0];
    /**
     * Rebuilt on each getListItem call.
     */
    ArrayList<PlaylistItemStruct> playlistItemStructList;

    public PlaylistStruct() {
    }

    public PlaylistStruct(int data_crc, int list_dbid, int item_num) {
        this.data_crc = data_crc;
        this.list_dbid = list_dbid;
        this.item_num = item_num;
    }

    public int getData_crc() {
        return data_crc;
    }

    public void setData_crc(int data_crc) {
        this.data_crc = data_crc;
    }

    public int getList_dbid() {
        return list_dbid;
    }

    public void setList_dbid(int list_dbid) {
        this.list_dbid = list_dbid;
    }

    public int getItem_num() {
        return item_num;
    }

    public void setItem_num(int item_num) {
        this.item_num = item_num;
    }

    public ArrayList<PlaylistItemStruct> getListItem() {
        // A new list replaces the field on every call, so a list returned earlier is not changed
        // by later calls.
        playlistItemStructList = new ArrayList<>();
        // The count comes from the byte length, not from item_num. Leftover bytes past the last
        // full 8 are ignored, so 20 bytes yield 2 entries.
        for (int i = 0; i < listItem.length / 8; i++) {
            byte[] itemBytes = new byte[8];
            System.arraycopy(listItem, 8 * i, itemBytes, 0, 8);
            PlaylistItemStruct bean = new PlaylistItemStruct().getStructBean(itemBytes);
            playlistItemStructList.add(bean);
        }
        return playlistItemStructList;
    }

    public void setListItem(byte[] listItem) {
        this.listItem = listItem;
    }

    @Override
    public String toString() {
        return "PlaylistStruct{" +
                "data_crc=" + data_crc +
                ", list_dbid=" + list_dbid +
                ", item_num=" + item_num +
                '}';
    }

    public byte[] getwritePara() {
        // The length is 12 plus the entry bytes: 3 entries of 8 bytes give 36.
        byte[] alldata = new byte[12 + listItem.length];
        byte[] data = ByteUtil.intToByte(getData_crc());
        int startindex = 0;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;
        data = ByteUtil.intToByte(getList_dbid());
        startindex = 4;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;
        data = ByteUtil.intToByte(getItem_num());
        startindex = 8;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;
        // The entry bytes are copied as stored, after the three header ints at offsets 0, 4 and 8.
        System.arraycopy(listItem, 0, alldata, startindex, listItem.length);
        return alldata;
    }

    public byte[] getinnerwritePara() {
        // Writes only crc and list id, 8 bytes; item_num and the entries are not written.
        byte[] alldata = new byte[8];
        byte[] data = ByteUtil.intToByte(getData_crc());
        int startindex = 0;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;
        data = ByteUtil.intToByte(getList_dbid());
        startindex = 4;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;

        return alldata;
    }

    @Override
    public List<Integer> addAllParameter() {
        List list = new ArrayList();
        // The order data_crc, list_dbid, item_num, listItem sets indices 0 to 3 in getStructBean.
        list.add(data_crc);
        list.add(list_dbid);
        list.add(item_num);
        list.add(listItem);


        return list;
    }


    @Override
    public PlaylistStruct getStructBean(byte[] datas) {
        PlaylistStruct bean = new PlaylistStruct();
        List paraArray = addAllParameter();
        List data = new ParseData().getData(paraArray, datas);
        // data_crc is parsed with Integer.parseInt, so its text must lie in the signed int range
        // or NumberFormatException ends the decode.
        bean.setData_crc(Integer.parseInt("" + data.get(0)));
        bean.setList_dbid(Integer.parseInt("" + data.get(1)));
        bean.setItem_num(Integer.parseInt("" + data.get(2)));
        bean.setListItem(new ParseData().StringtoByteArray(data.get(3) + ""));

        return bean;
    }
}
