/*
 * Event object wrapping one BleStateStruct of live heart-rate data; getHeartData returns the same
 * reference the constructor received.
 */
package com.obbetix.lotoopico1.event;

import com.obbetix.blemanager.structutil.BleStateStruct;

/**
 * 实时心率数据发送
 */

public class HeartDataEvent {

    private BleStateStruct bleStateStruct;

    public HeartDataEvent(BleStateStruct bleStateStruct){
        this.bleStateStruct = bleStateStruct;
    }

    public BleStateStruct getHeartData(){
        return bleStateStruct;
    }

}
