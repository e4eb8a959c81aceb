package com.obbetix.lotoopico1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One sport session as SportRecordTable stores it and SetSportRecord sends it. tracks is the raw
 * device record, gzipped and Base64 encoded. Records sort by startTime, oldest first.
 */
public class SportRecordBean implements Serializable, Comparable<SportRecordBean> {

    private long startTime;
    private long endTime;
    private float trackRatio;
    private String tracks;
    private int duration;
    private int totalStep;
    private float totalDistance;
    private float totalCalorie;
    private List<SongListBean> songs;

    @Override
    public int compareTo(SportRecordBean other) {
        return Long.compare(startTime, other.startTime);
    }

    /**
     * A song played during the session; time is the seconds played, as text.
     */
    public static class SongListBean implements Serializable {
        private String name;
        private String picoSongId;
        private String time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPicoSongId(String picoSongId) {
            this.picoSongId = picoSongId;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getTrackRatio() {
        return trackRatio;
    }

    public void setTrackRatio(float trackRatio) {
        this.trackRatio = trackRatio;
    }

    public String getTracks() {
        return tracks;
    }

    public void setTracks(String tracks) {
        this.tracks = tracks;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public float getTotalCalorie() {
        return totalCalorie;
    }

    public void setTotalCalorie(float totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public List<SongListBean> getSongs() {
        return songs;
    }

    public void setSongs(List<SongListBean> songs) {
        this.songs = songs;
    }
}
