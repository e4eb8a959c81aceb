/*
 * Holds five int settings and either serializes them for a BLE write or decodes them from received
 * bytes. getwritePara packs all five into a 20-byte buffer, and getinnerwritePara packs only the
 * first two into 8 bytes. Each field goes into a 4-byte slot produced by ByteUtil.intToByte. For
 * reading, addAllParameter gives ParseData.getData the five values in slot order, and
 * getStructBean parses the returned list back by index.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

public class FnAutoVoiceStruct extends StructAbstract {
    int switch_flag;//开关标志位
    int group_flag;//可控组别标志位
    int group_value;//修改组别标志
    int control_num;
    int control;//控制命令
    public FnAutoVoiceStruct() {
        super();
    }
    public int getSwitch_flag() {
        return switch_flag;
    }

    public void setSwitch_flag(int switch_flag) {
        this.switch_flag = switch_flag;
    }

    public int getGroup_flag() {
        return group_flag;
    }

    public void setGroup_flag(int group_flag) {
        this.group_flag = group_flag;
    }

    public int getGroup_value() {
        return group_value;
    }

    public void setGroup_value(int group_value) {
        this.group_value = group_value;
    }

    public int getControl_num() {
        return control_num;
    }

    public void setControl_num(int control_num) {
        this.control_num = control_num;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public FnAutoVoiceStruct(int switch_flag, int group_flag, int group_value, int control_num, int control) {
        this.switch_flag = switch_flag;
        this.group_flag = group_flag;
        this.group_value = group_value;
        this.control_num = control_num;
        this.control = control;
    }

    @Override
    public String toString() {
        return "FnAutoVoiceStruct{" +
                "switch_flag=" + switch_flag +
                ", group_flag=" + group_flag +
                ", group_value=" + group_value +
                ", control_num=" + control_num +
                ", control=" + control +
                '}';
    }

    //此处定义写特性指令
    public byte[] getwritePara(){
        //依次写入五个字段，每个字段占4字节
        byte[] data=new byte[20];
        // Slots sit at offsets 0, 4, 8, 12 and 16, so control_num lands in data[12..15] and
        // control in data[16..19]. This layout assumes intToByte returns four bytes: a longer
        // array would overwrite the next slot or, at offset 16, make arraycopy throw
        // IndexOutOfBoundsException.
        byte[] switch_flagb=ByteUtil.intToByte(getSwitch_flag());
        System.arraycopy(switch_flagb,0,data,0,switch_flagb.length);
        byte[] group_flagb=ByteUtil.intToByte(getGroup_flag());
        System.arraycopy(group_flagb,0,data,4,group_flagb.length);
        byte[] group_valueb=ByteUtil.intToByte(getGroup_value());
        System.arraycopy(group_valueb,0,data,8,group_valueb.length);
        byte[] control_numb=ByteUtil.intToByte(getControl_num());
        System.arraycopy(control_numb,0,data,12,control_numb.length);
        byte[] controlb=ByteUtil.intToByte(getControl());
        System.arraycopy(controlb,0,data,16,controlb.length);
        return data;
    }

    public byte[] getinnerwritePara(){
        //只写入前两个字段，每个字段占4字节
        byte[] data=new byte[8];
        // The two slots are built the same way as the first two slots of getwritePara, at offsets
        // 0 and 4.
        byte[] switch_flagb=ByteUtil.intToByte(getSwitch_flag());
        System.arraycopy(switch_flagb,0,data,0,switch_flagb.length);
        byte[] group_flagb=ByteUtil.intToByte(getGroup_flag());
        System.arraycopy(group_flagb,0,data,4,group_flagb.length);
        ByteUtil.intToByte(getGroup_value());
        return data;
    }

    @Override
    public List<Integer> addAllParameter() {
        // This order must match both the slot offsets in getwritePara and getStructBean's indexes
        // 0 to 4.
        List<Integer> listpd=new ArrayList<>();
        listpd.add(switch_flag);
        listpd.add(group_flag);
        listpd.add(group_value);
        listpd.add(control_num);
        listpd.add(control);
        return  listpd;
    }
    @Override
    public FnAutoVoiceStruct getStructBean(byte[] datas) {
        FnAutoVoiceStruct fnAutoVoiceStruct=new FnAutoVoiceStruct();
        List<Object> data=new ParseData().getData(addAllParameter(), datas);
        fnAutoVoiceStruct.setSwitch_flag(Integer.parseInt(data.get(0)+""));
        fnAutoVoiceStruct.setGroup_flag(Integer.parseInt(data.get(1)+""));
        fnAutoVoiceStruct.setGroup_value(Integer.parseInt(data.get(2)+""));
        fnAutoVoiceStruct.setControl_num(Integer.parseInt(data.get(3)+""));
        fnAutoVoiceStruct.setControl(Integer.parseInt(data.get(4)+""));
        return fnAutoVoiceStruct;
    }

}
