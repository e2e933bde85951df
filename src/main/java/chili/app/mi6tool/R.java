package chili.app.mi6tool;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int colorAccent=0x7f040002;
        public static final int colorPrimary=0x7f040000;
        public static final int colorPrimaryDark=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int shape=0x7f020001;
    }
    public static final class id {
        public static final int bt_import_recovery=0x7f07000a;
        public static final int bt_unlock_sys=0x7f07000b;
        public static final int tv_charge_full=0x7f070006;
        public static final int tv_charge_full_design=0x7f070007;
        public static final int tv_check_system=0x7f070001;
        public static final int tv_constant_charge_current_max=0x7f070005;
        public static final int tv_current=0x7f070002;
        public static final int tv_cycle_count=0x7f070008;
        public static final int tv_end=0x7f07000c;
        public static final int tv_healthy=0x7f070009;
        public static final int tv_phone_info=0x7f070000;
        public static final int tv_temp=0x7f070004;
        public static final int tv_voltage=0x7f070003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
