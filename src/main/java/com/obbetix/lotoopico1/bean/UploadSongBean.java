package com.obbetix.lotoopico1.bean;

import java.util.List;

/**
 * The UploadSong answer: one server id per uploaded song name.
 */
public class UploadSongBean {

    private int Result;
    private List<DataBean> Data;

    public static class DataBean {
        private String picoSongName;
        private String picoSongId;

        public String getPicoSongName() {
            return picoSongName;
        }

        public String getPicoSongId() {
            return picoSongId;
        }
    }

    public int getResult() {
        return Result;
    }

    public List<DataBean> getData() {
        return Data;
    }
}
