/*
 * Represents one media name entry (a database id, a name length and the raw name bytes) and
 * decodes it from bytes through ParseData. getStructBean relies on the order from addAllParameter
 * (dbid, name_len, name_buff) and reads the parsed values back by the same positions.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

public class MediaNameItemStruct extends StructAbstract {
    int dbid;
    int name_len;
    /**
     * Starts as an empty array rather than null.
     */
    byte[] name_buff = new byte[0];

    public MediaNameItemStruct() {
    }

    /**
     * Stores the caller's array itself and does not check name_len against its length.
     */
    public MediaNameItemStruct(int dbid, int name_len, byte[] name_buff) {
        this.dbid = dbid;
        this.name_len = name_len;
        this.name_buff = name_buff;

    }

    public int getdbid() {
        return dbid;
    }

    public void setdbid(int dbid) {
        this.dbid = dbid;
    }

    public int getname_len() {
        return name_len;
    }

    public void setname_len(int name_len) {
        this.name_len = name_len;
    }

    public byte[] getName_buff() {
        return name_buff;
    }

    public void setName_buff(byte[] name_buff) {
        this.name_buff = name_buff;
    }

    @Override
    public String toString() {
        // Concatenating a byte[] prints its type and identity hash, not the name bytes.
        return "MediaNameStruct{" +
                "dbid=" + dbid +
                ", name_len=" + name_len +
                ", name_buff=" + name_buff +
                '}';
    }

    @Override
    public List addAllParameter() {
        List list = new ArrayList();
        list.add(dbid);
        list.add(name_len);
        list.add(name_buff);

        return list;
    }


    @Override
    public MediaNameItemStruct getStructBean(byte[] datas) {
        MediaNameItemStruct bean = new MediaNameItemStruct();
        List paraArray = addAllParameter();
        List data = new ParseData().getData(paraArray, datas);
        bean.setdbid(Integer.parseInt("" + data.get(0)));
        // name_len is parsed as a short and then widened to int, so text outside -32768..32767
        // throws NumberFormatException even though the field is an int.
        bean.setname_len(Short.parseShort("" + data.get(1)));
        // The byte array element is turned into text and back through ParseData.StringtoByteArray.
        bean.setName_buff(new ParseData().StringtoByteArray(data.get(2) + ""));

        return bean;
    }
}
