/*
 * Runs the device settings screen inside MainActivity, which offers three actions: syncing sport
 * history from the connected device, pushing media to it, and unbinding it. History sync is a
 * chain of Bluetooth callbacks through activity.interfaceUrl. It asks for the record count, reads
 * the records one by one into SportRecordBean objects, stores them in SportRecordTable, posts each
 * one to the server and then clears the device history. Unbinding sends an authorize-and-unbind
 * exchange over Bluetooth when the device is connected. When it is not, local binding data is
 * cleared after the user confirms. The heartbeat is stopped before Bluetooth exchanges, and the
 * progress dialog, counters and record list are fields shared across the asynchronous callbacks.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbetix.blemanager.cmd.WriteCmd;
import com.obbetix.blemanager.cmdenum.SportHistoryEnum;
import com.obbetix.blemanager.devicemanager.BleBridgeManager;
import com.obbetix.blemanager.structutil.SportHistoryBean;
import com.obbetix.blemanager.structutil.SportSongBaseStruct;
import com.obbetix.blemanager.structutil.SportTagStruct;
import com.obbetix.blemanager.structutil.SportTotalStepTimeStruct;
import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.LogUtils;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.InitHistoryBean;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.SongInfoTable;
import com.obbetix.lotoopico1.db.SportRecordTable;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.dialog.AlertProgressDialog;
import com.obbetix.lotoopico1.loginactivity.UnBindActivity;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.httputil.GzipUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.viewutil.StateButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields here are written and read by asynchronous Bluetooth and HTTP callbacks rather than within
 * one call, so their values depend on which request finished last.
 */
public class DeviceSetFragment extends BaseFragment implements View.OnClickListener {
	View activity_fnset;
	TextView topbar_title;
	ImageButton topbar_left;
	ImageButton topbar_right;

	StateButton btn_binddevice_synchistory;
	StateButton btn_binddevice_syncmedia;
	StateButton btn_deviceset_unbindpico;

	AlertProgressDialog mAlertProgressDialog;

	RequestHelper mRequestHelper;
	
	Context context;
	
	/**
	 * index is the zero-based record being read and totalleng is the record count the device
	 * reported. readFailed marks that at least one record could not be parsed during the current
	 * sync. getSportHistory resets all three before reading starts.
	 */
	short index;
	int totalleng;
	boolean readFailed;
	
	/**
	 * Loaded once in InitData from the local song table. getBpmMagic matches device song entries
	 * against it by dbid, so songs added later are not matched until onCreateView runs again.
	 */
	ArrayList<SongInfoBean> allSongInfoList;

	/**
	 * Records gathered in the current sync; a new list is created when a sync with at least one
	 * record starts.
	 */
	List<SportRecordBean> sportRecordBeanList;
	/**
	 * Both are overwritten by every getBpmMagic call and read right after it in getSpostDetail to
	 * fill the record being built.
	 */
	List<SportRecordBean.SongListBean> songListBeans;
	
	SportTotalStepTimeStruct sportTotalStepTimeStruct;
	UserInfoBean userInfoBean;//个人信息表
	
	/**
	 * Filled asynchronously by getUserInfo with the first device the server lists. It stays null
	 * until that request succeeds, and UnBinddevice falls back to it when no device address is
	 * stored.
	 */
	InitHistoryBean.DataBean.DevicesBean devicesBean;//设备信息表

	/**
	 * Same object as context, cast to MainActivity; the cast throws if the fragment is hosted by
	 * any other activity.
	 */
	MainActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity_fnset = inflater.inflate(R.layout.activity_deviceset, container, false);
		context = getActivity();
		activity = (MainActivity) getActivity();

