package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 8-byte tag header in the sport history data: magic at 0, datalen at 4, followed by datalen
 * bytes of tagged data.
 */
public class SportTagStruct extends StructAbstract {
    int magic;//标识
    int datalen;//数据长度

    public SportTagStruct() {
    }

    public int getmagic() {
        return magic;
    }

    public void setmagic(int magic) {
        this.magic = magic;
    }

    public int getdatalen() {
        return datalen;
    }

    public void setdatalen(int datalen) {
        this.datalen = datalen;
    }

    @Override
    public String toString() {
        return "SportTagStruct{" +
                "magic=" + magic +
                ", datalen=" + datalen +
                '}';
    }

    /**
     * Order magic, datalen must match indexes 0 and 1 read in getStructBean.
     */
    @Override
    public List addAllParameter() {
        List list = new ArrayList();
        list.add(magic);
        list.add(datalen);
        return list;
    }

    /**
     * Callers try this at every offset of the data, so any 8 bytes must decode: values are read as
     * unsigned and narrowed to int, so bytes FF FF FF FF give -1 instead of throwing.
     */
    @Override
    public SportTagStruct getStructBean(byte[] datas) {
        SportTagStruct bean = new SportTagStruct();
        List data = new ParseData().getData(addAllParameter(), datas);
        bean.setmagic((int) Long.parseLong("" + data.get(0)));
        bean.setdatalen((int) Long.parseLong("" + data.get(1)));
        return bean;
    }
}
