/*
 * Shows one list of songs, built from the mode, title and song list that newInstance stores in the
 * fragment arguments. Tapping a song or "play all" works out a folder id, a folder position and a
 * song index for the current mode, then calls MainActivity.clickPlaylist. For most modes this
 * needs lookups in the song and folder tables. In the liked-songs mode, creating the view also
 * packs the list into a PlaylistStruct and sends it through writeLikemedia. Like toggles from the
 * adapter update memory, the table and the server calls, then post a UserLikeEvent.
 */
package com.obbetix.lotoopico1.mainactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.blemanager.cmdenum.FileMediaEnum;
import com.obbetix.blemanager.structutil.BleStateStruct;
import com.obbetix.blemanager.structutil.PlaylistItemStruct;
import com.obbetix.blemanager.structutil.PlaylistStruct;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.FolderInfoBean;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.db.FolderInfoTable;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.enums.PlayTypeEnum;
import com.obbetix.lotoopico1.event.UserLikeEvent;
import com.obbetix.lotoopico1.mainactivity.adapter.SongListAdapter;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName SongListFragment
 * @Description 歌曲列表碎片
 */

public class SongListFragment extends BaseFragment implements View.OnClickListener, SongListAdapter.OnClickListener {

    /**
     * mode picks the branch in both click handlers. folderid and dbpos are set just before each
     * clickPlaylist call that needs them.
     */
    int folderid, mode;
    short dbpos;
    String title;
    ArrayList<SongInfoBean> songInfoList;

    Activity activity;
    Context context;

    View activity_songlist;
    ImageButton topbar_left, topbar_right;
    TextView topbar_title;
    ListView lv_songlist_songlist;
    View view_songlist_playall;

    SongListAdapter songListAdapter;

    ToastUtil mToastUtil;


