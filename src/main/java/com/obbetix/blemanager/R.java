package com.obbetix.blemanager;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static final int default_autovoicedistance = 2130903040;

        public static final int default_autovoicetime = 2130903041;
    }

    public static final class color {
        private color() {
        }

        public static final int colorAccent = 2131099692;

        public static final int colorPrimary = 2131099693;

        public static final int colorPrimaryDark = 2131099694;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int activity_horizontal_margin = 2131165263;

        public static final int activity_vertical_margin = 2131165264;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_mainview_closescan = 2131296328;

        public static final int btn_mainview_dissconnect = 2131296329;

        public static final int btn_mainview_fnhifi = 2131296330;

        public static final int btn_mainview_fnlock = 2131296331;

        public static final int btn_mainview_fnsport = 2131296332;

        public static final int btn_mainview_hifi = 2131296333;

        public static final int btn_mainview_pause = 2131296334;

        public static final int btn_mainview_play = 2131296335;

        public static final int btn_mainview_playall = 2131296336;

        public static final int btn_mainview_playlist = 2131296337;

        public static final int btn_mainview_playlock = 2131296338;

        public static final int btn_mainview_playradom = 2131296339;

        public static final int btn_mainview_scan = 2131296340;

        public static final int btn_mainview_sport = 2131296341;

        public static final int btn_mainview_stop = 2131296342;

        public static final int lv_mainview_devicelist = 2131296477;

        public static final int tv_devicelist_name = 2131296610;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_main1 = 2131427375;

        public static final int tab_mainview_devicelist = 2131427467;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131492864;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131558433;

        public static final int cancel = 2131558437;

        public static final int setting = 2131558485;
    }
}
