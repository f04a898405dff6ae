package cn.renridex.tencent_vpn;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131099683;
        public static int purple_200 = 2131100451;
        public static int purple_500 = 2131100452;
        public static int purple_700 = 2131100453;
        public static int teal_200 = 2131100469;
        public static int teal_700 = 2131100470;
        public static int white = 2131100474;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 2131231015;
        public static int ic_launcher_foreground = 2131231016;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131689483;
        public static int ic_launcher_round = 2131689484;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131820572;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Cmnbroadcaster = 2131886696;
    }
}