		// Order matters here. findViewById must run before InitData, which writes the title view,
		// and InitData must run before getUserInfo, which uses the RequestHelper created there.
		findViewById();
		getData();
		InitData();
		getUserInfo();
		return activity_fnset;
	}

	private void findViewById() {
		btn_binddevice_synchistory = (StateButton) activity_fnset.findViewById(R.id.btn_binddevice_synchistory);
		btn_binddevice_syncmedia = (StateButton) activity_fnset.findViewById(R.id.btn_binddevice_syncmedia);
		btn_deviceset_unbindpico = (StateButton) activity_fnset.findViewById(R.id.btn_deviceset_unbindpico);

		topbar_left = (ImageButton) activity_fnset.findViewById(R.id.topbar_left);
		topbar_right = (ImageButton) activity_fnset.findViewById(R.id.topbar_right);
		topbar_title = (TextView) activity_fnset.findViewById(R.id.topbar_title);

		topbar_left.setOnClickListener(this);

		btn_binddevice_synchistory.setOnClickListener(this);
		btn_binddevice_syncmedia.setOnClickListener(this);
		btn_deviceset_unbindpico.setOnClickListener(this);
	}

	/**
	 * The user info read here supplies the weight, birthday and gender used by getCalorie.
	 */
	private void InitData() {
		topbar_title.setText(getString(R.string.tv_deviceset));
		mRequestHelper = new RequestHelper();
		
		SongInfoTable songInfoTable = new SongInfoTable(context);
		allSongInfoList = songInfoTable.getSongList();
		songInfoTable.close();
		
		UserInfoTable userInfoTable = new UserInfoTable(context);
		userInfoBean = userInfoTable.getUserInfo();
		userInfoTable.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_binddevice_synchistory:
			// The two sync actions return silently when no device is connected. The unbind action
			// is not gated here because unBindDeviceUrl handles the offline case itself.
			if (!activity.getConnectState()) {
			    return;
            }
			getSportHistory();
			break;
		case R.id.btn_binddevice_syncmedia:
			if (!activity.getConnectState()) {
				return;
			}
			// The heartbeat is stopped before the media transfer is handed to the activity and is
			// not restarted by this fragment.
			activity.stopheart();
			activity.updateAllMedia();
			break;
		case R.id.btn_deviceset_unbindpico:
			unBindDeviceUrl();
			break;
		case R.id.topbar_left:
			activity.onBackPressed();
			break;
		default:
			break;
		}
	}

    /**
     * 解绑设备入口
     * 如果蓝牙已连接，通过蓝牙发送解绑指令
     * 如果未连接，提示用户后只清空本地绑定数据
     */
    private void unBindDeviceUrl() {
        // When disconnected, nothing is sent to the device. The user confirms in a dialog and only
        // local binding data is cleared; the negative button just dismisses the dialog.
        if (!MainActivity.isConnected) {
            // 蓝牙未连接，提示用户
            if (activity != null && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.tv_tip)
                        .setMessage(R.string.tv_unbind_offline_clear_tip)
                        .setPositiveButton(R.string.tv_ok, (dialogInterface, i) -> {
                            // 只清空本地数据
                            performUnbindWhenDisconnected();
                        })
                        .setNegativeButton(R.string.tv_quite, null)
                        .show();
            }
            return;
        }
        
        // 蓝牙已连接，通过蓝牙发送解绑指令
        if (mAlertProgressDialog == null || !mAlertProgressDialog.isShowing()) {
            mAlertProgressDialog = new AlertProgressDialog(context);
            mAlertProgressDialog.showAlert();
        }
        
        // Resets the retry counter that authorizeAndUnbind uses to allow a single retry after a 0x06 reply.
        unbindTries = 0;
        authorizeAndUnbind();
    }
    
    /**
     * 断开连接时执行解绑（只清空本地数据）
     */
    private void performUnbindWhenDisconnected() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        // 显示进度
        if (mAlertProgressDialog == null || !mAlertProgressDialog.isShowing()) {
            mAlertProgressDialog = new AlertProgressDialog(context);
            mAlertProgressDialog.showAlert();
        }
        
        // Follows the same steps as the Bluetooth success path: stop the heartbeat, clear binding
        // data, close the bridge and report. It then opens BindDeviceActivity and pops this screen
        // with a fade.
        activity.stopheart();
        activity.clearDeviceBoundLocalData();  // 清空本地绑定数据
        activity.closeBridge(false);
        
        // 关闭进度框并显示成功
        mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindok));
        
        // 跳转到BindDeviceActivity
        Intent intent = new Intent(activity, BindDeviceActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.onBackPressed();
    }

    /**
     * Counts authorizeAndUnbind calls for one unbind attempt; unBindDeviceUrl sets it to 0 before
     * the first call.
     */
    int unbindTries;
    
    /**
     * Each call increments unbindTries, sends the authorize bytes and, on success, sends the
     * unbind command. Trace: the first call sets unbindTries to 1. If the unbind reply has 0x06 at
     * index 1, the method runs again with unbindTries at 2, and that second reply takes the
     * success path whatever its content.
     */
    private void authorizeAndUnbind() {
    	unbindTries++;
    	// clone() gives the callee a new array, so nothing done with authorizeBytes changes the
    	// shared static key array.
    	byte[] authorizeBytes = UnBindActivity.UNBIND_SPECIAL_KEY.clone();
        LogUtils.i("a===3处理--" + ByteUtil.byte2HexStr(authorizeBytes));
        if (MainActivity.isConnected){
			activity.stopheart();
		}
        activity.interfaceUrl.deviceAuthorize(authorizeBytes, new BleBridgeManager.RequestDataCallBack() {
			@Override
			public void RequestSuccess(byte[] data) {
			    activity.interfaceUrl.deviceUnBind(new BleBridgeManager.RequestDataCallBack() {
					@Override
					public void RequestSuccess(byte[] data) {
						// 首次返回0x06时重试一次
						if(unbindTries < 2 && data[1] == 0x06){
							authorizeAndUnbind();
							return;
						}
						// Checked before clearing data, so no activity is started from a host that
						// is finishing.
						if (activity == null || activity.isFinishing()) {
							return;
						}
						activity.clearDeviceBoundLocalData();  // 清空本地绑定数据
						activity.closeBridge(false);
						mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindok));
						Intent intent = new Intent(activity, BindDeviceActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						activity.onBackPressed();
					}

					@Override
					public void RequestError() {
						if (isAdded()) {
							mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindfail));
						}
					}
				});
			}

			@Override
			public void RequestError() {
				if (activity.isFinishing()) {
					return;
				}
				mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindfail));
			}
		});
	}

    /**
     * 解绑设备
     */
    public void UnBinddevice() {
        // The dialog may already exist from the unbind tap; its text is replaced rather than a
        // second dialog being opened.
        if (mAlertProgressDialog != null) {
            mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_loading));
        } else {
            mAlertProgressDialog = new AlertProgressDialog(context);
            mAlertProgressDialog.showAlert();
            mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_loading));
        }

        String unbindPara = "";
        PreferenceUtil preferenceUtil = new PreferenceUtil();
        // The device id comes from the stored address first, then devicesBean's macIdofAndroid,
        // then its macId, which is sent with a different parameter builder. The literal string
        // "null" counts as absent. The address becomes a decimal string by removing colons and
        // reading the rest as hex: "00:00:00:00:01:0A" gives "00000000010A", which is 266. A
        // non-hex address makes Long.parseLong throw before any request is sent.
        if (!TextUtils.isEmpty(preferenceUtil.getDeviceAdress()) && preferenceUtil.getDeviceAdress().length() > 0) {
            String deviceId = Long.parseLong(preferenceUtil.getDeviceAdress().replace(":", ""), 16) + "";
            unbindPara = UrlInterfaceUtil.getunBindDevice(deviceId);
        } else if (devicesBean != null) {
            if (!TextUtils.isEmpty(devicesBean.getMacIdofAndroid()) && !devicesBean.getMacIdofAndroid().equals("null")) {
                unbindPara = UrlInterfaceUtil.getunBindDevice(devicesBean.getMacIdofAndroid());
            } else if (!TextUtils.isEmpty(devicesBean.getMacId()) && !devicesBean.getMacId().equals("null")){
                //根据macId unbind
                unbindPara = UrlInterfaceUtil.getunBindDeviceByMacId(devicesBean.getMacId());
            } else{
                // The stored address is empty here too, so there is no id to unbind by.
                if (isAdded()) {
                    mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindfail));
                }
                return;
            }
        } else {
            if (isAdded()) {
                mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindfail));
            }
            return;
        }
		// Only a result of 200 counts as a server-side unbind. After it, a connected device also
		// gets the Bluetooth unbind command, while for a disconnected one only local data is
		// cleared.
		mRequestHelper.doPost(UrlUtil.Url_unBindDevice,unbindPara,new RequestHelper.RequestManager() {
			@Override
			public void RequestSuccess(String responseText) {
				ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(responseText, ResultDataBean.class);
				if (resultDataBean.getResult() == 200) {
					if (MainActivity.isConnected) {
						activity.stopheart();
						// Unlike authorizeAndUnbind, this path sends no authorize step first and
						// makes no retry on a 0x06 reply.
						activity.interfaceUrl.deviceUnBind(new BleBridgeManager.RequestDataCallBack() {
							@Override
							public void RequestSuccess(byte[] data) {
								if (activity == null || activity.isFinishing()) {
									return;
								}
								activity.clearDeviceBoundLocalData();  // 清空本地绑定数据
								activity.closeBridge(false);
								mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindok));
								Intent intent = new Intent(activity, BindDeviceActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								activity.onBackPressed();
							}

							@Override
							public void RequestError() {
								if (isAdded()) {
									mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindfail));
								}
							}
						});
					} else {
						if (activity == null || activity.isFinishing()) {
							return;
						}
						activity.stopheart();
						activity.clearDeviceBoundLocalData();  // 清空本地绑定数据
						activity.closeBridge(false);
						mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindok));
						Intent intent = new Intent(activity, BindDeviceActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						activity.onBackPressed();
					}
				} else {
					if (isAdded()) {
						mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindfail));
					}
				}
			}

			@Override
			public void RequestTimeout() {
				if (isAdded()) {
					mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindfail));
				}
			}

			@Override
			public void RequestError() {
				if (isAdded()) {
					mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_unbindfail));
				}
			}
		});
    }

	/**
	 * Fetches the user's record from the server to keep the first listed device in devicesBean.
	 * Parse exceptions, timeouts and errors all leave devicesBean unchanged.
	 */
	public void getUserInfo() {
		String Url_GetUserInfo = UrlInterfaceUtil.getUserInfoUrl();
		
		mRequestHelper.doGet(Url_GetUserInfo, new RequestHelper.RequestManager() {
			@Override
			public void RequestSuccess(String responseText) {
				try {
					InitHistoryBean initHistoryBean = JsonParseUtil.getBeanByJson(responseText,
								InitHistoryBean.class);
					if (initHistoryBean.getResult() == 200) {
						
						InitHistoryBean.DataBean dataBean = initHistoryBean.getData();
						List<InitHistoryBean.DataBean.DevicesBean> devicesBeanList = dataBean.getDevices();
						if (devicesBeanList!=null&&devicesBeanList.size()>0)
						devicesBean = devicesBeanList.get(0);
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void RequestTimeout() {
				
			}
			
			@Override
			public void RequestError() {
				
			}
		});
	}

	/**
	 * Starts a history sync: a fresh progress dialog, the heartbeat stopped, then the device is
	 * asked how many records it holds. getLen() of the reply is taken as that count.
	 */
	private void getSportHistory() {
		mAlertProgressDialog = new AlertProgressDialog(context);
		mAlertProgressDialog.showAlert();
		mAlertProgressDialog.setNotifyInfo(getString(R.string.tv_loading));
		activity.stopheart();
        activity.interfaceUrl.checkSportHistory(new BleBridgeManager.RequestDataCallBack() {

            @Override
            public void RequestSuccess(byte[] data) {
                WriteCmd writeCmd = new WriteCmd().getStructBean(data);
                TagShow("sportHistory " + writeCmd);
                totalleng = writeCmd.getLen();
                // A count of zero ends the sync here with the no-history message and restarts the
                // heartbeat; the device history is not cleaned.
                if (totalleng > 0) {
                    sportRecordBeanList = new ArrayList<>();
                    index = 0;
                    readFailed = false;
                    checkSingleSportHistory();

                } else {
                    if (isAdded()) {
                        mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_nosporthistory));
                    }
                    activity.startheart();
                }
            }

            @Override
            public void RequestError() {
                TagShow("sportHistory " + "获取失败");
                syncFailed();
            }
        });
    }

    /**
     * First step per record: selects the record at index on the device, then updates the progress
     * text and reads the detail. For example, index 0 of 5 records shows "1/5".
     */
    private void checkSingleSportHistory() {
        TagShow("sportSingle " + index);
        activity.interfaceUrl.checkSingleSportHistory(index, new BleBridgeManager.RequestDataCallBack() {

            @Override
            public void RequestSuccess(byte[] data) {
                mAlertProgressDialog.setNotifyInfo((index + 1) + "/" + totalleng);
                TagShow("sportSingle " + index);
                getSpostDetail();
            }

            @Override
            public void RequestError() {
                TagShow("sportSingle " + "获取失败");
                syncFailed();
            }
        });
    }

    /**
     * Second step per record: reads the record at index and converts it to a SportRecordBean. It
     * then advances index and either loops back to checkSingleSportHistory or finishes the sync.
     */
    private void getSpostDetail() {
        TagShow("sportDetailread " + index);
        activity.interfaceUrl.readSportHistory(index, new BleBridgeManager.RequestDataCallBack() {

            @Override
            public void RequestSuccess(byte[] data) {
                TagShow("sportDetailreadok " + index);
                try {
                    SportHistoryBean sportHistoryBean = new SportHistoryBean().getStructBean(data);

                    // In the point list, the first data_len bytes are track points and the rest
                    // holds tagged song and step data that getBpmMagic parses. If data_len exceeds
                    // the point list length, the array size is negative and the catch below sets
                    // readFailed.
                    int data_len = sportHistoryBean.getData_len();
                    byte[] tracks = new byte[data_len];
                    byte[] spHisbData = new byte[sportHistoryBean.getPointList().length - data_len];

                    byte[] pointList = sportHistoryBean.getPointList();
                    // 截取数据
                    System.arraycopy(pointList, 0, tracks, 0, data_len);
                    System.arraycopy(sportHistoryBean.getPointList(), data_len, spHisbData, 0, spHisbData.length);

                    long startTime = 0;
                    if (sportHistoryBean.getFirst_time() > 0) {
                        startTime = sportHistoryBean.getFirst_time() + sportHistoryBean.getFirst_second();
                    }
                    // Example: data_len 360 gives 30 points of 12 bytes and a duration of 60
                    // seconds; integer division drops a partial point.
                    long duration = (data_len / 12) * 2;// 按每12字节2秒计算时长
                    // A record with no start time or no full point is skipped without setting
                    // readFailed, but index still advances past it.
                    if (startTime > 0 && duration > 0) {
                        long endTime = SportHistoryFragment.addSeconds(startTime, duration);
                        // gzip
                        String gziptrack = GzipUtil.compressForGzip(data);
                        // 获取歌曲信息以及总步数  byte[] spHisbData
                        getBpmMagic(spHisbData);
                        int step = 0;
                        if (sportTotalStepTimeStruct != null) {
                            step = sportTotalStepTimeStruct.getStep();
                        }
                        int sportDistance = sportHistoryBean.getSport_distance();

                        SportRecordBean sprd = new SportRecordBean();
                        sprd.setStartTime(startTime);
                        sprd.setEndTime(endTime);
                        sprd.setTrackRatio(0.5f);
                        sprd.setTracks(gziptrack);
                        int mduration = (int) duration;
                        sprd.setDuration(mduration);
                        sprd.setSongs(songListBeans);
                        sprd.setTotalStep(step);
                        sprd.setTotalDistance(sportDistance);
                        double calories = getCalorie(mduration, sportDistance, step);
                        // The double is converted to float through its string form.
                        sprd.setTotalCalorie(Float.parseFloat(calories + ""));
                        sportRecordBeanList.add(sprd);
                        TagShow("sportDetail " + "获取成功" + sprd);
                    }
                } catch (Exception e) {
                    readFailed = true;
                }
                index++;
                // Records are read strictly one after another, in the order check, read, next
                // index. A RequestError at any step ends the chain; the records read so far are
                // stored, the device history is not cleaned and the heartbeat is restarted.
                if (index != totalleng) {
                    checkSingleSportHistory();
                } else {
                    // Records are saved locally before the server upload starts. The upload
                    // requests run on their own and do not change the sync result shown here.
                    if (sportRecordBeanList != null && sportRecordBeanList.size() > 0) {
                        SportRecordTable sportRecordTable = new SportRecordTable(context);
                        sportRecordTable.insertSportRecordList(sportRecordBeanList);
                        sportRecordTable.close();
                        updateSportRecord(sportRecordBeanList);
                    }
                    // The device history is cleaned only after every record has been read,
                    // parsed and saved locally, so records are kept if one fails.
                    if (readFailed) {
                        syncFailed();
                    } else {
                        cleanSportHistory();
                    }
                }
            }

            @Override
            public void RequestError() {
                TagShow("sportDetail " + "获取失败");
                // The records read before the failing request are saved and uploaded just as on a
                // complete read, but the device history is left in place.
                if (sportRecordBeanList.size() > 0) {
                    SportRecordTable sportRecordTable = new SportRecordTable(context);
                    sportRecordTable.insertSportRecordList(sportRecordBeanList);
                    sportRecordTable.close();
                    updateSportRecord(sportRecordBeanList);
                }
                syncFailed();
            }
        });
    }

	/**
	 * Posts each record in its own request, and all requests are started in this loop without
	 * waiting for one another. Timeouts and errors are ignored, so a failed upload is not retried
	 * here; the record stays in the local table.
	 */
	public void updateSportRecord(List<SportRecordBean> sportRecordBeanList){
		for(SportRecordBean sportRecordBean : sportRecordBeanList){
			String sportRecordPara = UrlInterfaceUtil.getSportRecord(sportRecordBean);
			
			mRequestHelper.doPost(UrlUtil.Url_SetSportRecord, sportRecordPara, new RequestHelper.RequestManager() {
				
				@Override
				public void RequestSuccess(String responseText) {
					ResultDataBean resultDataBean = JsonParseUtil.getBeanByJson(responseText,
							ResultDataBean.class);
					resultDataBean.getResult();
				}
				
				@Override
				public void RequestTimeout() {
					
				}
				
				@Override
				public void RequestError() {
					
				}
			});
		}
	}
	
	/**
	 * Last step of a fully read sync: asks the device to erase its history. Success restarts the
	 * heartbeat and shows the sync-done message, while failure goes through syncFailed.
	 */
	public void cleanSportHistory() {
		activity.interfaceUrl.CleanSportHistory(new BleBridgeManager.RequestDataCallBack() {

            @Override
            public void RequestSuccess(byte[] data) {
                activity.startheart();
                if (isAdded()) {
                    mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_sporthistoryok));
                }
            }

            @Override
            public void RequestError() {
                syncFailed();
            }
        });
	}

	/**
	 * Ends a sync that could not read or clean every record: the heartbeat restarts and the
	 * dialog shows the failure.
	 */
	private void syncFailed() {
		activity.startheart();
		if (isAdded()) {
			mAlertProgressDialog.closedViewAndShowResponse(getString(R.string.tv_sporthistoryfail));
		}
	}
	
	/**
	 * Finds the BPM tag and the total step/time tag by their magic values and treats each tag
	 * header as 8 bytes. The song entries are the bytes between the end of the BPM header and the
	 * start of the step tag. Example: BPM magic at 0 and step magic at 44 give 36 bytes, which is
	 * three 12-byte song entries, and step data at bytes 52 to 59.
	 */
	public void getBpmMagic(byte[] data) { // 处理全部的长度
        // When data is empty, the record has no steps or songs of its own.
        if (data != null && data.length != 0) {
            // getMagicPosition returns 0 when a magic is missing, so a missing tag reads as one at
            // offset 0. If the step tag starts before the BPM header ends, the array size goes
            // negative and the exception reaches the catch in getSpostDetail.
            int sportSongBpmMagicPos = getMagicPosition(data, new SportHistoryEnum().getSPORT_SONG_BPMCOUNT_MAGIC());
            int sportSongTotalStepTimePos = getMagicPosition(data, new SportHistoryEnum().getSPORT_SONG_TOTALSTEP_TIME_MAGIC());

            // 开始获取Bpm的数据
            byte[] bpmBytes = new byte[sportSongTotalStepTimePos - (sportSongBpmMagicPos + 8)];
            byte[] sportTotalStepTimeBytes = new byte[8];
            // 截取 bpmBytes
            System.arraycopy(data, sportSongBpmMagicPos + 8, bpmBytes, 0, bpmBytes.length);
            // 截取 sportTotalStepTimeBytes
            System.arraycopy(data, sportSongTotalStepTimePos + 8, sportTotalStepTimeBytes, 0, sportTotalStepTimeBytes.length);
            sportTotalStepTimeStruct = new SportTotalStepTimeStruct().getStructBean(sportTotalStepTimeBytes);
            // 获取到歌曲bpm数组后  
            ArrayList<SportSongBaseStruct> sportSongBaseStructList = getListItem(bpmBytes);
            songListBeans = new ArrayList<>();
            // Each device entry takes the first local song with the same dbid; entries with no
            // match are left out of songListBeans.
            for (SportSongBaseStruct sportSongBaseStruct : sportSongBaseStructList) {
                for (SongInfoBean songInfoBean : allSongInfoList) {
                    if (sportSongBaseStruct.getDbid() == songInfoBean.getDbid()) {
                        try {
                            SportRecordBean.SongListBean songListBean = new SportRecordBean.SongListBean();
                            songListBean.setPicoSongId(songInfoBean.getServerId());
                            songListBean.setName(songInfoBean.getName());
                            songListBean.setTime(sportSongBaseStruct.getPlaying_time_count() + "");
                            songListBeans.add(songListBean);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            sportTotalStepTimeStruct = null;
            songListBeans = new ArrayList<>();
        }
    }

    /**
     * Splits data into 12-byte entries and ignores trailing bytes that do not fill an entry; for
     * example, 40 bytes give 3 entries.
     */
    public ArrayList<SportSongBaseStruct> getListItem(byte[] data) {
        ArrayList<SportSongBaseStruct> sportSongBaseStructList = new ArrayList<>();
        for (int i = 0; i < data.length / 12; i++) {
            byte[] itemData = new byte[12];
            System.arraycopy(data, i * 12, itemData, 0, itemData.length);
            sportSongBaseStructList.add(new SportSongBaseStruct().getStructBean(itemData));
        }
        return sportSongBaseStructList;
    }

    /**
     * Tests every offset that has 4 bytes left and returns the first one where those bytes, read
     * by ByteUtil.bytesToInt, equal mMagic. It returns 0 if nothing matches, which cannot be told
     * apart from a match at offset 0.
     */
    public int getMagicPosition(byte[] data, int mMagic) {
        int finalPos = 0;
        for (int i = 0; i + 4 <= data.length; i++) {
            byte[] dataMagic = new byte[4];
            System.arraycopy(data, i, dataMagic, 0, dataMagic.length);
            if (ByteUtil.bytesToInt(dataMagic) == mMagic) {
                finalPos = i;
                break;
            }
        }
        return finalPos;
    }

    /**
     * Reads an 8-byte tag header at every offset and returns the getdatalen() bytes that follow
     * the first header whose magic matches. If those bytes run past the array, the copy fails, the
     * data is logged and the scan goes on. Returns an empty array if nothing matches.
     */
    public byte[] getMagic(byte[] data, int mMagic) {

        byte[] finalByte = new byte[0];
        for (int i = 0; i + 8 <= data.length; i++) {
            byte[] tagStructBeanByte = new byte[8];
            System.arraycopy(data, i, tagStructBeanByte, 0, tagStructBeanByte.length);
            SportTagStruct tagStruct = new SportTagStruct().getStructBean(tagStructBeanByte);
            if (tagStruct.getmagic() == mMagic) {
                try {
                    byte[] magicData = new byte[tagStruct.getdatalen()];
                    System.arraycopy(data, i + 8, magicData, 0, magicData.length);
                    return magicData;
                } catch (Exception e) {
                    TagShow("sportDetail " + "异常解析" + ByteUtil.byte2HexStr(data));
                }
            }
        }
        return finalByte;
    }
    
    /**
     * Returns 0 unless duration, distance and step are all positive; duration is in seconds.
     */
    public double getCalorie(int duration, int distance, int step) {
        if (duration <= 0 || distance <= 0 || step <= 0) {
            return 0;
        }
        double calorie = 0;
        double weight = userInfoBean.getWeight();
        int age;
        //生日缺失时取默认值20
        if (userInfoBean.getBirthday() != null && userInfoBean.getBirthday().contains("-")) {
        	// Age is the current year minus the first dash-separated field of the birthday. A
        	// non-numeric field throws, and the catch in getSpostDetail turns that into a skipped
        	// record.
        	age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - Integer.parseInt(userInfoBean.getBirthday().split("-")[0]);
        } else {
        	age = 20;
        }
        int sex = userInfoBean.getGender() == 1 ? 1 : 0; //1为男
        /**
         * 心率计算
         * 步频系数 = 步数/（运动时间/60）；
         步频范围	定义
         0 < t ≤ 90	慢走
         90 < t ≤ 120	快走
         120 < t ≤ 150	慢跑
         150 < t ≤ 160	中速跑
         160 < t ≤ 180	高速跑
         180 以上	冲刺跑
         */
        double pedometerFrequency = step / (duration / 60.0);

        double maxHeartRate = 220 - age;
        double heartRate = 0;
        // Through the branch order, a frequency below 120 (including up to 90) gives 0.6 of 220
        // minus age, and 120 to below 150 gives 0.7. From 150 to below 160 gives 0.75, 160 to
        // below 180 gives 0.85, and 180 or more gives 0.9.
        if (pedometerFrequency <= 90) {
            heartRate = maxHeartRate * 0.6;
        } else if (pedometerFrequency >= 180) {
            heartRate = maxHeartRate * 0.9;
        } else if (pedometerFrequency < 120) {
            heartRate = maxHeartRate * 0.6;
        } else if (pedometerFrequency >= 120 && pedometerFrequency < 150) {
            heartRate = maxHeartRate * 0.7;
        } else if (pedometerFrequency >= 150 && pedometerFrequency < 160) {
            heartRate = maxHeartRate * 0.75;
        } else {
            heartRate = maxHeartRate * 0.85;
        }

        /**
         *  身体活动的能量代谢（male）
         (0.074×年龄－0.05741×体重＋0.4472×心率－20.4022)×(运动时间/60)/4.184

         (0.2017×年龄－0.09036×体重＋0.6309×心率－55.0969)×(运动时间/60)/4.184
         */
        double unit;
        // Worked example: a male, age 30, weight 70, 600 seconds and 130 steps per minute gives a
        // heart rate of 133. The unit is then (2.22 - 4.0187 + 59.4776 - 20.4022) × 10 / 4.184 ≈
        // 89.09, so the returned value is about 890.9. Any gender value other than 1 uses the
        // second formula.
        if (sex == 1) {
            unit = (0.074 * age - 0.05741 * weight + 0.4472 * heartRate - 20.4022) * (duration / 60.0) / 4.184;
        } else {
            unit = (0.2017 * age - 0.09036 * weight + 0.6309 * heartRate - 55.0969) * (duration / 60.0) / 4.184;
        }
        // A negative result, which low heart rates or high weight can produce, is clamped to 0.
        if (unit < 0) {
            unit = 0;
        }
        calorie = unit * 10;

        return calorie;
    }
    
    /**
     * Unpacks a DOS-style date and time from the low 32 bits of time. The upper 16 of those hold
     * the year since 1980, the month and the day. The lower 16 hold the hour, minute and seconds
     * in 2-second steps. The hour has 8 added, and fields are printed without zero padding.
     */
    public static String decodeTime(long time) {

        int packedDate = (int) ((time >> 16) & 0xffff);
        int packedTime = (int) (time & 0xffff);
        int year = (packedDate >> 9) + 1980;
        int month = (packedDate >> 5) & 0x0f;
        int day = packedDate & 0x1f;
        int hour = (packedTime >> 11) + 8;
        int minute = (packedTime >> 5) & 0x3f;
        int second = (packedTime & 0x1f) << 1;
        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }

    private void getData() {
    }
}
