/*
 * Packs a playlist id, a paging position, an entry count and a bitmap of entries into bytes for
 * writing, and decodes the same fields back. The three-argument constructor fills item with an
 * all-ones bitmap sized to item_num. getwritePara writes the 8-byte header plus that bitmap, while
 * getinnerwritePara writes the header alone. getStructBean reads four values through ParseData in
 * addAllParameter order.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

public class MediaNameStruct extends StructAbstract {
    int list_dbid;//play list id
    short list_dbpos;//翻页最后一个dbid
    short item_num;//这次查询歌曲数
    /**
     * One bit per entry and 32 entries per int. It is null after the no-argument constructor.
     */
    int[] item;

    public MediaNameStruct() {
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

    public int[] getItem() {
        return item;
    }

    public void setItem(int[] item) {
        this.item = item;
    }

    public MediaNameStruct(int list_dbid, short list_dbpos, short item_num) {
        this.list_dbid = list_dbid;
        this.list_dbpos = list_dbpos;
        this.item_num = item_num;
        // The bitmap needs ceil(item_num / 32) ints. item_num 70 gives yu 6 and shang 2, so 3
        // ints; item_num 64 gives exactly 2. A count of zero or below gives an empty array.
        int yu = item_num % 32;
        int shang = item_num / 32;
        int[] mediaMask = new int[yu > 0 ? shang + 1 : shang];
        for (int i = 0; i < mediaMask.length; i++) {
            // Every bit is set, including bits past item_num in the last int: 70 entries fill 96
            // bits.
            mediaMask[i] = 0xFFFFFFFF;
        }
        item = mediaMask;

    }

    @Override
    public String toString() {
        return "MediaNameStruct{" +
                "list_dbid=" + list_dbid +
                ", list_dbpos=" + list_dbpos +
                ", item_num=" + item_num +
                ", item=" + item +
                '}';
    }


    public byte[] getwritePara() {
        // The header is the int list_dbid at offset 0, the short list_dbpos at 4 and the short
        // item_num at 6. The offsets are fixed constants, so each step overrides the running
        // startindex sum.
        byte[] alldata = new byte[20];
        byte[] data = ByteUtil.intToByte(getList_dbid());
        int startindex = 0;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;
        data = ByteUtil.shortToByte(getList_dbpos());
        startindex = 4;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;
        data = ByteUtil.shortToByte(getItem_num());
        startindex = 6;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;

        // With a null or empty bitmap, the 20-byte buffer is returned as is: the header followed
        // by 12 zero bytes.
        if (getItem() == null || getItem().length <= 0) {


            return alldata;
        }
        startindex = 8;
        // The tail is the item bitmap, 4 little-endian bytes per int. For item_num 70 that is 3
        // ints, 12 bytes, 20 in total.
        data = new byte[getItem().length * 4];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (getItem()[i / 4] >> (8 * (i % 4)));

        }
        // The result is 8 header bytes plus the bitmap, not the 20-byte buffer. item_num 10 gives
        // 1 int and 12 bytes; item_num 100 gives 4 ints and 24 bytes.
        byte[] newalldata = new byte[8 + data.length];
        System.arraycopy(alldata, 0, newalldata, 0, startindex);
        System.arraycopy(data, 0, newalldata, startindex, data.length);
        return newalldata;
    }

    public byte[] getinnerwritePara() {
        // The same 8-byte header as getwritePara, with no bitmap.
        byte[] alldata = new byte[8];
        byte[] data = ByteUtil.intToByte(getList_dbid());
        int startindex = 0;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;
        data = ByteUtil.shortToByte(getList_dbpos());
        startindex = 4;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;
        data = ByteUtil.shortToByte(getItem_num());
        startindex = 6;
        System.arraycopy(data, 0, alldata, startindex, data.length);
        startindex += data.length;


        return alldata;
    }

    @Override
    public List addAllParameter() {
        List list = new ArrayList();
        list.add(list_dbid);
        list.add(list_dbpos);
        list.add(item_num);
        list.add(item);

        return list;
    }


    @Override
    public MediaNameStruct getStructBean(byte[] datas) {
        // Decodes into a fresh bean. The template comes from this instance, whose item is null if
        // it was built with the no-argument constructor.
        MediaNameStruct bean = new MediaNameStruct();
        List paraArray = addAllParameter();
        List data = new ParseData().getData(paraArray, datas);
        bean.setList_dbid(Integer.parseInt("" + data.get(0)));
        bean.setList_dbpos(Short.parseShort("" + data.get(1)));
        bean.setItem_num(Short.parseShort("" + data.get(2)));
        // The fourth element goes through its text form and ParseData.StringtointArray to become
        // the int array.
        bean.setItem(new ParseData().StringtointArray(data.get(3) + "")
        );

        return bean;
    }
}
