package com.obbetix.blemanager.cmdenum;

/**
 * Holds ten return codes, 0 through 9, as per-instance byte fields with getters and setters. Code
 * 0 is the normal result, and the other codes each carry the condition named in their comments.
 */
public class DeviceStateCodeEnum {
    /**
     * While defaults are unchanged, the codes are consecutive and all differ, so a received code
     * byte matches at most one field.
     */
    byte RET_CODE_NORMAL = 0;
    byte RET_CODE_DATA_OFFSET_ERR = 1;//OFFSET信息错误
    byte RET_CODE_DATA_LEN_ERR = 2;//数据长度错误
    /**
     * 3 reports a completed transfer, so a nonzero code is not an error by itself; 3 sits between
     * error codes 2 and 4.
     */
    byte RET_CODE_DATA_TRANS_OK = 3;//数据传送完成
    byte RET_CODE_WDATA_ERR = 4;//写入数据错误
    /**
     * 5 narrows the general write error 4 to a packet number that differs from the expected one.
     */
    byte RET_CODE_WDATA_PKTNO_ERR = 5;//写入数据错误，包序号与预期不符
    /**
     * 6 has no inline comment; it sits between the write errors and the busy-writing code 7.
     */
    byte RET_CODE_NO_AUTHORIZED = 6;
    byte RET_CODE_IS_WRITING = 7;//正在进行写入操作
    byte RET_CODE_PARAM_ERR = 8;//读写参数错误
    byte RET_CODE_DISK_ERR = 9;//磁盘/存储器错误

    /**
     * Getters return this instance's current value, which its setter can change from the defaults
     * above.
     */
    public byte getRET_CODE_NORMAL() {
        return RET_CODE_NORMAL;
    }

    public void setRET_CODE_NORMAL(byte RET_CODE_NORMAL) {
        this.RET_CODE_NORMAL = RET_CODE_NORMAL;
    }

    public byte getRET_CODE_DATA_OFFSET_ERR() {
        return RET_CODE_DATA_OFFSET_ERR;
    }

    public void setRET_CODE_DATA_OFFSET_ERR(byte RET_CODE_DATA_OFFSET_ERR) {
        this.RET_CODE_DATA_OFFSET_ERR = RET_CODE_DATA_OFFSET_ERR;
    }

    public byte getRET_CODE_DATA_LEN_ERR() {
        return RET_CODE_DATA_LEN_ERR;
    }

    public void setRET_CODE_DATA_LEN_ERR(byte RET_CODE_DATA_LEN_ERR) {
        this.RET_CODE_DATA_LEN_ERR = RET_CODE_DATA_LEN_ERR;
    }

    public byte getRET_CODE_DATA_TRANS_OK() {
        return RET_CODE_DATA_TRANS_OK;
    }

    public void setRET_CODE_DATA_TRANS_OK(byte RET_CODE_DATA_TRANS_OK) {
        this.RET_CODE_DATA_TRANS_OK = RET_CODE_DATA_TRANS_OK;
    }

    public byte getRET_CODE_WDATA_ERR() {
        return RET_CODE_WDATA_ERR;
    }

    public void setRET_CODE_WDATA_ERR(byte RET_CODE_WDATA_ERR) {
        this.RET_CODE_WDATA_ERR = RET_CODE_WDATA_ERR;
    }

    public byte getRET_CODE_WDATA_PKTNO_ERR() {
        return RET_CODE_WDATA_PKTNO_ERR;
    }

    public void setRET_CODE_WDATA_PKTNO_ERR(byte RET_CODE_WDATA_PKTNO_ERR) {
        this.RET_CODE_WDATA_PKTNO_ERR = RET_CODE_WDATA_PKTNO_ERR;
    }

    public byte getRET_CODE_NO_AUTHORIZED() {
        return RET_CODE_NO_AUTHORIZED;
    }

    public void setRET_CODE_NO_AUTHORIZED(byte RET_CODE_NO_AUTHORIZED) {
        this.RET_CODE_NO_AUTHORIZED = RET_CODE_NO_AUTHORIZED;
    }

    public byte getRET_CODE_IS_WRITING() {
        return RET_CODE_IS_WRITING;
    }

    public void setRET_CODE_IS_WRITING(byte RET_CODE_IS_WRITING) {
        this.RET_CODE_IS_WRITING = RET_CODE_IS_WRITING;
    }

    public byte getRET_CODE_PARAM_ERR() {
        return RET_CODE_PARAM_ERR;
    }

    public void setRET_CODE_PARAM_ERR(byte RET_CODE_PARAM_ERR) {
        this.RET_CODE_PARAM_ERR = RET_CODE_PARAM_ERR;
    }

    public byte getRET_CODE_DISK_ERR() {
        return RET_CODE_DISK_ERR;
    }

    public void setRET_CODE_DISK_ERR(byte RET_CODE_DISK_ERR) {
        this.RET_CODE_DISK_ERR = RET_CODE_DISK_ERR;
    }
}
