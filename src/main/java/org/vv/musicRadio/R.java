package org.vv.musicRadio;

public final class R {
    public static final class anim {
        public static final int view_move_left_hide = 0x7f040000;
        public static final int view_move_left_show = 0x7f040001;
        public static final int view_move_right_hide = 0x7f040002;
        public static final int view_move_right_show = 0x7f040003;
        public static final int vv_alpha_in = 0x7f040004;
        public static final int vv_alpha_out = 0x7f040005;
        public static final int vv_cycle = 0x7f040006;
        public static final int vv_shake = 0x7f040007;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int add = 0x7f020000;
        public static final int bg = 0x7f020001;
        public static final int bg3 = 0x7f020002;
        public static final int btn_button = 0x7f020003;
        public static final int btn_refresh = 0x7f020004;
        public static final int button = 0x7f020005;
        public static final int floppy = 0x7f020006;
        public static final int folder = 0x7f020007;
        public static final int folder0 = 0x7f020008;
        public static final int handle = 0x7f020009;
        public static final int handle_focused = 0x7f02000a;
        public static final int handle_normal = 0x7f02000b;
        public static final int handle_pressed = 0x7f02000c;
        public static final int home = 0x7f02000d;
        public static final int ic_button_disabled = 0x7f02000e;
        public static final int ic_button_normal = 0x7f02000f;
        public static final int ic_button_press = 0x7f020010;
        public static final int ic_launcher = 0x7f020011;
        public static final int ic_shake = 0x7f020012;
        public static final int ic_shake_gray = 0x7f020013;
        public static final int icon = 0x7f020014;
        public static final int list_num = 0x7f020015;
        public static final int loading = 0x7f020016;
        public static final int main_bg = 0x7f020017;
        public static final int media_player = 0x7f020018;
        public static final int playback_ff = 0x7f020019;
        public static final int playback_next = 0x7f02001a;
        public static final int playback_pause = 0x7f02001b;
        public static final int playback_play = 0x7f02001c;
        public static final int playback_prev = 0x7f02001d;
        public static final int playback_random = 0x7f02001e;
        public static final int playback_rec = 0x7f02001f;
        public static final int playback_reload = 0x7f020020;
        public static final int playback_rew = 0x7f020021;
        public static final int playback_sequence = 0x7f020022;
        public static final int playback_stop = 0x7f020023;
        public static final int refresh = 0x7f020024;
        public static final int refresh_pressed = 0x7f020025;
        public static final int seekbar = 0x7f020026;
        public static final int seekbar_back = 0x7f020027;
        public static final int seekbar_second = 0x7f020028;
        public static final int seekbar_use = 0x7f020029;
        public static final int sliding = 0x7f02002a;
        public static final int sliding_bg = 0x7f02002b;
        public static final int sliding_down = 0x7f02002c;
        public static final int sliding_line = 0x7f02002d;
        public static final int sound = 0x7f02002e;
        public static final int sound_high = 0x7f02002f;
        public static final int sound_low = 0x7f020030;
        public static final int sound_mute = 0x7f020031;
        public static final int thumb = 0x7f020032;
        public static final int thumb_normal = 0x7f020033;
        public static final int thumb_pressed = 0x7f020034;
        public static final int toolbar = 0x7f020035;
    }
    public static final class id {
        public static final int adView = 0x7f070000;
        public static final int btn_back_play = 0x7f070006;
        public static final int btn_cancel = 0x7f070005;
        public static final int btn_copy = 0x7f070028;
        public static final int btn_delete = 0x7f070027;
        public static final int btn_exit = 0x7f070007;
        public static final int btn_save = 0x7f07002a;
        public static final int content = 0x7f070014;
        public static final int frameLayout1 = 0x7f070009;
        public static final int handle = 0x7f070015;
        public static final int ib_lower = 0x7f070023;
        public static final int ib_next = 0x7f070021;
        public static final int ib_play = 0x7f070020;
        public static final int ib_previous = 0x7f07001f;
        public static final int ib_raise = 0x7f070024;
        public static final int ib_random = 0x7f070022;
        public static final int iv_catelog = 0x7f07000e;
        public static final int iv_logo = 0x7f070002;
        public static final int iv_refresh = 0x7f07000d;
        public static final int iv_shake = 0x7f07000c;
        public static final int linearLayout1 = 0x7f070001;
        public static final int linearLayout2 = 0x7f070017;
        public static final int linearLayout3 = 0x7f070018;
        public static final int linearLayout4 = 0x7f07001c;
        public static final int ll_ad = 0x7f070016;
        public static final int ll_main = 0x7f07000a;
        public static final int ll_title = 0x7f07000b;
        public static final int lv_catelog = 0x7f070010;
        public static final int lv_folder = 0x7f070029;
        public static final int lv_online_catelog = 0x7f070011;
        public static final int lv_online_music = 0x7f070012;
        public static final int lv_play = 0x7f070026;
        public static final int sdd_play_list = 0x7f070013;
        public static final int skb_progress = 0x7f070025;
        public static final int tv_albumtitle = 0x7f07001e;
        public static final int tv_app_title = 0x7f07000f;
        public static final int tv_artist = 0x7f07001d;
        public static final int tv_count = 0x7f070019;
        public static final int tv_intro = 0x7f07001a;
        public static final int tv_name = 0x7f070003;
        public static final int tv_path = 0x7f070008;
        public static final int tv_time = 0x7f07001b;
        public static final int tv_title = 0x7f070004;
    }
    public static final class layout {
        public static final int ad = 0x7f030000;
        public static final int catelog_list_item = 0x7f030001;
        public static final int exit_alert = 0x7f030002;
        public static final int folder_dialog_list_item = 0x7f030003;
        public static final int main = 0x7f030004;
        public static final int online_catelog_item = 0x7f030005;
        public static final int online_list_item = 0x7f030006;
        public static final int play_list = 0x7f030007;
        public static final int play_list_alert = 0x7f030008;
        public static final int play_list_item = 0x7f030009;
        public static final int save_alert = 0x7f03000a;
        public static final int welcome = 0x7f03000b;
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
    }
    public static final class style {
        public static final int StyleBarTitle = 0x7f060000;
        public static final int txt_bold = 0x7f060001;
        public static final int txt_normal = 0x7f060002;
    }
}
