package com.lordator.base;

public final class R {

    public static final class attr {
        public static final int animate = 2130771973;
        public static final int myBorderWidth = 2130771968;
        public static final int offBorderColor = 2130771969;
        public static final int offColor = 2130771970;
        public static final int onColor = 2130771971;
        public static final int spotColor = 2130771972;
    }

    public static final class color {
        public static final int divider = 2131165186;
        public static final int frame = 2131165185;
        public static final int title = 2131165184;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
    }

    public static final class drawable {
        public static final int dialogbg = 2130837604;
        public static final int indicator_bg = 2130837623;
        public static final int loading_01 = 2130837626;
    }

    public static final class id {
        public static final int bottom_line = 2131427709;
        public static final int indicator_text = 2131427708;
        public static final int loading_process_dialog_progressBar = 2131427616;
        public static final int progressBar1 = 2131427629;
        public static final int tab_host = 2131427710;
        public static final int tv_con = 2131427617;
    }

    public static final class layout {
        public static final int loading_process_dialog = 2130903112;
        public static final int my_process_dialog = 2130903114;
        public static final int tab_indicator_item = 2130903148;
        public static final int tab_indicator_layout = 2130903149;
        public static final int tab_indicator_line = 2130903150;
    }

    public static final class string {
        public static final int action_settings = 2131296257;
        public static final int app_name = 2131296256;
        public static final int hello_world = 2131296258;
        public static final int tip_double_click_exit = 2131296259;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int myDialog = 2131361794;
    }

    public static final class styleable {
        public static final int[] ToggleButton = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973};
        public static final int ToggleButton_animate = 5;
        public static final int ToggleButton_myBorderWidth = 0;
        public static final int ToggleButton_offBorderColor = 1;
        public static final int ToggleButton_offColor = 2;
        public static final int ToggleButton_onColor = 3;
        public static final int ToggleButton_spotColor = 4;
    }
}