    /**
     * The keys "mode", "title" and "list" must match those read in getData. The list travels as a
     * Serializable.
     */
    public static SongListFragment newInstance(int mode, String title, ArrayList<SongInfoBean> list) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("title", title);
        args.putSerializable("list", list);
        SongListFragment fragment = new SongListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_songlist = inflater.inflate(R.layout.activity_songlist, container, false);
        context = getActivity();
        activity = getActivity();
        findViewById();
        getData();
        InitData();
        return activity_songlist;
    }

    private void findViewById() {

        topbar_left = activity_songlist.findViewById(R.id.topbar_left);
        topbar_right = activity_songlist.findViewById(R.id.topbar_right);
        topbar_title = activity_songlist.findViewById(R.id.topbar_title);

        view_songlist_playall = activity_songlist.findViewById(R.id.view_songlist_playall);

        topbar_left.setOnClickListener(this);
        view_songlist_playall.setOnClickListener(this);

        lv_songlist_songlist = activity_songlist.findViewById(R.id.lv_songlist_songlist);
    }

    private void getData() {
        // This assumes the arguments were set through newInstance. A missing list becomes an empty
        // one, so the later size checks and the adapter always get a list.
        Bundle data = getArguments();
        mode = data.getInt("mode");
        title = data.getString("title");
        songInfoList = (ArrayList<SongInfoBean>) data.getSerializable("list");
        if (songInfoList == null) {
            songInfoList = new ArrayList<>();
        }
    }

    private void InitData() {
        mToastUtil = new ToastUtil(context);
        topbar_title.requestFocus();
        topbar_title.setText(title);

        //adapter设置
        songListAdapter = new SongListAdapter(context, songInfoList);
        lv_songlist_songlist.setAdapter(songListAdapter);
        songListAdapter.setOnClickListener(this);
        lv_songlist_songlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // An issupport value of 1 stops the tap with a toast, and nothing is sent to
                    // MainActivity.
                    if (songInfoList.get(position).getIssupport() == 1) {
                        //当前歌曲不支持
                        mToastUtil.show("Un Support");
                        return;
                    }
                    switch (mode) {
                        // History and liked lists pass the tapped position as the song index, with
                        // folder id 0 and folder position 0.
                        case PlayTypeEnum.historyList:
                            ((MainActivity) activity).clickPlaylist(PlayTypeEnum.historyList, 0, (short) 0, (short) position);
                            break;

                        case PlayTypeEnum.likeList:
                            ((MainActivity) activity).clickPlaylist(PlayTypeEnum.likeList, 0, (short) 0, (short) position);
                            break;

                        case PlayTypeEnum.allList:
                            // In the all-songs list the tapped position does not match the song's
                            // place in its folder. The song's folder is looked up, and that
                            // folder's songs are searched for the same dbid. For example, if the
                            // tapped song is the third song in its folder, bsSongPos becomes 2.
                            SongInfoTable songInfoTable1 = new SongInfoTable(context);
                            SongInfoBean songInfoBean1 = songInfoTable1.getSongDetailById(songInfoList.get(position).getDbid());
                            ArrayList<SongInfoBean> list = songInfoTable1.getSongListByFolderId(songInfoBean1.getFolderid());
                            FolderInfoTable folderInfoTable1 = new FolderInfoTable(context);
                            FolderInfoBean folderInfoBean1 = folderInfoTable1.getFolderDetailByfolderId(songInfoBean1.getFolderid());
                            folderid = folderInfoBean1.getDbid();
                            dbpos = folderInfoBean1.getDbpos();
                            int bsSongPos = 0;
                            // If no song in the folder has the same dbid, bsSongPos stays 0, which
                            // is the folder's first song.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getDbid() == songInfoBean1.getDbid()) {
                                    bsSongPos = i;
                                    break;
                                }
                            }
                            songInfoTable1.close();
                            folderInfoTable1.close();
                            ((MainActivity) activity).clickPlaylist(PlayTypeEnum.allList, folderid, dbpos, (short) bsSongPos);
                            break;

                        default:
                            // For every other mode the shown list is taken to be one folder, so
                            // the tapped position is passed directly. The folder's id and position
                            // come from the song's folderid.
                            SongInfoTable songInfoTable = new SongInfoTable(context);
                            SongInfoBean songInfoBean = songInfoTable.getSongDetailById(songInfoList.get(position).getDbid());
                            FolderInfoTable folderInfoTable = new FolderInfoTable(context);
                            FolderInfoBean folderInfoBean = folderInfoTable.getFolderDetailByfolderId(songInfoBean.getFolderid());
                            folderid = folderInfoBean.getDbid();
                            dbpos = folderInfoBean.getDbpos();
                            songInfoTable.close();
                            folderInfoTable.close();
                            ((MainActivity) activity).clickPlaylist(mode, folderid, dbpos, (short) position);
                            break;
                    }
                } catch (Exception e) {
                }

            }
        });

        // Each time the view is created in liked mode with at least one song, the whole list is
        // sent to the device as a playlist. Every item takes 8 bytes at offset i * 8. For example,
        // 3 songs give 24 bytes, with the third item at bytes 16 to 23.
        if (mode == PlayTypeEnum.likeList) {
            if (songInfoList != null && songInfoList.size() > 0) {
                PlaylistStruct playlist = new PlaylistStruct();
                FileMediaEnum type = new FileMediaEnum();
                playlist.setList_dbid(type.getDEVICE_OBJECTID_USERLIKE_MEDIA_ID());
                playlist.setItem_num(songInfoList.size());
                byte[] data = new byte[songInfoList.size() * 8];
                for (int i = 0; i < songInfoList.size(); i++) {
                    SongInfoBean songInfoBean = songInfoList.get(i);
                    PlaylistItemStruct playlistItemStruct = new PlaylistItemStruct();
                    playlistItemStruct.setDbid(songInfoBean.getDbid());
                    playlistItemStruct.setDbpos(songInfoBean.getDbpos());
                    System.arraycopy(playlistItemStruct.getwritePara(), 0, data, i * 8, 8);
                }
                playlist.setListItem(data);
                ((MainActivity) activity).writeLikemedia(playlist);
            }
        }
    }

    protected void setData(BleStateStruct bleState, SongInfoBean songInfoBean) {
        if (songInfoBean != null && songListAdapter != null) {
            // The adapter stores the playing song's dbid as its marker. It is redrawn only when
            // that dbid changes, so repeated updates for the same song cause no redraw.
            if (songListAdapter.getPosition() != songInfoBean.getDbid()) {
                songListAdapter.changePosition(songInfoBean.getDbid());
                songListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                activity.onBackPressed();
                break;

            case R.id.view_songlist_playall:
                // An empty list only shows a toast. Otherwise each mode starts at song index 0.
                if (songInfoList != null && songInfoList.size() > 0) {
                    switch (mode) {
                        case PlayTypeEnum.historyList:
                            ((MainActivity) activity).clickPlaylist(PlayTypeEnum.historyList, 0, (short) 0, (short) 0);
                            break;

                        case PlayTypeEnum.likeList:
                            ((MainActivity) activity).clickPlaylist(PlayTypeEnum.likeList, 0, (short) 0, (short) 0);
                            break;

                        // Uses the folder of the first shown song and starts that folder at index
                        // 0, which is not necessarily the first shown song.
                        case PlayTypeEnum.allList:
                            SongInfoTable songInfoTable1 = new SongInfoTable(context);
                            SongInfoBean songInfoBean1 = songInfoTable1.getSongDetailById(songInfoList.get(0).getDbid());
                            FolderInfoTable folderInfoTable1 = new FolderInfoTable(context);
                            FolderInfoBean folderInfoBean1 = folderInfoTable1.getFolderDetailByfolderId(songInfoBean1.getFolderid());
                            folderid = folderInfoBean1.getDbid();
                            dbpos = folderInfoBean1.getDbpos();
                            songInfoTable1.close();
                            folderInfoTable1.close();
                            ((MainActivity) activity).clickPlaylist(PlayTypeEnum.allList, folderid, dbpos, (short) 0);
                            break;

                        default:
                            SongInfoTable songInfoTable = new SongInfoTable(context);
                            SongInfoBean songInfoBean = songInfoTable.getSongDetailById(songInfoList.get(0).getDbid());
                            FolderInfoTable folderInfoTable = new FolderInfoTable(context);
                            FolderInfoBean folderInfoBean = folderInfoTable.getFolderDetailByfolderId(songInfoBean.getFolderid());
                            folderid = folderInfoBean.getDbid();
                            dbpos = folderInfoBean.getDbpos();
                            songInfoTable.close();
                            folderInfoTable.close();
                            ((MainActivity) activity).clickPlaylist(mode, folderid, dbpos, (short) 0);
                            break;

                    }
                } else {
                    mToastUtil.show(context.getString(R.string.tv_nosong));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(int pos) {
        // Toggles the like flag: 1 becomes 0 with an unlike call, and 0 becomes 1 with a like
        // call. Any other value is written back as it was, and no server call is made.
        int islike = songInfoList.get(pos).getIslike();
        int dbid = songInfoList.get(pos).getDbid();
        String serverId = songInfoList.get(pos).getServerId();
        int like = islike;
        if (islike == 1) {
            like = 0;
            ((MainActivity) activity).getUnlikeSongUrl("" + serverId);
        } else if (islike == 0) {
            like = 1;
            ((MainActivity) activity).getLikeSongUrl("" + serverId);
        }

        // The row's bean, the table and the adapter are all updated before the UserLikeEvent is
        // posted, so listeners that reload see the new value.
        songInfoList.get(pos).setIslike(like);
        SongInfoTable songInfoTable = new SongInfoTable(context);
        songInfoTable.updateisLikeByDbid(dbid, like);
        songInfoTable.close();
        songListAdapter.notifyDataSetChanged();

        EventBus.getDefault().post(new UserLikeEvent(true));

    }

}
