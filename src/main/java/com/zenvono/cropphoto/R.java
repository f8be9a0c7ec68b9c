package com.zenvono.cropphoto;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080000;
        public static final int activity_vertical_margin = 0x7f080001;
    }

    public static final class drawable {
        public static final int dummy = 0x7f020069;
    }

    public static final class id {
        public static final int action_settings = 0x7f0b020c;
    }

    public static final class menu {
        public static final int main = 0x7f0e0000;
    }

    public static final class string {
        public static final int action_settings = 0x7f090001;

        public static final int app_name = 0x7f090000;

        public static final int cannot_load_image = 0x7f090004;

        public static final int hello_world = 0x7f090002;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
    }
}
