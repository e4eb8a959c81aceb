/*
 * Carries a player-state snapshot (work and play modes, volume, tempo, current song, times and
 * error state) decoded from BLE bytes. addAllParameter gives ParseData.getData a template of the
 * current field values in wire order, and getStructBean reads the parsed list back by the same
 * indexes into a new instance. The fields mix byte, short, char, int and byte-array types. Each
 * index in getStructBean must use the parser that matches the type at that position in the
 * template.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleStateStruct extends StructAbstract{
	byte workmode;//工作模式
	byte playmode;//播放模式
	byte playstate;//播放状态
	byte single_lock;
	short hp_volnum;//播放音量
	/**
	 * Declared as char, which Java treats as an unsigned 16-bit value from 0 to 65535, unlike the
	 * signed short fields around it.
	 */
	char bpm;//播放节奏
	byte [] song_item=new byte[8];//播放歌曲
	int playing_time;//当前播放时间
	int total_time;//歌曲总时长
	int playinglist_id;//播放列表id
	short play_error_state;//播放错误状态
	short t_len;
	/**
	 * Both arrays keep their default lengths, eight bytes for song_item and one for hd, until a
	 * constructor or setter replaces them.
	 */
	byte [] hd=new byte[1];

	public BleStateStruct() {
		super();
	}

	public BleStateStruct(byte workmode, byte playmode, byte playstate, byte single_lock, short hp_volnum, char bpm, byte[] song_item, int playing_time, int total_time, int playinglist_id, short play_error_state, short t_len, byte[] hd) {
		this.workmode = workmode;
		this.playmode = playmode;
		this.playstate = playstate;
		this.single_lock = single_lock;
		this.hp_volnum = hp_volnum;
		this.bpm = bpm;
		this.song_item = song_item;
		this.playing_time = playing_time;
		this.total_time = total_time;
		this.playinglist_id = playinglist_id;
		this.play_error_state = play_error_state;
		this.t_len = t_len;
		this.hd = hd;
	}

	public byte getWorkmode() {
		return workmode;
	}

	public void setWorkmode(byte workmode) {
		this.workmode = workmode;
	}

	public byte getPlaymode() {
		return playmode;
	}

	public void setPlaymode(byte playmode) {
		this.playmode = playmode;
	}

	public byte getPlaystate() {
		return playstate;
	}

	public void setPlaystate(byte playstate) {
		this.playstate = playstate;
	}

	public byte getSingle_lock() {
		return single_lock;
	}

	public void setSingle_lock(byte single_lock) {
		this.single_lock = single_lock;
	}

	public short getHp_volnum() {
		return hp_volnum;
	}

	public void setHp_volnum(short hp_volnum) {
		this.hp_volnum = hp_volnum;
	}

	public char getBpm() {
		return bpm;
	}

	public void setBpm(char bpm) {
		this.bpm = bpm;
	}

	public byte[] getSong_item() {
		return song_item;
	}

	public void setSong_item(byte[] song_item) {
		this.song_item = song_item;
	}

	public int getPlaying_time() {
		return playing_time;
	}

	public void setPlaying_time(int playing_time) {
		this.playing_time = playing_time;
	}

	public int getTotal_time() {
		return total_time;
	}

	public void setTotal_time(int total_time) {
		this.total_time = total_time;
	}

	public int getPlayinglist_id() {
		return playinglist_id;
	}

	public void setPlayinglist_id(int playinglist_id) {
		this.playinglist_id = playinglist_id;
	}

	public short getPlay_error_state() {
		return play_error_state;
	}

	public void setPlay_error_state(short play_error_state) {
		this.play_error_state = play_error_state;
	}

	public short getT_len() {
		return t_len;
	}

	public void setT_len(short t_len) {
		this.t_len = t_len;
	}

	public byte[] getHd() {
		return hd;
	}

	public void setHd(byte[] hd) {
		this.hd = hd;
	}

	@Override
	public String toString() {
		return "BleStateStruct{" +
				"workmode=" + workmode +
				", playmode=" + playmode +
				", playstate=" + playstate +
				", single_lock=" + single_lock +
				", hp_volnum=" + hp_volnum +
				", bpm=" + bpm +
				", song_item=" + Arrays.toString(song_item) +
				", playing_time=" + playing_time +
				", total_time=" + total_time +
				", playinglist_id=" + playinglist_id +
				", play_error_state=" + play_error_state +
				", t_len=" + t_len +
				", hd=" + Arrays.toString(hd) +
				'}';
	}

	@Override
	public List addAllParameter() {
		List<Object> listpd=new ArrayList<>();
		listpd.add(workmode);
		listpd.add(playmode);
		listpd.add(playstate);
		listpd.add(single_lock);
		listpd.add(hp_volnum);
		// bpm is boxed as a Character rather than a number, so ParseData receives a char-typed
		// entry at index 5.
		listpd.add(bpm);
		listpd.add(song_item);
		listpd.add(playing_time);
		listpd.add(total_time);
		listpd.add(playinglist_id);
		listpd.add(play_error_state);
		listpd.add(t_len);
		listpd.add(hd);

		
		return  listpd;
	}

	@Override
	public BleStateStruct getStructBean(byte[] datas) {
		BleStateStruct bleStateStruct=new BleStateStruct();
		List<Object> data=new ParseData().getData(addAllParameter(), datas);
		bleStateStruct.setWorkmode(Byte.parseByte(data.get(0)+""));
		bleStateStruct.setPlaymode(Byte.parseByte(data.get(1)+""));
		bleStateStruct.setPlaystate(Byte.parseByte(data.get(2)+""));
		bleStateStruct.setSingle_lock(Byte.parseByte(data.get(3)+""));
		bleStateStruct.setHp_volnum(Short.parseShort(data.get(4)+""));
		// bpm is read as decimal int text and narrowed to char, which keeps only the low 16 bits,
		// so 65537 becomes 1. Any failure here, including a missing entry, is swallowed: bpm stays
		// at its default of zero and parsing moves on to the next field.
		try {
			bleStateStruct.setBpm((char)Integer.parseInt(data.get(5)+""));
		}catch (Exception e){}
		// song_item and hd are rebuilt from each element's text form by StringtoByteArray.
		bleStateStruct.setSong_item(new ParseData().StringtoByteArray(data.get(6)+""));
		bleStateStruct.setPlaying_time(Integer.parseInt(data.get(7)+""));
		bleStateStruct.setTotal_time(Integer.parseInt(data.get(8)+""));
		bleStateStruct.setPlayinglist_id(Integer.parseInt(data.get(9)+""));
		bleStateStruct.setPlay_error_state(Short.parseShort(data.get(10)+""));
		bleStateStruct.setT_len(Short.parseShort(data.get(11)+""));
		bleStateStruct.setHd(new ParseData().StringtoByteArray(data.get(12)+""));
		return bleStateStruct;
	}

}
