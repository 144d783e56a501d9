package com.normerel.app;

public final class R {
  private R() {
  }

  public static final class color {
    public static int lounge_black = 2131099709;

    public static int lounge_blue = 2131099710;

    public static int lounge_surface = 2131099711;

    public static int lounge_teal = 2131099712;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher = 2131230905;

    public static int ic_launcher_background = 2131230906;

    public static int ic_launcher_foreground = 2131230907;

    public static int ic_launcher_monochrome = 2131230908;

    public static int ic_launcher_round = 2131230909;

    public static int tv_banner = 2131231003;

    private drawable() {
    }
  }

  public static final class font {
    public static int outfit_bold = 2131296256;

    public static int outfit_regular = 2131296257;

    public static int outfit_semibold = 2131296258;

    private font() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623940;

    public static int ic_launcher_round = 2131623941;

    private mipmap() {
    }
  }

  public static final class string {
    public static int account = 2131755035;

    public static int account_label_hint = 2131755036;

    public static int account_list_empty = 2131755037;

    public static int account_list_error = 2131755038;

    public static int account_list_loading = 2131755039;

    public static int account_list_pin_invalid = 2131755040;

    public static int account_list_pin_prompt = 2131755041;

    public static int account_list_title = 2131755042;

    public static int account_not_found = 2131755043;

    public static int accounts_title = 2131755044;

    public static int activation_server_address = 2131755045;

    public static int activation_server_change = 2131755046;

    public static int activation_server_checking = 2131755047;

    public static int activation_server_custom = 2131755048;

    public static int activation_server_default = 2131755049;

    public static int activation_server_dialog_hint = 2131755050;

    public static int activation_server_dialog_title = 2131755051;

    public static int activation_server_hint_custom = 2131755052;

    public static int activation_server_hint_default = 2131755053;

    public static int activation_server_invalid = 2131755054;

    public static int activation_server_keep = 2131755055;

    public static int activation_server_placeholder = 2131755056;

    public static int activation_server_revert = 2131755057;

    public static int activation_server_saved = 2131755058;

    public static int activation_server_unreachable_message = 2131755059;

    public static int activation_server_unreachable_title = 2131755060;

    public static int activation_server_use_default = 2131755061;

    public static int active_account = 2131755062;

    public static int add_account = 2131755063;

    public static int all_catchup = 2131755064;

    public static int all_channels = 2131755065;

    public static int all_movies = 2131755066;

    public static int all_series = 2131755067;

    public static int app_name = 2131755069;

    public static int aspect_fill = 2131755070;

    public static int aspect_fit = 2131755071;

    public static int aspect_fixed_height = 2131755072;

    public static int aspect_fixed_width = 2131755073;

    public static int aspect_ratio = 2131755074;

    public static int aspect_zoom = 2131755075;

    public static int cancel = 2131755085;

    public static int catch_up = 2131755086;

    public static int catch_up_programs = 2131755087;

    public static int catchup_no_programs = 2131755088;

    public static int catchup_preparing_epg = 2131755089;

    public static int catchup_select_day = 2131755090;

    public static int choose_login_type = 2131755091;

    public static int chromecast_stub = 2131755092;

    public static int close = 2131755093;

    public static int confirm_delete_account = 2131755096;

    public static int confirm_delete_account_detail = 2131755097;

    public static int confirm_delete_last_account = 2131755098;

    public static int connect_vpn = 2131755099;

    public static int continue_next = 2131755100;

    public static int copied_to_clipboard = 2131755101;

    public static int dark_theme = 2131755102;

    public static int delete_action = 2131755106;

    public static int device = 2131755107;

    public static int device_info_continue = 2131755108;

    public static int device_info_copy = 2131755109;

    public static int device_info_help = 2131755110;

    public static int device_info_key = 2131755111;

    public static int device_info_mac = 2131755112;

    public static int device_info_refresh = 2131755113;

    public static int device_info_status_expired = 2131755114;

    public static int device_info_status_forever = 2131755115;

