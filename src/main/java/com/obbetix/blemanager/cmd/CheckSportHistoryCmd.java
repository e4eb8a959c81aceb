package com.obbetix.blemanager.cmd;

import com.obbetix.blemanager.structutil.StructAbstract;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A 20-byte command that has mode and param where CheckMediaListCmd has the db fields. Bytes 16-19
 * are left for ex.
 */
public class CheckSportHistoryCmd extends StructAbstract {

    /**
     * Optional trailing bytes copied from offset 16. They must be at most 4 bytes, or the copy
     * goes past the 20-byte buffer and throws.
     */
    byte[] ex;

    byte btype;//1
    byte bno;//1
    short objID;//2
    int offset;//4
    int len;//4
    short mode;//2
    short param;//2

    public CheckSportHistoryCmd() {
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

    public short getMode() {
        return mode;
    }

    public void setMode(short mode) {
        this.mode = mode;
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
        // The offsets assume 2-byte shorts and 4-byte ints from ByteUtil. Any other length shifts
        // or overwrites the later fields.
        System.arraycopy(objIDBytes, 0, datas, 2, objIDBytes.length);

        //4-7
        byte[] offsetBytes = ByteUtil.intToByte(getOffset());
        System.arraycopy(offsetBytes, 0, datas, 4, offsetBytes.length);

        //8-11
        byte[] len = ByteUtil.intToByte(getLen());
        System.arraycopy(len, 0, datas, 8, len.length);

        //12->13
        byte[] modeBytes = ByteUtil.shortToByte(getMode());
        System.arraycopy(modeBytes, 0, datas, 12, modeBytes.length);

        //14-15
        byte[] paramBytes = ByteUtil.shortToByte(getParam());
        System.arraycopy(paramBytes, 0, datas, 14, paramBytes.length);

        //16-19
        if (ex != null && ex.length > 0) {
            System.arraycopy(ex, 0, datas, 16, ex.length);
        }
        return datas;
    }

    public CheckSportHistoryCmd(byte btype, byte bno, short objID, int offset, int len, short mode, short param) {
        this.btype = btype;
        this.bno = bno;
        this.objID = objID;
        this.offset = offset;
        this.len = len;
        this.mode = mode;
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
                ", dbId=" + mode +
                ", dbPos=" + param +
                '}';
    }

    @Override
    public List addAllParameter() {
        // getStructBean reads dataList by this index order, so it must match the field order in
        // getwritePara.
        List parameter = new ArrayList();
        parameter.add(this.btype);
        parameter.add(this.bno);
        parameter.add(this.objID);
        parameter.add(this.offset);
        parameter.add(this.len);
        parameter.add(this.mode);
        parameter.add(this.param);
        return parameter;
    }

    @Override
    public CheckSportHistoryCmd getStructBean(byte[] data) {
        CheckSportHistoryCmd bean = new CheckSportHistoryCmd();
        // There is no null or length check before parsing, unlike CheckMediaListCmd. Each value
        // goes through its string form, so an out-of-range value throws NumberFormatException.
        List dataList = new ParseData().getData(addAllParameter(), data);
        bean.setBtype(Byte.parseByte(dataList.get(0) + ""));
        bean.setBno(Byte.parseByte(dataList.get(1) + ""));
        bean.setObjID(Short.parseShort(dataList.get(2) + ""));
        bean.setOffset(Integer.parseInt(dataList.get(3) + ""));
        bean.setLen(Integer.parseInt(dataList.get(4) + ""));
        bean.setMode(Short.parseShort(dataList.get(5) + ""));
        bean.setParam(Short.parseShort(dataList.get(6) + ""));
        return bean;
    }
}
