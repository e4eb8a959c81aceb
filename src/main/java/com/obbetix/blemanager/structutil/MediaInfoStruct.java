/*
 * Holds a media information record (sample rate, total time, bpm, channel, bit, play count,
 * bitrate) and rebuilds it from raw bytes. addAllParameter lists the fields as boxed values in the
 * order of the struct comment. getStructBean passes that list and the byte array to
 * ParseData.getData, then reads the results back by index, so the list order and the indices must
 * stay in step.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

public class MediaInfoStruct extends StructAbstract {


    @Override
    public String toString() {
        return "MediaInfoStruct{" +
                "samplerate=" + samplerate +
                ", totaltime=" + totaltime +
                ", bpm=" + bpm +
                ", channel=" + channel +
                ", bit=" + bit +
                ", play_count=" + play_count +
                ", bitrate=" + bitrate +
                '}';
    }

    /**
     * uint32_t samplerate;
     * uint32_t totaltime;
     * uint16_t bpm;
     * uint8_t channel;
     * uint8_t bit;
     * uint_32 play_count;
     * uint_32 bitrate;
     */
    int samplerate;
    int totaltime;
    short bpm;
    byte channel;
    byte bit;
    int play_count;
    int bitrate;

    public int getSamplerate() {
        return samplerate;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public int getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(int totaltime) {
        this.totaltime = totaltime;
    }

    public short getBpm() {
        return bpm;
    }

    public void setBpm(short bpm) {
        this.bpm = bpm;
    }

    public byte getChannel() {
        return channel;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public byte getBit() {
        return bit;
    }

    public void setBit(byte bit) {
        this.bit = bit;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    @Override
    public List addAllParameter() {
        // The order here sets the indices read in getStructBean: index 0 is samplerate and index 6
        // is bitrate.
        List list = new ArrayList();
        list.add(samplerate);
        list.add(totaltime);
        list.add(bpm);
        list.add(channel);
        list.add(bit);
        list.add(play_count);
        list.add(bitrate);

        return list;
    }


    @Override
    public MediaInfoStruct getStructBean(byte[] datas) {
        MediaInfoStruct bean = new MediaInfoStruct();
        // The template is built from this instance's fields, but the results go into a fresh bean,
        // so this object is left unchanged.
        List paraArray = addAllParameter();
        List data = new ParseData().getData(paraArray, datas);
        // Each value passes through its text form, so an element whose string is not a decimal
        // within the target type's range makes parseInt, parseShort or parseByte throw
        // NumberFormatException, and no bean is returned. For channel and bit that range is
        // -128..127.
        bean.setSamplerate(Integer.parseInt("" + data.get(0)));
        bean.setTotaltime(Integer.parseInt("" + data.get(1)));
        bean.setBpm(Short.parseShort("" + data.get(2)));
        bean.setChannel(Byte.parseByte("" + data.get(3)));
        bean.setBit(Byte.parseByte("" + data.get(4)));
        bean.setPlay_count(Integer.parseInt("" + data.get(5)));
        bean.setBitrate(Integer.parseInt("" + data.get(6)));
        return bean;
    }
}
