package com.obbetix.blemanager.cmdenum;

/**
 * Holds device status flags as per-instance fields with getters and setters, each flag a single
 * distinct bit from 0x01 to 0x200. Because no two flags share a bit, several can be combined with
 * OR and each one tested with AND.
 */
public class DeviceStateEnum {
    /**
     * The seven flags up to 0x40 are bytes; for example, standby plus charging is 0x01 | 0x04 =
     * 0x05, and 0x05 & 0x04 is nonzero, so charging is detected.
     */
    byte DEVICE_STATE_STATICS = 0x01;//待机
    byte DEVICE_STATE_TRANSMITING = 0x02;//传输中
    byte DEVICE_STATE_CHARGING = 0x04;//充电
    byte DEVICE_STATE_RUNNING = 0x08;//运行中
    byte DEVICE_STATE_WRITTING = 0x10;//存储写入中
    byte DEVICE_STATE_BIND = 0x20;//设备BIND
    byte DEVICE_STATE_AUTHORIZED = 0x40;//授权
    /**
     * 0x80 is 128, above the byte maximum of 127, so this flag and the later ones are declared
     * short.
     */
    short DEVICE_STATE_USB_CONNETING = 0x80;//USB正在连接手机
    /**
     * 0x100 and 0x200 use bits 8 and 9, beyond one byte, so a combined value that includes them
     * needs at least two bytes; for example, low power with running is 0x108.
     */
    short DEVICE_STATE_LOW_POWER = 0x100;//低电报警
    short DEVICE_STATE_RT_PROCESS = 0x200;//效果处理中

    /**
     * In integer arithmetic, the byte getters widen with sign extension; all defaults here are
     * positive, so the widened value equals the flag, but a setter given (byte) 0x80 would make it
     * widen to -128 and set every high bit.
     */
    public byte getDEVICE_STATE_STATICS() {
        return DEVICE_STATE_STATICS;
    }

    public void setDEVICE_STATE_STATICS(byte DEVICE_STATE_STATICS) {
        this.DEVICE_STATE_STATICS = DEVICE_STATE_STATICS;
    }

    public byte getDEVICE_STATE_TRANSMITING() {
        return DEVICE_STATE_TRANSMITING;
    }

    public void setDEVICE_STATE_TRANSMITING(byte DEVICE_STATE_TRANSMITING) {
        this.DEVICE_STATE_TRANSMITING = DEVICE_STATE_TRANSMITING;
    }

    public byte getDEVICE_STATE_CHARGING() {
        return DEVICE_STATE_CHARGING;
    }

    public void setDEVICE_STATE_CHARGING(byte DEVICE_STATE_CHARGING) {
        this.DEVICE_STATE_CHARGING = DEVICE_STATE_CHARGING;
    }

    public byte getDEVICE_STATE_RUNNING() {
        return DEVICE_STATE_RUNNING;
    }

    public void setDEVICE_STATE_RUNNING(byte DEVICE_STATE_RUNNING) {
        this.DEVICE_STATE_RUNNING = DEVICE_STATE_RUNNING;
    }

    public byte getDEVICE_STATE_WRITTING() {
        return DEVICE_STATE_WRITTING;
    }

    public void setDEVICE_STATE_WRITTING(byte DEVICE_STATE_WRITTING) {
        this.DEVICE_STATE_WRITTING = DEVICE_STATE_WRITTING;
    }

    public byte getDEVICE_STATE_BIND() {
        return DEVICE_STATE_BIND;
    }

    public void setDEVICE_STATE_BIND(byte DEVICE_STATE_BIND) {
        this.DEVICE_STATE_BIND = DEVICE_STATE_BIND;
    }

    public byte getDEVICE_STATE_AUTHORIZED() {
        return DEVICE_STATE_AUTHORIZED;
    }

    public void setDEVICE_STATE_AUTHORIZED(byte DEVICE_STATE_AUTHORIZED) {
        this.DEVICE_STATE_AUTHORIZED = DEVICE_STATE_AUTHORIZED;
    }

    /**
     * This getter and the two below return short, so when these flags are combined with the byte
     * flags, the result is an int holding up to ten bits.
     */
    public short getDEVICE_STATE_USB_CONNETING() {
        return DEVICE_STATE_USB_CONNETING;
    }

    public void setDEVICE_STATE_USB_CONNETING(short DEVICE_STATE_USB_CONNETING) {
        this.DEVICE_STATE_USB_CONNETING = DEVICE_STATE_USB_CONNETING;
    }

    public short getDEVICE_STATE_LOW_POWER() {
        return DEVICE_STATE_LOW_POWER;
    }

    public void setDEVICE_STATE_LOW_POWER(short DEVICE_STATE_LOW_POWER) {
        this.DEVICE_STATE_LOW_POWER = DEVICE_STATE_LOW_POWER;
    }

    public short getDEVICE_STATE_RT_PROCESS() {
        return DEVICE_STATE_RT_PROCESS;
    }

    public void setDEVICE_STATE_RT_PROCESS(short DEVICE_STATE_RT_PROCESS) {
        this.DEVICE_STATE_RT_PROCESS = DEVICE_STATE_RT_PROCESS;
    }
}
