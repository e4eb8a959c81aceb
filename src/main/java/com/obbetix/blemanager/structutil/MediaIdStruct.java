/*
 * Wraps a single int, item_num, decoded from BLE bytes. addAllParameter gives ParseData.getData a
 * one-entry template, and getStructBean parses entry 0 into a new instance.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

public class MediaIdStruct extends StructAbstract {
    int item_num;
    public MediaIdStruct() {
        super();
    }
    public int getItem_num() {
        return item_num;
    }

    public void setItem_num(int item_num) {
        this.item_num = item_num;
    }

    public MediaIdStruct(int item_num) {
        this.item_num = item_num;
    }

    @Override
    public String toString() {
        return "PlaylistStruct{" +
                " item_num=" + item_num +
                '}';
    }

    @Override
    public List<Integer> addAllParameter() {
        List<Integer> listpd=new ArrayList<>();
        listpd.add(item_num);
        return  listpd;
    }
    @Override
    public MediaIdStruct getStructBean(byte[] datas) {
        MediaIdStruct mediaIdStruct=new MediaIdStruct();
        List<Object> data=new ParseData().getData(addAllParameter(), datas);
        mediaIdStruct.setItem_num(Integer.parseInt(data.get(0)+""));
        return mediaIdStruct;
    }

}
