package com.obbetix.blemanager.cmd;

import com.obbetix.blemanager.structutil.StructAbstract;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed 20-byte command: type, number, object id, offset, length, db id and db position. Bytes
 * 18-19 are always zero.
 */
public class CheckMediaListCmd extends StructAbstract {
    byte btype;//1
    byte bno;//1
    short objID;//2
    int offset;//4
    int len;//4
    int dbId;//4
    short dbPos;//2

    public CheckMediaListCmd() {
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

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public short getDbPos() {
        return dbPos;
    }

    public void setDbPos(short dbPos) {
        this.dbPos = dbPos;
    }

    /**
     * The offsets assume shortToByte returns 2 bytes and intToByte returns 4. Longer output would
     * overwrite the next field.
     */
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
        byte[] len = ByteUtil.intToByte(this.len);
        System.arraycopy(len, 0, datas, 8, len.length);

        //12-15
        byte[] dbIdBytes = ByteUtil.intToByte(getDbId());
        System.arraycopy(dbIdBytes, 0, datas, 12, dbIdBytes.length);

        //16-17
        byte[] dbPosBytes = ByteUtil.shortToByte(getDbPos());
        // dbPos fills bytes 16-17. Nothing is written to 18-19.
        System.arraycopy(dbPosBytes, 0, datas, 16, dbPosBytes.length);


        return datas;
    }

    public CheckMediaListCmd(byte btype, byte bno, short objID, int offset, int len, int dbId, short dbPos) {
        this.btype = btype;
        this.bno = bno;
        this.objID = objID;
        this.offset = offset;
        this.len = len;
        this.dbId = dbId;
        this.dbPos = dbPos;
    }

    @Override
    public String toString() {
        return "CheckSportHistoryCmd{" +
                "btype=" + btype +
                ", bno=" + bno +
                ", objID=" + objID +
                ", offset=" + offset +
                ", len=" + len +
                ", dbId=" + dbId +
                ", dbPos=" + dbPos +
                '}';
    }

    @Override
    public List addAllParameter() {
        // getStructBean reads dataList by this same index order, so the order must follow the byte
        // layout in getwritePara.
        List parameter = new ArrayList();
        parameter.add(this.btype);
        parameter.add(this.bno);
        parameter.add(this.objID);
        parameter.add(this.offset);
        parameter.add(this.len);
        parameter.add(this.dbId);
        parameter.add(this.dbPos);
        return parameter;
    }

    @Override
    public CheckMediaListCmd getStructBean(byte[] data) {
        CheckMediaListCmd bean = new CheckMediaListCmd();
        // Null input, or input shorter than the 20-byte command, returns a bean with every field
        // zero.
        if (data == null || data.length < 20) {
            return bean;
        }
        List dataList = new ParseData().getData(addAllParameter(), data);
        // Each value is converted through its string form, so text that does not fit the target
        // type throws NumberFormatException.
        bean.setBtype(Byte.parseByte(dataList.get(0) + ""));
        bean.setBno(Byte.parseByte(dataList.get(1) + ""));
        bean.setObjID(Short.parseShort(dataList.get(2) + ""));
        bean.setOffset(Integer.parseInt(dataList.get(3) + ""));
        bean.setLen(Integer.parseInt(dataList.get(4) + ""));
        bean.setDbId(Integer.parseInt(dataList.get(5) + ""));
        bean.setDbPos(Short.parseShort(dataList.get(6) + ""));

        return bean;
    }
}