    public static int device_info_status_trial = 2131755116;

    public static int device_info_status_unknown = 2131755117;

    public static int device_info_status_year = 2131755118;

    public static int device_info_title = 2131755119;

    public static int edit_account = 2131755121;

    public static int epg = 2131755122;

    public static int epg_import_now = 2131755123;

    public static int epg_time_shift = 2131755124;

    public static int error_could_not_connect = 2131755125;

    public static int exit_app = 2131755143;

    public static int exp_expired = 2131755196;

    public static int exp_forever = 2131755197;

    public static int favorites = 2131755198;

    public static int fetch_vpn_profile = 2131755199;

    public static int import_epg = 2131755200;

    public static int imported_xmltv = 2131755201;

    public static int kill_switch_vpn = 2131755204;

    public static int live_tv = 2131755205;

    public static int loading = 2131755206;

    public static int login = 2131755207;

    public static int login_xtream = 2131755208;

    public static int logout = 2131755209;

    public static int m3u_soon = 2131755267;

    public static int manage_accounts = 2131755268;

    public static int minutes_value = 2131755275;

    public static int movies = 2131755276;

    public static int multiview_stub = 2131755277;

    public static int new_pin = 2131755279;

    public static int no_program_found = 2131755280;

    public static int notifications_allowed = 2131755282;

    public static int notifications_denied = 2131755283;

    public static int parental = 2131755284;

    public static int parental_add_or_change_pin = 2131755285;

    public static int parental_change_pin = 2131755286;

    public static int parental_lock_categories = 2131755287;

    public static int parental_lock_channels_touch = 2131755288;

    public static int parental_lock_channels_tv = 2131755289;

    public static int parental_lock_help = 2131755290;

    public static int parental_locked_set_pin = 2131755291;

    public static int parental_locked_title = 2131755292;

    public static int parental_no_categories = 2131755293;

    public static int parental_no_channels = 2131755294;

    public static int parental_pin_dialog_title = 2131755295;

    public static int parental_pin_hint = 2131755296;

    public static int parental_pin_wrong = 2131755297;

    public static int parental_remove_pin = 2131755298;

    public static int parental_remove_pin_message = 2131755299;

    public static int parental_remove_pin_title = 2131755300;

    public static int parental_search = 2131755301;

    public static int parental_set_pin = 2131755302;

    public static int parental_tab_categories = 2131755303;

    public static int parental_tab_channels = 2131755304;

    public static int parental_unlock_title = 2131755305;

    public static int password = 2131755306;

    public static int play = 2131755307;

    public static int player_audio = 2131755308;

    public static int player_audio_track = 2131755309;

    public static int player_buffering = 2131755310;

    public static int player_channel_number = 2131755311;

    public static int player_channels = 2131755312;

    public static int player_engine = 2131755313;

    public static int player_engine_desc = 2131755314;

    public static int player_engine_exo = 2131755315;

    public static int player_engine_vlc = 2131755316;

    public static int player_error_generic = 2131755317;

    public static int player_external = 2131755318;

    public static int player_external_none = 2131755319;

    public static int player_next_channel = 2131755320;

    public static int player_no_audio_tracks = 2131755321;

    public static int player_no_channel_number = 2131755322;

    public static int player_no_subtitles = 2131755323;

    public static int player_pause = 2131755324;

    public static int player_play = 2131755325;

    public static int player_prev_channel = 2131755326;

    public static int player_short_epg = 2131755327;

    public static int player_subtitle_track = 2131755328;

    public static int player_subtitles = 2131755329;

    public static int player_subtitles_off = 2131755330;

    public static int playlists = 2131755331;

    public static int preview_press_to_play = 2131755332;

    public static int preview_select_channel = 2131755333;

    public static int preview_tv_hint = 2131755334;

    public static int program = 2131755335;

    public static int radio = 2131755336;

    public static int radio_soon = 2131755337;

    public static int refresh_playlist = 2131755340;

    public static int refresh_playlist_label = 2131755341;

