package com.obnorio.questionwizard.applicationcontroller;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int infromright=0x7f040003;
        public static final int outtoleft=0x7f040005;
    }
    public static final class drawable {
        public static final int logobanner=0x7f020038;
    }
    public static final class id {
        public static final int logoBannerImageView=0x7f080001;
        public static final int logoBannerLayout=0x7f080000;
        public static final int transitionViewFlipper=0x7f080002;
    }
    public static final class layout {
        public static final int bannerview=0x7f030000;
        public static final int main=0x7f03000b;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
}
