/*
 * Holds the fields of a write request and packs them into a 20-byte parameter block, or rebuilds
 * an instance from received bytes. getwritePara and getwritePara1 put btype, bno, objID, offset
 * and len at fixed positions, then place the optional ex bytes after them. addAllParameter
 * supplies an ordered list of typed values, which getStructBean passes to ParseData and then reads
 * back by index, so the list order and those indices must stay in step.
 */
package com.obbetix.blemanager.cmd;

import com.obbetix.blemanager.structutil.StructAbstract;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

public class WriteCmd extends StructAbstract {


    byte[] data;
    /**
     * Optional extra bytes, placed at position 12 of the packed block, after the 12-byte header.
     */
    byte[] ex;

    byte btype;//参数值的类型
    byte bno;//参数值的序号
    short objID;//设备号或其他类型的事物标号
    int offset;//对应参数的读取位置
    int len;//涉及数据的长度

    public byte getBtype() {
        return btype;
    }

    public void setBtype(byte btype) {
        this.btype = btype;
    }

    public byte getBno() {
        return bno;
    }

    public void setBno(byte bno) {
        this.bno = bno;
    }

    public short getObjID() {
        return objID;
    }

    public void setObjID(short objID) {
        this.objID = objID;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }


    public byte[] getEx() {
        return ex;
    }

    public void setEx(byte[] ex) {
        this.ex = ex;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }


    //参数
    public byte[] getwritePara() {
        // Layout: byte 0 is btype, byte 1 is bno, objID starts at 2, offset at 4 and len at 8; for
        // example, len 20 fills bytes 8 to 11.
        byte[] para1 = new byte[20];
        para1[0] = getBtype();
        para1[1] = getBno();
        byte[] byObjID = ByteUtil.shortToByte(getObjID());
        System.arraycopy(byObjID, 0, para1, 2, byObjID.length);
        byte[] byOffset = ByteUtil.intToByte(getOffset());
        System.arraycopy(byOffset, 0, para1, 4, byOffset.length);
        byte[] byLen = ByteUtil.intToByte(len);
        System.arraycopy(byLen, 0, para1, 8, byLen.length);
        // When ex is present, a second buffer is returned instead, with bytes after ex left zero;
        // ex may hold at most 8 bytes, since 12 plus its length must fit in 20, or arraycopy
        // throws.
        if (ex != null && ex.length > 0) {
            byte[] para2 = new byte[20];
            System.arraycopy(ex, 0, para2, 12, ex.length);
            System.arraycopy(para1, 0, para2, 0, 12);
            return para2;
        } else
            return para1;
    }


    //参数1
    public byte[] getwritePara1() {
        byte[] para1 = new byte[20];
        para1[0] = getBtype();
        para1[1] = getBno();
        byte[] byObjID = ByteUtil.shortToByte(getObjID());
        System.arraycopy(byObjID, 0, para1, 2, byObjID.length);
        byte[] byOffset = ByteUtil.intToByte(getOffset());
        System.arraycopy(byOffset, 0, para1, 4, byOffset.length);
        byte[] byLen = ByteUtil.intToByte(len);
        System.arraycopy(byLen, 0, para1, 8, byLen.length);
        if (ex != null && ex.length > 0) {
            // Always copies exactly 8 bytes, so a non-empty ex shorter than 8 makes arraycopy
            // throw, and any bytes past the eighth are dropped.
            System.arraycopy(ex, 0, para1, 12, 8);
        }
        return para1;
    }


    public WriteCmd() {

    }

    public WriteCmd(byte btype, byte bno, short objID, int offset, int len) {
        this.btype = btype;
        this.bno = bno;
        this.objID = objID;
        this.offset = offset;
        this.len = len;
    }

    @Override
    public String toString() {
        return "WriteCmd{" +
                "btype=" + btype +
                ", bno=" + bno +
                ", objID=" + objID +
                ", offset=" + offset +
                ", len=" + len +
                '}';
    }

    @Override
    public List addAllParameter() {
        // Boxed Byte, Byte, Short, Integer and Integer, in this order; getStructBean reads the
        // parsed results back at indices 0 to 4.
        List list = new ArrayList();
        list.add(getBtype());
        list.add(getBno());
        list.add(getObjID());
        list.add(getOffset());
        list.add(getLen());
        return list;
    }

    @Override
    public WriteCmd getStructBean(byte[] structData) {
        WriteCmd bean = new WriteCmd();
        ParseData parseData = new ParseData();
        List list = parseData.getData(addAllParameter(), structData);
        bean.setBtype(Byte.parseByte("" + list.get(0)));
        bean.setBno(Byte.parseByte("" + list.get(1)));
        bean.setObjID(Short.parseShort("" + list.get(2)));
        bean.setOffset(Integer.parseInt("" + list.get(3)));
        // Only len falls back, to -1, when its value cannot be parsed; a bad value in any earlier
        // field throws NumberFormatException out of this method.
        try {
            bean.setLen(Integer.parseInt("" + list.get(4)));
        } catch (Exception ex) {
            bean.setLen(-1);
        }
        return bean;
    }
}
