package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 8-byte totals block of a sport record (data of the step/time tag): step at 0, time at 4.
 */
public class SportTotalStepTimeStruct extends StructAbstract {
    int step;//总步数
    int time;//总时长

    public SportTotalStepTimeStruct() {
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SportTotalStepTimeStruct{" +
                "step=" + step +
                ", time=" + time +
                '}';
    }

    /**
     * Order step, time must match indexes 0 and 1 read in getStructBean.
     */
    @Override
    public List addAllParameter() {
        List list = new ArrayList();
        list.add(step);
        list.add(time);
        return list;
    }

    @Override
    public SportTotalStepTimeStruct getStructBean(byte[] datas) {
        SportTotalStepTimeStruct bean = new SportTotalStepTimeStruct();
        List data = new ParseData().getData(addAllParameter(), datas);
        bean.setStep((int) Long.parseLong("" + data.get(0)));
        bean.setTime((int) Long.parseLong("" + data.get(1)));
        return bean;
    }
}
