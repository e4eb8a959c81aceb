/*
 * Checks JsonParseUtil in both directions. getBeanByJson fills nested bean fields from envelopes
 * with Result, Message and Data keys, and a list written by getJsonByBean is read back field for
 * field by getListByJson.
 */
package com.obbetix.lotoopico1.util.httputil;

import static org.junit.Assert.*;

import com.obbetix.lotoopico1.bean.InitHistoryBean;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.bean.UploadSongBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The beans read from the server's envelopes, and the song list as SportRecordTable stores it. */
public class JsonParseUtilTest {

    @Test
    public void envelopesFillTheBeans() {
        // Here Data is an object holding a devices array, while in the upload envelope below Data
        // is itself an array. The bean class passed in decides which shape is read.
        InitHistoryBean history = JsonParseUtil.getBeanByJson("{\"Result\":200,\"Message\":\"\",\"Data\":{\"devices\":"
                + "[{\"name\":\"P3K-1\",\"macIdofAndroid\":\"1099157341461\",\"macId\":\"7090293070591\"}]}}", InitHistoryBean.class);
        assertEquals(200, history.getResult());
        // The id is quoted in the JSON, so it is compared as a String.
        assertEquals("1099157341461", history.getData().getDevices().get(0).getMacIdofAndroid());

        UploadSongBean upload = JsonParseUtil.getBeanByJson("{\"Result\":200,\"Message\":\"\",\"Data\":"
                + "[{\"picoSongName\":\"a.mp3\",\"picoSongId\":\"17\"}]}", UploadSongBean.class);
        assertEquals("17", upload.getData().get(0).getPicoSongId());
    }

    @Test
    public void songListRoundTrip() {
        // A one-element list is enough to show that the name and time fields survive the round
        // trip.
        SportRecordBean.SongListBean song = new SportRecordBean.SongListBean();
        song.setName("a.mp3");
        song.setTime("42");
        List<SportRecordBean.SongListBean> songs = new ArrayList<>();
        songs.add(song);
        List<SportRecordBean.SongListBean> back = JsonParseUtil.getListByJson(JsonParseUtil.getJsonByBean(songs),
                SportRecordBean.SongListBean.class);
        assertEquals("a.mp3", back.get(0).getName());
        assertEquals("42", back.get(0).getTime());
    }
}
