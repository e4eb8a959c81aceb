/*
 * Holds seven command codes, 0 through 6, as per-instance byte fields with getters and setters,
 * and toString prints all seven.
 */
package com.obbetix.blemanager.cmdenum;

public class CmdSetEnum {
    /**
     * The codes are consecutive from 0 to 6 and all differ, so while defaults are unchanged, a
     * received code byte matches at most one field.
     */
    byte P3K_CMD_NONE = 0;
    byte P3K_CMD_READ = 1;       //读取请求数据
    byte P3K_CMD_WRITE = 2;       //写入操作数据
    byte P3K_CMD_DATA = 3;       //DATA/响应数据
    byte P3K_CMD_BREAK = 4;       //断开连接
    byte P3K_CMD_STATES = 5;       //设备状态
    byte P3K_CMD_CHECK = 6;       //状态核对

    /**
     * Each getter returns this instance's current value, which its setter may have changed from
     * the default above, so two instances can disagree.
     */
    public byte getP3K_CMD_NONE() {
        return P3K_CMD_NONE;
    }

    public void setP3K_CMD_NONE(byte P3K_CMD_NONE) {
        this.P3K_CMD_NONE = P3K_CMD_NONE;
    }

    public byte getP3K_CMD_READ() {
        return P3K_CMD_READ;
    }

    public void setP3K_CMD_READ(byte P3K_CMD_READ) {
        this.P3K_CMD_READ = P3K_CMD_READ;
    }

    public byte getP3K_CMD_WRITE() {
        return P3K_CMD_WRITE;
    }

    public void setP3K_CMD_WRITE(byte P3K_CMD_WRITE) {
        this.P3K_CMD_WRITE = P3K_CMD_WRITE;
    }

    public byte getP3K_CMD_DATA() {
        return P3K_CMD_DATA;
    }

    public void setP3K_CMD_DATA(byte P3K_CMD_DATA) {
        this.P3K_CMD_DATA = P3K_CMD_DATA;
    }

    public byte getP3K_CMD_BREAK() {
        return P3K_CMD_BREAK;
    }

    public void setP3K_CMD_BREAK(byte P3K_CMD_BREAK) {
        this.P3K_CMD_BREAK = P3K_CMD_BREAK;
    }

    public byte getP3K_CMD_STATES() {
        return P3K_CMD_STATES;
    }

    public void setP3K_CMD_STATES(byte P3K_CMD_STATES) {
        this.P3K_CMD_STATES = P3K_CMD_STATES;
    }

    public byte getP3K_CMD_CHECK() {
        return P3K_CMD_CHECK;
    }

    public void setP3K_CMD_CHECK(byte P3K_CMD_CHECK) {
        this.P3K_CMD_CHECK = P3K_CMD_CHECK;
    }

    /**
     * The output lists the current values, which shows whether a setter has changed any of them.
     */
    @Override
    public String toString() {
        return "CmdSetEnum{" +
                "P3K_CMD_NONE=" + P3K_CMD_NONE +
                ", P3K_CMD_READ=" + P3K_CMD_READ +
                ", P3K_CMD_WRITE=" + P3K_CMD_WRITE +
                ", P3K_CMD_DATA=" + P3K_CMD_DATA +
                ", P3K_CMD_BREAK=" + P3K_CMD_BREAK +
                ", P3K_CMD_STATES=" + P3K_CMD_STATES +
                ", P3K_CMD_CHECK=" + P3K_CMD_CHECK +
                '}';
    }
}
