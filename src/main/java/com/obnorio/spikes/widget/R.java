package com.obnorio.spikes.widget;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f020035;
        public static final int layout_bg=0x7f020037;
        public static final int wheel_bg=0x7f02003f;
        public static final int wheel_val=0x7f020040;
    }
    public static final class id {
        public static final int btn_mix=0x7f08004c;
        public static final int passw_1=0x7f080047;
        public static final int passw_2=0x7f080048;
        public static final int passw_3=0x7f080049;
        public static final int passw_4=0x7f08004a;
        public static final int pwd_status=0x7f08004b;
    }
    public static final class layout {
        public static final int main=0x7f03000b;
        public static final int passw_layout=0x7f03000d;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
}
