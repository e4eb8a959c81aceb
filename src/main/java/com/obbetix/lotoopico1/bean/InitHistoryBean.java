package com.obbetix.lotoopico1.bean;

import java.util.List;

/**
 * The GetUserInfo answer: Result, Message and Data.devices, the headsets bound to the account.
 */
public class InitHistoryBean {

    private int Result;
    private DataBean Data;

    public static class DataBean {
        private List<DevicesBean> devices;

        public static class DevicesBean {
            private String name;
            private String macIdofAndroid;
            private String macId;

            public String getName() {
                return name;
            }

            public String getMacIdofAndroid() {
                return macIdofAndroid;
            }

            public String getMacId() {
                return macId;
            }
        }

        public List<DevicesBean> getDevices() {
            return devices;
        }
    }

    public int getResult() {
        return Result;
    }

    public DataBean getData() {
        return Data;
    }
}
