package com.dortarix.rtk;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int slide_down = 0x7f01002a;
        public static final int slide_up = 0x7f01002b;
    }

    public static final class array {
        private array() {
        }

        public static final int entries_direction = 0x7f030000;
        public static final int option_baud_module = 0x7f030001;
        public static final int option_baud_values_module = 0x7f030002;
        public static final int option_mock_altitude = 0x7f030003;
        public static final int option_mock_altitude_values = 0x7f030004;
        public static final int option_rms = 0x7f030005;
        public static final int option_rms_values = 0x7f030006;
        public static final int spinner_path = 0x7f030007;
        public static final int values_direction = 0x7f030008;
    }

    public static final class color {
        private color() {
        }

        public static final int colorAccent = 0x7f06002d;
        public static final int colorActionBar = 0x7f06002e;
        public static final int colorBottomBar = 0x7f06002f;
        public static final int colorFabGuardColor = 0x7f060030;
        public static final int colorFabIconBackground = 0x7f060031;
        public static final int colorFabIconColor = 0x7f060032;
        public static final int colorFabLabelBackground = 0x7f060033;
        public static final int colorFabLabelColor = 0x7f060034;
        public static final int colorFabMainIconColor = 0x7f060035;
        public static final int colorHHRed = 0x7f060036;
        public static final int colorPrimary = 0x7f060037;
        public static final int colorPrimaryDark = 0x7f060038;
        public static final int colorTitleIcon = 0x7f060039;
        public static final int colorTitleIconAccent = 0x7f06003a;
        public static final int hhDarkBlue = 0x7f060074;
        public static final int hhGreen = 0x7f060075;
        public static final int hhLightBlue = 0x7f060076;
        public static final int hhOrange = 0x7f060077;
        public static final int hhYellow = 0x7f060078;
        public static final int ic_launcher_background = 0x7f06007b;
        public static final int viewfinder_border = 0x7f06029d;
        public static final int viewfinder_laser = 0x7f06029e;
        public static final int viewfinder_mask = 0x7f06029f;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int baseline_add_location_alt_24 = 0x7f080079;
        public static final int baseline_arrow_circle_left_24 = 0x7f08007a;
        public static final int baseline_build_24 = 0x7f08007b;
        public static final int baseline_calculate_24 = 0x7f08007c;
        public static final int baseline_change_circle_24 = 0x7f08007d;
        public static final int baseline_content_copy_24 = 0x7f08007e;
        public static final int baseline_description_24 = 0x7f08007f;
        public static final int baseline_edit_location_alt_24 = 0x7f080080;
        public static final int baseline_emoji_flags_24 = 0x7f080081;
        public static final int baseline_folder_24 = 0x7f080082;
        public static final int baseline_gps_fixed_24 = 0x7f080083;
        public static final int baseline_gps_not_fixed_24 = 0x7f080084;
        public static final int baseline_import_export_24 = 0x7f080085;
        public static final int baseline_more_vert_24 = 0x7f080086;
        public static final int baseline_not_started_24 = 0x7f080087;
        public static final int baseline_refresh_24 = 0x7f080088;
        public static final int baseline_remove_24 = 0x7f080089;
        public static final int baseline_remove_red_eye_24 = 0x7f08008a;
        public static final int baseline_repartition_20 = 0x7f08008b;
        public static final int baseline_send_24 = 0x7f08008c;
        public static final int baseline_share_location_24 = 0x7f08008d;
        public static final int baseline_start_24 = 0x7f08008e;
        public static final int baseline_stop_circle_24 = 0x7f08008f;
        public static final int baseline_usb_24 = 0x7f080090;
        public static final int baseline_usb_off_24 = 0x7f080091;
        public static final int baseline_wrong_location_24 = 0x7f080092;
        public static final int baseline_zoom_in_map_20 = 0x7f080093;
        public static final int baseline_zoom_out_map_24 = 0x7f080094;
        public static final int bg_border = 0x7f080095;
        public static final int bg_border_rtk = 0x7f080096;
        public static final int bg_heaven = 0x7f080097;
        public static final int bg_list_header = 0x7f080098;
        public static final int bg_rtk_data = 0x7f080099;
        public static final int bg_sat_list = 0x7f08009a;
        public static final int bg_search = 0x7f08009b;
        public static final int gps_flag = 0x7f0800be;
        public static final int i_baseline_no_fix = 0x7f0800bf;
        public static final int ic_baseline_add_circle_outline_24 = 0x7f0800c2;
        public static final int ic_baseline_arrow_circle_down_24 = 0x7f0800c3;
        public static final int ic_baseline_arrow_circle_right_24px = 0x7f0800c4;
        public static final int ic_baseline_arrow_circle_up_24 = 0x7f0800c5;
        public static final int ic_baseline_blur_circular_24 = 0x7f0800c6;
        public static final int ic_baseline_check_circle_outline_24 = 0x7f0800c7;
        public static final int ic_baseline_close_24 = 0x7f0800c8;
        public static final int ic_baseline_delete_forever_24 = 0x7f0800c9;
        public static final int ic_baseline_delete_sweep_24 = 0x7f0800ca;
        public static final int ic_baseline_error_outline_24 = 0x7f0800cb;
        public static final int ic_baseline_fix = 0x7f0800cc;
        public static final int ic_baseline_format_align_left_24 = 0x7f0800cd;
        public static final int ic_baseline_format_list_bulleted_24 = 0x7f0800ce;
        public static final int ic_baseline_help_outline_24 = 0x7f0800cf;
        public static final int ic_baseline_highlight_off_24 = 0x7f0800d0;
        public static final int ic_baseline_info_outline_24 = 0x7f0800d1;
        public static final int ic_baseline_location_on_24 = 0x7f0800d2;
        public static final int ic_baseline_map_24 = 0x7f0800d3;
        public static final int ic_baseline_memory_24 = 0x7f0800d4;
        public static final int ic_baseline_memory_off_24 = 0x7f0800d5;
        public static final int ic_baseline_more_horiz_24 = 0x7f0800d6;
        public static final int ic_baseline_person_outline_24 = 0x7f0800d7;
        public static final int ic_baseline_satellite_alt_24 = 0x7f0800d8;
        public static final int ic_baseline_save_alt_24 = 0x7f0800d9;
        public static final int ic_baseline_saved_search_24 = 0x7f0800da;
        public static final int ic_baseline_search_24 = 0x7f0800db;
        public static final int ic_baseline_settings_24 = 0x7f0800dc;
        public static final int ic_baseline_settings_ethernet_24 = 0x7f0800dd;
        public static final int ic_baseline_settings_input_antenna_24 = 0x7f0800de;
        public static final int ic_baseline_smartphone_24 = 0x7f0800df;
        public static final int ic_baseline_square_foot_24 = 0x7f0800e0;
        public static final int ic_baseline_stars_24 = 0x7f0800e1;
        public static final int ic_icon_notification = 0x7f0800e4;
        public static final int ic_launcher_background = 0x7f0800e6;
        public static final int ic_launcher_foreground = 0x7f0800e7;
        public static final int ic_toggle_module = 0x7f0800f0;
        public static final int ic_toggle_usb = 0x7f0800f1;
        public static final int linear_scale_24px = 0x7f0800f2;
        public static final int maxgo_rtk_outline = 0x7f080108;
        public static final int menu_border = 0x7f080109;
        public static final int ntrip_settings_menu = 0x7f08013c;
        public static final int phone_android_24px = 0x7f08013d;
        public static final int router_24px = 0x7f08013f;
        public static final int selector_nav = 0x7f080140;
        public static final int setup1 = 0x7f080141;
        public static final int setup2 = 0x7f080142;
        public static final int swipe_vertical_24px = 0x7f080143;
        public static final int wifi_protected_setup_24px = 0x7f080147;
    }

    public static final class id {
        private id() {
        }

        public static final int buttonAddFavorite = 0x7f090065;
        public static final int buttonAppFiles = 0x7f090066;
        public static final int buttonCalcOptions = 0x7f090067;
        public static final int buttonClose = 0x7f090068;
        public static final int buttonConnBack = 0x7f090069;
        public static final int buttonCopyRtkData = 0x7f09006a;
        public static final int buttonDeleteAll = 0x7f09006b;
        public static final int buttonDeleteCommand = 0x7f09006c;
        public static final int buttonExitCalc = 0x7f09006d;
        public static final int buttonExitFileManager = 0x7f09006e;
        public static final int buttonFavoriteDelete = 0x7f09006f;
        public static final int buttonFavoriteSelect = 0x7f090070;
        public static final int buttonHelpFavorite = 0x7f090071;
        public static final int buttonLocEndPoint = 0x7f090072;
        public static final int buttonLocStartPoint = 0x7f090073;
        public static final int buttonRTKData = 0x7f090075;
        public static final int buttonSatList = 0x7f090076;
        public static final int buttonSkyPlot = 0x7f090077;
        public static final int buttonSnapShot = 0x7f090078;
        public static final int buttonStartServerUBX = 0x7f090079;
        public static final int buttonStopServerUbx = 0x7f09007a;
        public static final int buttonTcpSendCommand = 0x7f09007b;
        public static final int buttonTracking = 0x7f09007c;
        public static final int buttonTrackingStop = 0x7f09007d;
        public static final int cardCalcDistance = 0x7f090081;
        public static final int cardCalcDistanceResult = 0x7f090082;
        public static final int cardExport = 0x7f090083;
        public static final int cardResult = 0x7f090084;
        public static final int cardView = 0x7f090085;
        public static final int cardViewItem = 0x7f090086;
        public static final int cardViewItemSource = 0x7f090087;
        public static final int checkBoxBEIDOU = 0x7f090091;
        public static final int checkBoxGALILEO = 0x7f090092;
        public static final int checkBoxGLONASS = 0x7f090093;
        public static final int checkBoxGPS = 0x7f090094;
        public static final int chipGroup = 0x7f090097;
        public static final int chipInput = 0x7f090098;
        public static final int chipTcp = 0x7f090099;
        public static final int clipFavorites = 0x7f09009d;
        public static final int confirmCopy = 0x7f0900a4;
        public static final int connectionDialog = 0x7f0900a6;
        public static final int editInputUbx = 0x7f0900d7;
        public static final int editUbxCommand = 0x7f0900d8;
        public static final int fileOptions = 0x7f0900e4;
        public static final int file_icon = 0x7f0900e5;
        public static final int file_name = 0x7f0900e6;
        public static final int fragment_container = 0x7f0900f4;
        public static final int header = 0x7f090100;
        public static final int imageFix = 0x7f090110;
        public static final int imageNoFix = 0x7f090111;
        public static final int imageRTKStatusFail = 0x7f090112;
        public static final int imageRTKStatusOK = 0x7f090113;
        public static final int imageViewConnSuccessAUTH = 0x7f090114;
        public static final int imageViewConnSuccessHost = 0x7f090115;
        public static final int info = 0x7f090119;
        public static final int infoLayout = 0x7f09011a;
        public static final int layoutAuth = 0x7f090123;
        public static final int layoutCalc = 0x7f090124;
        public static final int layoutCommands = 0x7f090125;
        public static final int layoutExport = 0x7f090126;
        public static final int layoutFileManager = 0x7f090127;
        public static final int layoutInput = 0x7f090128;
        public static final int layoutInternalOutput = 0x7f090129;
        public static final int layoutItemFile = 0x7f09012a;
        public static final int layoutLocation = 0x7f09012b;
        public static final int layoutMockOutput = 0x7f09012c;
        public static final int layoutSatDetails = 0x7f09012d;
        public static final int layoutSender = 0x7f09012e;
        public static final int layoutSeperator = 0x7f09012f;
        public static final int layoutSkyPlot = 0x7f090130;
        public static final int layoutTcpClient = 0x7f090131;
        public static final int listBEIDOU = 0x7f090139;
        public static final int listGALILEO = 0x7f09013a;
        public static final int listGLONASS = 0x7f09013b;
        public static final int listGPS = 0x7f09013c;
        public static final int listSBAS = 0x7f09013e;
        public static final int listViewLog = 0x7f09013f;
        public static final int logSettings = 0x7f090142;
        public static final int map = 0x7f090145;
        public static final int menu_backLoc = 0x7f090160;
        public static final int menu_help = 0x7f090161;
        public static final int menu_nmea = 0x7f090162;
        public static final int nav_io = 0x7f090185;
        public static final int nav_location = 0x7f090186;
        public static final int nav_map = 0x7f090187;
        public static final int nav_sats = 0x7f090188;
        public static final int nav_settings = 0x7f090189;
        public static final int navigation = 0x7f09018a;
        public static final int noFiles = 0x7f090195;
        public static final int progressBarConfigure = 0x7f0901b9;
        public static final int progressBarConnAUTH = 0x7f0901ba;
        public static final int progressBarConnHost = 0x7f0901bb;
        public static final int progressLoadSource = 0x7f0901bc;
        public static final int recyclerViewFavorites = 0x7f0901c2;
        public static final int recyclerViewFiles = 0x7f0901c3;
        public static final int recyclerViewSatsBEIDOU = 0x7f0901c4;
        public static final int recyclerViewSatsGALILEO = 0x7f0901c5;
        public static final int recyclerViewSatsGLONASS = 0x7f0901c6;
        public static final int recyclerViewSatsGPS = 0x7f0901c7;
        public static final int recyclerViewSatsSBAS = 0x7f0901c8;
        public static final int recyclerViewSourceTable = 0x7f0901c9;
        public static final int savePath = 0x7f0901d4;
        public static final int searchSource = 0x7f0901df;
        public static final int skyPlot = 0x7f090206;
        public static final int spinnerPath = 0x7f090210;
        public static final int switchBEIDOU = 0x7f090226;
        public static final int switchGALILEO = 0x7f090227;
        public static final int switchGLONASS = 0x7f090228;
        public static final int switchGPS = 0x7f090229;
        public static final int switchSBAS = 0x7f09022a;
        public static final int switchSaveNMEA = 0x7f09022b;
        public static final int textConfigure = 0x7f09023e;
        public static final int textInfo = 0x7f090240;
        public static final int textInfoMessage = 0x7f090241;
        public static final int textSatAzimuth = 0x7f090242;
        public static final int textSatElevation = 0x7f090243;
        public static final int textSatId = 0x7f090244;
        public static final int textSatcNo = 0x7f090245;
        public static final int textViewLinkApp = 0x7f09024a;
        public static final int textViewLinkKB = 0x7f09024b;
        public static final int toggleSatView = 0x7f09025a;
        public static final int trackStatus = 0x7f09025e;
        public static final int tvAltitude = 0x7f090267;
        public static final int tvAltitudeTrack = 0x7f090268;
        public static final int tvAppFileManager = 0x7f090269;
        public static final int tvConnHost = 0x7f09026a;
        public static final int tvConnMP = 0x7f09026b;
        public static final int tvConnPort = 0x7f09026c;
        public static final int tvConnStatusAUTH = 0x7f09026d;
        public static final int tvConnStatusHost = 0x7f09026e;
        public static final int tvConnUsername = 0x7f09026f;
        public static final int tvDiffDelay = 0x7f090270;
        public static final int tvFavorite = 0x7f090271;
        public static final int tvHDOP = 0x7f090272;
        public static final int tvHRMS = 0x7f090273;
        public static final int tvInfoMock = 0x7f090274;
        public static final int tvInfoTCP = 0x7f090275;
        public static final int tvLatitude = 0x7f090276;
        public static final int tvLatitudeCalc = 0x7f090277;
        public static final int tvLatitudeTrack = 0x7f090278;
        public static final int tvLocationDistance = 0x7f090279;
        public static final int tvLocationStart = 0x7f09027a;
        public static final int tvLocationStop = 0x7f09027b;
        public static final int tvLongitude = 0x7f09027c;
        public static final int tvLongitudeCalc = 0x7f09027d;
        public static final int tvLongitudeTrack = 0x7f09027e;
        public static final int tvMSL = 0x7f09027f;
        public static final int tvNoDataReceiving = 0x7f090280;
        public static final int tvNoFavorites = 0x7f090281;
        public static final int tvNoSource = 0x7f090282;
        public static final int tvPDOP = 0x7f090283;
        public static final int tvPath = 0x7f090284;
        public static final int tvRMS = 0x7f090285;
        public static final int tvReadCommand = 0x7f090286;
        public static final int tvResult = 0x7f090287;
        public static final int tvResultTrack = 0x7f090288;
        public static final int tvRtkData = 0x7f090289;
        public static final int tvSatellitesInView = 0x7f09028a;
        public static final int tvSatsBeidou = 0x7f09028b;
        public static final int tvSatsGPS = 0x7f09028c;
        public static final int tvSatsGalileo = 0x7f09028d;
        public static final int tvSatsGlonass = 0x7f09028e;
        public static final int tvSatsSBAS = 0x7f09028f;
        public static final int tvServer = 0x7f090290;
        public static final int tvServerFail = 0x7f090291;
        public static final int tvStatusLocation = 0x7f090292;
        public static final int tvStatusSource = 0x7f090293;
        public static final int tvTCPServerAddress = 0x7f090294;
        public static final int tvUbxTerminalTcpStatus = 0x7f090295;
        public static final int tvUndulation = 0x7f090296;
        public static final int tvVDOP = 0x7f090297;
        public static final int tvVRMS = 0x7f090298;
        public static final int txtAddressItem = 0x7f090299;
        public static final int txtCollectingBEIDOU = 0x7f09029a;
        public static final int txtCollectingGALILEO = 0x7f09029b;
        public static final int txtCollectingGLONASS = 0x7f09029c;
        public static final int txtCollectingGPS = 0x7f09029d;
        public static final int txtCollectingSBAS = 0x7f09029e;
        public static final int txtCountry = 0x7f09029f;
        public static final int txtCountryD = 0x7f0902a0;
        public static final int txtHostD = 0x7f0902a1;
        public static final int txtIdentifier = 0x7f0902a2;
        public static final int txtIdentifierD = 0x7f0902a3;
        public static final int txtIds = 0x7f0902a4;
        public static final int txtLatLng = 0x7f0902a5;
        public static final int txtLatLngD = 0x7f0902a6;
        public static final int txtMountPoint = 0x7f0902a7;
        public static final int txtMountPointD = 0x7f0902a8;
        public static final int txtMountPointItem = 0x7f0902a9;
        public static final int txtSatsInUse = 0x7f0902aa;
        public static final int txtSatsInView = 0x7f0902ab;
        public static final int txtUsernameD = 0x7f0902ac;
        public static final int txtUsernameItem = 0x7f0902ad;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_main = 0x7f0c001c;
        public static final int dialog_configure = 0x7f0c002d;
        public static final int dialog_connection = 0x7f0c002e;
        public static final int dialog_favorites = 0x7f0c002f;
        public static final int dialog_info = 0x7f0c0030;
        public static final int dialog_source_table = 0x7f0c0031;
        public static final int dialog_usb = 0x7f0c0032;
        public static final int fragment_export = 0x7f0c0034;
        public static final int fragment_information = 0x7f0c0035;
        public static final int fragment_map = 0x7f0c0036;
        public static final int fragment_nmea = 0x7f0c0037;
        public static final int fragment_satellite = 0x7f0c0038;
        public static final int item_file = 0x7f0c003a;
        public static final int item_satellite = 0x7f0c003b;
        public static final int layout_ubx_terminal = 0x7f0c003c;
        public static final int ntrip_client_item = 0x7f0c0076;
        public static final int popup_mp_details = 0x7f0c0077;
        public static final int popup_rtk_data = 0x7f0c0078;
        public static final int source_table_items = 0x7f0c008e;
    }

    public static final class menu {
        private menu() {
        }

        public static final int main_menu = 0x7f0e0000;
        public static final int navigation_menu = 0x7f0e0001;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 0x7f0f0000;
        public static final int ic_launcher_round = 0x7f0f0001;
    }

    public static final class plurals {
        private plurals() {
        }

        public static final int numberOfFavorites = 0x7f100001;
    }

    public static final class raw {
        private raw() {
        }

        public static final int clip_favorites = 0x7f110000;
    }

    public static final class string {
        private string() {
        }

        public static final int _2_sigma_hrms_amp_vrms = 0x7f120000;
        public static final int active = 0x7f12001c;
        public static final int already_set = 0x7f12001d;
        public static final int altitude = 0x7f12001e;
        public static final int app_name = 0x7f120020;
        public static final int attachment_summary_off = 0x7f120023;
        public static final int attachment_summary_on = 0x7f120024;
        public static final int attachment_title = 0x7f120025;
        public static final int authorized = 0x7f120026;
        public static final int auto_start_first = 0x7f120027;
        public static final int close = 0x7f120032;
        public static final int configuring_gnss_engine = 0x7f120045;
        public static final int connected = 0x7f120046;
        public static final int connected_no_rtk_data = 0x7f120047;
        public static final int connected_with = 0x7f120048;
        public static final int connected_with_setting = 0x7f120049;
        public static final int connecting = 0x7f12004a;
        public static final int connection = 0x7f12004b;
        public static final int country = 0x7f12004d;
        public static final int data = 0x7f12004e;
        public static final int diff_delay_s = 0x7f120051;
        public static final int diffage = 0x7f120052;
        public static final int diffid = 0x7f120053;
        public static final int diffstatus = 0x7f120054;
        public static final int disconnected = 0x7f120055;
        public static final int download_apk = 0x7f120056;
        public static final int h_accuracy_m = 0x7f12005d;
        public static final int h_v_dop = 0x7f12005e;
        public static final int hdop = 0x7f12005f;
        public static final int hello_blank_fragment = 0x7f120060;
        public static final int help_document = 0x7f120061;
        public static final int host = 0x7f120063;
        public static final int hrms = 0x7f120064;
        public static final int hrms_m = 0x7f120065;
        public static final int identifier = 0x7f120067;
        public static final int implementation_info = 0x7f120068;
        public static final int information = 0x7f120069;
        public static final int input_missing = 0x7f12006a;
        public static final int key = 0x7f12006c;
        public static final int knowledge_base = 0x7f12006d;
        public static final int lat_long = 0x7f12006e;
        public static final int latdirection = 0x7f12006f;
        public static final int latitude = 0x7f120070;
        public static final int location_information = 0x7f120071;
        public static final int longdirection = 0x7f120072;
        public static final int longitude = 0x7f120073;
        public static final int map = 0x7f12007f;
        public static final int map_key = 0x7f120080;
        public static final int maxgo_suite = 0x7f120097;
        public static final int messages_header = 0x7f120098;
        public static final int mock_location = 0x7f120099;
        public static final int mountpoint = 0x7f12009a;
        public static final int mslheight = 0x7f12009b;
        public static final int nmea = 0x7f1200da;
        public static final int nmea_messages = 0x7f1200db;
        public static final int no_connection = 0x7f1200dc;
        public static final int no_fix = 0x7f1200dd;
        public static final int no_network_connection = 0x7f1200de;
        public static final int no_network_connection_tcp = 0x7f1200df;
        public static final int no_valid_gga = 0x7f1200e0;
        public static final int not_active = 0x7f1200e1;
        public static final int p_dop = 0x7f1200e3;
        public static final int pdop = 0x7f1200e9;
        public static final int port = 0x7f1200ed;
        public static final int reply_title = 0x7f1200ef;
        public static final int rtk_data_bytes = 0x7f1200f0;
        public static final int rtk_information = 0x7f1200f1;
        public static final int sat_use_view = 0x7f1200f2;
        public static final int satellitesuse = 0x7f1200f3;
        public static final int satellitesview = 0x7f1200f4;
        public static final int save = 0x7f1200f5;
        public static final int search_for_usb_device = 0x7f1200f6;
        public static final int select_mock = 0x7f1200fb;
        public static final int sent_as_android_location_extras_to_internal_gps = 0x7f1200fc;
        public static final int server = 0x7f1200fd;
        public static final int settings = 0x7f1200fe;
        public static final int signature_title = 0x7f120101;
        public static final int status_authorization = 0x7f120102;
        public static final int status_host = 0x7f120104;
        public static final int sync_header = 0x7f120106;
        public static final int sync_title = 0x7f120107;
        public static final int unauthorized = 0x7f120108;
        public static final int undulation = 0x7f120109;
        public static final int username = 0x7f12010a;
        public static final int utctime = 0x7f12010b;
        public static final int v_accuracy_m = 0x7f12010e;
        public static final int v_dop = 0x7f12010f;
        public static final int vdop = 0x7f120110;
        public static final int vrms = 0x7f120111;
        public static final int vrms_m = 0x7f120112;
    }

    public static final class style {
        private style() {
        }

        public static final int Custom_MaterialButtonAccent = 0x7f13011d;
        public static final int Custom_MaterialButtonOutlined = 0x7f13011e;
        public static final int DialogTheme = 0x7f13011f;
        public static final int ProgressDialogStyle = 0x7f130165;
        public static final int Theme_MaxGoRTK = 0x7f13028a;
        public static final int ToggleButtonIconOnly = 0x7f1302fa;
    }

    public static final class xml {
        private xml() {
        }

        public static final int backup_rules = 0x7f150000;
        public static final int data_extraction_rules = 0x7f150001;
        public static final int device_filter = 0x7f150002;
        public static final int file_paths = 0x7f150003;
        public static final int mock_preference = 0x7f150004;
        public static final int root_preferences = 0x7f150005;
    }

}
