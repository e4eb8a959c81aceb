/*
 * Event object carrying a single connected flag, fixed at construction and read back by
 * getConnected.
 */
package com.obbetix.lotoopico1.event;

/**
 * 设备连接事件发送
 */
public class DeviceConnectionEvent {

    private boolean connected;

    public DeviceConnectionEvent(boolean connected){
        this.connected = connected;
    }

    public boolean getConnected(){
        return connected;
    }
}
