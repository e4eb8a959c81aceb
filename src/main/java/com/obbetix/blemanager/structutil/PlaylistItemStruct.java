/*
 * Represents one 8-byte playlist entry: a track id, its position in the list and a padding short.
 * getwritePara lays these out as int, short, short at offsets 0, 4 and 6. getStructBean decodes
 * the same three fields through ParseData in addAllParameter order, and PlaylistStruct.getListItem
 * calls it on each 8-byte slice of its item block.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

public class PlaylistItemStruct extends StructAbstract {
    int dbid;//歌曲dbid
    short dbpos;//在歌单的位置
    /**
     * Fills the entry out to 8 bytes after dbid at offset 0 and dbpos at offset 4.
     */
    short pad;


    public PlaylistItemStruct() {
    }

    public int getDbid() {
        return dbid;
    }

    public void setDbid(int dbid) {
        this.dbid = dbid;
    }

    public short getDbpos() {
        return dbpos;
    }

    public void setDbpos(short dbpos) {
        this.dbpos = dbpos;
    }

    public short getPad() {
        return pad;
    }

    public void setPad(short pad) {
        this.pad = pad;
    }

    public PlaylistItemStruct(int dbid, short dbpos, short pad) {
        this.dbid = dbid;
        this.dbpos = dbpos;
        this.pad = pad;

    }

    @Override
    public String toString() {
        return "PlaylistStruct{" +
                "dbid=" + dbid +
                ", dbpos=" + dbpos +
                ", pad=" + pad +
                '}';
    }

    public byte[] getwritePara() {
        // The offsets are fixed constants and the buffer is always 8 bytes, matching the slices
        // PlaylistStruct splits its listItem into.
        byte[] alldata = new byte[8];
        byte[] data = ByteUtil.intToByte(getDbid());
        int startindex = 0;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;
        data = ByteUtil.shortToByte(getDbpos());
        startindex = 4;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;
        data = ByteUtil.shortToByte(getPad());
        startindex = 6;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;

        return alldata;
    }


    @Override
    public List<Integer> addAllParameter() {
        List list = new ArrayList();
        list.add(dbid);
        list.add(dbpos);
        // The order dbid, dbpos, pad sets indices 0, 1 and 2 in both getStructBean variants.
        list.add(pad);


        return list;
    }


    @Override
    public PlaylistItemStruct getStructBean(byte[] datas) {
        PlaylistItemStruct bean = new PlaylistItemStruct();
        List paraArray = addAllParameter();
        List data = new ParseData().getData(paraArray, datas);
        bean.setDbid(Integer.parseInt("" + data.get(0)));
        // dbpos and pad must parse within the short range, or Short.parseShort throws.
        bean.setDbpos(Short.parseShort("" + data.get(1)));
        bean.setPad(Short.parseShort("" + data.get(2)));

        return bean;
    }

    /**
     * Runs the same full parse but copies only dbid into the result, so dbpos and pad stay 0.
     */
    public PlaylistItemStruct getStructBean1(byte[] datas) {
        PlaylistItemStruct bean = new PlaylistItemStruct();
        List paraArray = addAllParameter();
        List data = new ParseData().getData(paraArray, datas);
        bean.setDbid(Integer.parseInt("" + data.get(0)));


        return bean;
    }
}
