package com.obbetix.blemanager.cmd;

import com.obbetix.blemanager.structutil.StructAbstract;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A 20-byte command: type, number, object id, offset and length, then param at bytes 12-13. Bytes
 * 14-19 are left for ex.
 */
public class ReadSportHistoryCmd extends StructAbstract {

    /**
     * Optional trailing bytes copied from offset 14. They must be at most 6 bytes to fit in the
     * 20-byte buffer.
     */
    byte[] ex;

    byte btype;//1
    byte bno;//1
    short objID;//2
    int offset;//4
    int len;//4
    short param;//2

    public ReadSportHistoryCmd() {
    }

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

    public short getParam() {
        return param;
    }

    public void setParam(short param) {
        this.param = param;
    }

    public byte[] getwritePara() {

        int size = 20;
        byte[] datas = new byte[size];
        //0
        datas[0] = getBtype();
        //1
        datas[1] = getBno();

        //2-3
        byte[] objIDBytes = ByteUtil.shortToByte(getObjID());
        System.arraycopy(objIDBytes, 0, datas, 2, objIDBytes.length);

        //4-7
        byte[] offsetBytes = ByteUtil.intToByte(getOffset());
        System.arraycopy(offsetBytes, 0, datas, 4, offsetBytes.length);

        //8-11
        byte[] len = ByteUtil.intToByte(getLen());
        // The offsets assume ByteUtil returns 4 bytes for an int and 2 for a short.
        System.arraycopy(len, 0, datas, 8, len.length);

        //12-13
        byte[] paramBytes = ByteUtil.shortToByte(getParam());
        System.arraycopy(paramBytes, 0, datas, 12, paramBytes.length);

        //14-19
        if (ex != null && ex.length > 0) {
            System.arraycopy(ex, 0, datas, 14, ex.length);
        }
        return datas;
    }

    public ReadSportHistoryCmd(byte btype, byte bno, short objID, int offset, int len, short param) {
        this.btype = btype;
        this.bno = bno;
        this.objID = objID;
        this.offset = offset;
        this.len = len;
        this.param = param;
    }

    @Override
    public String toString() {
        return "CheckSportHistoryCmd{" +
                "btype=" + btype +
                ", bno=" + bno +
                ", objID=" + objID +
                ", offset=" + offset +
                ", len=" + len +
                ", dbPos=" + param +
                '}';
    }

    @Override
    public List addAllParameter() {
        // The index order that getStructBean reads back. It must follow the layout in
        // getwritePara.
        List parameter = new ArrayList();
        parameter.add(this.btype);
        parameter.add(this.bno);
        parameter.add(this.objID);
        parameter.add(this.offset);
        parameter.add(this.len);
        parameter.add(this.param);
        return parameter;
    }

    @Override
    public ReadSportHistoryCmd getStructBean(byte[] data) {
        ReadSportHistoryCmd bean = new ReadSportHistoryCmd();
        // No null or length check is made before ParseData. A value whose text does not fit its
        // type throws NumberFormatException.
        List dataList = new ParseData().getData(addAllParameter(), data);
        bean.setBtype(Byte.parseByte(dataList.get(0) + ""));
        bean.setBno(Byte.parseByte(dataList.get(1) + ""));
        bean.setObjID(Short.parseShort(dataList.get(2) + ""));
        bean.setOffset(Integer.parseInt(dataList.get(3) + ""));
        bean.setLen(Integer.parseInt(dataList.get(4) + ""));
        bean.setParam(Short.parseShort(dataList.get(5) + ""));
        return bean;
    }
}