    public static int refresh_playlist_started = 2131755342;

    public static int regrant_permissions = 2131755343;

    public static int remove_account = 2131755344;

    public static int save_account = 2131755345;

    public static int save_changes = 2131755346;

    public static int save_pin = 2131755347;

    public static int save_user_agent = 2131755348;

    public static int search = 2131755349;

    public static int search_categories = 2131755350;

    public static int search_series = 2131755352;

    public static int search_streams = 2131755353;

    public static int series = 2131755355;

    public static int series_cast = 2131755356;

    public static int series_default_episode_title = 2131755357;

    public static int series_director = 2131755358;

    public static int series_episode_count = 2131755359;

    public static int series_season_label = 2131755360;

    public static int server_url = 2131755361;

    public static int settings = 2131755362;

    public static int settings_player_retry_count = 2131755363;

    public static int settings_player_retry_delay = 2131755364;

    public static int settings_section_account = 2131755365;

    public static int settings_section_activation_server = 2131755366;

    public static int settings_section_epg = 2131755367;

    public static int settings_section_network = 2131755368;

    public static int settings_section_playback = 2131755369;

    public static int settings_section_vpn = 2131755370;

    public static int short_epg = 2131755371;

    public static int speed_test = 2131755372;

    public static int splash_tagline = 2131755373;

    public static int tv_hint_favorite_key = 2131755383;

    public static int tv_hint_live_ok = 2131755384;

    public static int tv_hint_player_zap = 2131755385;

    public static int use_this_account = 2131755386;

    public static int user_agent_optional = 2131755387;

    public static int username = 2131755388;

    public static int vpn = 2131755389;

    public static int vpn_already_granted = 2131755390;

    public static int vpn_connect = 2131755391;

    public static int vpn_connect_last = 2131755392;

    public static int vpn_disconnect = 2131755393;

    public static int vpn_dropped_playback_stopped = 2131755394;

    public static int vpn_permission_denied = 2131755395;

    public static int vpn_permission_toast = 2131755396;

    public static int vpn_profile_missing = 2131755397;

    public static int vpn_profile_ready = 2131755398;

    public static int vpn_state_busy = 2131755399;

    public static int vpn_state_connected = 2131755400;

    public static int vpn_state_connecting = 2131755401;

    public static int vpn_state_error = 2131755402;

    public static int vpn_state_not_connected = 2131755403;

    public static int vpn_state_unknown = 2131755404;

    public static int vpn_status_title = 2131755405;

    public static int vpn_update_profile = 2131755406;

    public static int account_list_pin_dialog_cancel = 2131755407;

    public static int account_list_pin_dialog_confirm = 2131755408;

    public static int account_list_pin_dialog_message = 2131755409;

    public static int account_list_pin_dialog_title = 2131755410;

    public static int acct_enter_pin = 2131755411;

    public static int acct_pin_required = 2131755412;

    public static int acct_pin_wrong = 2131755413;

    public static int action_ok = 2131755414;

    public static int apply_user_agent = 2131755415;

    public static int cd_cancel = 2131755416;

    public static int cd_continue = 2131755417;

    public static int chip_current = 2131755418;

    public static int epg_channel_images_action = 2131755419;

    public static int ok = 2131755420;

    public static int parental_enter_pin = 2131755421;

    public static int parental_new_pin = 2131755422;

    public static int parental_pin = 2131755423;

    public static int parental_pin_input = 2131755424;

    public static int parental_remove_pin_body = 2131755425;

    public static int parental_unlock_cancel = 2131755426;

    public static int parental_unlock_submit = 2131755427;

    public static int playback_speed_test_action = 2131755428;

    public static int save = 2131755429;

    public static int unlock = 2131755430;

    public static int user_agent = 2131755431;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_NormeRel = 2131820862;

    public static int Theme_NormeRel_Starting = 2131820863;

    private style() {
    }
  }

  public static final class xml {
    public static int network_security_config = 2131951616;

    private xml() {
    }
  }
}
