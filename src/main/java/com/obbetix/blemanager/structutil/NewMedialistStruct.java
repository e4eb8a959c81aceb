/*
 * Holds an item count and a raw item byte block and decodes both from bytes. getStructBean hands
 * ParseData the two-element template from addAllParameter. It reads index 0 back as item_num, and
 * index 1, through its text form and StringtoByteArray, as listItem.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

public class NewMedialistStruct extends StructAbstract {
    int item_num;
    byte[] listItem = new byte[0];
    ArrayList<PlaylistItemStruct> playlistItemStructList;

    public NewMedialistStruct() {
    }

    public NewMedialistStruct(int item_num) {
        this.item_num = item_num;
    }

    public int getItem_num() {
        return item_num;
    }

    public void setItem_num(int item_num) {
        this.item_num = item_num;
    }

    public byte[] getListItem() {
        return listItem;
    }

    public void setListItem(byte[] listItem) {
        this.listItem = listItem;
    }

    @Override
    public String toString() {
        // Prints only item_num, under the PlaylistStruct label; the item bytes are left out.
        return "PlaylistStruct{" +
                "item_num=" + item_num +
                '}';
    }

    @Override
    public List<Integer> addAllParameter() {
        List list = new ArrayList();
        list.add(item_num);
        // The element order fixes the indices read back in getStructBean.
        list.add(listItem);


        return list;
    }


    @Override
    public NewMedialistStruct getStructBean(byte[] datas) {
        NewMedialistStruct bean = new NewMedialistStruct();
        List paraArray = addAllParameter();
        List data = new ParseData().getData(paraArray, datas);
        // item_num is parsed as an int from text, so a non-numeric or out-of-range value throws
        // NumberFormatException.
        bean.setItem_num(Integer.parseInt("" + data.get(0)));
        bean.setListItem(new ParseData().StringtoByteArray(data.get(1) + ""));

        return bean;
    }

}
