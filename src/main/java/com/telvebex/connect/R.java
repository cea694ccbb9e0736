package com.telvebex.connect;

public final class R {

    private R() {
    }

    public static final class attr {
        public static int backGroundColor = 2130968653;
        public static int backgroundDrawable = 2130968656;
        public static int decimalFormat = 2130968951;
        public static int finalNumber = 2130969073;
        public static int initialNumber = 2130969181;
        public static int textColor = 2130969783;
        public static int textSize = 2130969801;

        private attr() {
        }
    }

    public static final class drawable {
        public static int back = 2131230842;
        public static int battery_bolt = 2131230843;
        public static int battery_empty = 2131230844;
        public static int battery_full = 2131230845;
        public static int battery_half = 2131230846;
        public static int battery_quarter = 2131230847;
        public static int battery_slash = 2131230848;
        public static int battery_three_quarters = 2131230849;
        public static int caliper_silhouette = 2131230858;
        public static int circle = 2131230859;
        public static int circlenotactive = 2131230860;
        public static int cloors = 2131230861;
        public static int decimal_picker_shape = 2131230862;
        public static int di_fluid_silhouette = 2131230868;
        public static int fdm = 2131230869;
        public static int flashlight_off = 2131230870;
        public static int flashlight_on = 2131230871;
        public static int grid_background_middle = 2131230872;
        public static int grid_header_background_first = 2131230873;
        public static int grid_header_background_last = 2131230874;
        public static int gridbackgroundfirst = 2131230875;
        public static int gridbackgroundlast = 2131230876;
        public static int gridselected = 2131230877;
        public static int ic_launcher_foreground = 2131230890;
        public static int ic_menu_camera = 2131230894;
        public static int ic_menu_gallery = 2131230895;
        public static int ic_menu_slideshow = 2131230896;
        public static int icon = 2131230903;
        public static int largemeasurementframe = 2131230904;
        public static int map_marker_alt = 2131230916;
        public static int map_marker_alt_slash = 2131230917;
        public static int measurementframe = 2131230928;
        public static int photo = 2131230980;
        public static int row_separator_background = 2131230982;
        public static int sft_gun_icon_silhouette = 2131231002;
        public static int sft_nose_tip = 2131231003;
        public static int sft_shaft_tip = 2131231004;
        public static int side_nav_bar = 2131231005;
        public static int test_block = 2131231006;
        public static int trash_solid = 2131231010;
        public static int wifi_1 = 2131231011;
        public static int wifi_2 = 2131231012;
        public static int wifi_3 = 2131231013;

        private drawable() {
        }
    }

    public static final class id {
        public static int DeviceConfigFragment = 2131296260;
        public static int LicenseKeyLinearLayout = 2131296262;
        public static int LicenseKeyTextView = 2131296263;
        public static int SiteSpinner = 2131296271;
        public static int StartSessionFragmentSampleNumberSpinner = 2131296272;
        public static int action_DeviceConfigFragment_to_sftTestFragment = 2131296313;
        public static int action_DevicesFragment_to_DeviceConfigFragment = 2131296314;
        public static int action_DevicesFragment_to_sftTestFragment = 2131296315;
        public static int action_DevicesFragment_to_startSession = 2131296316;
        public static int action_data_fragment_to_grid_fragment = 2131296326;
        public static int action_devices_fragment_to_barcodeScannerFragment = 2131296327;
        public static int action_devices_fragment_to_diFluidConfigFragment = 2131296328;
        public static int action_devices_fragment_to_fdmConfigFragment = 2131296329;
        public static int action_devices_fragment_to_fdmServiceRequiredFragment = 2131296330;
        public static int action_devices_fragment_to_fdmZeroFragment = 2131296331;
        public static int action_devices_fragment_to_microtechCaliperConfigFragment = 2131296332;
        public static int action_devices_fragment_to_sftCleanFragment = 2131296333;
        public static int action_devices_fragment_to_sylvacConfigFragment = 2131296334;
        public static int action_grid_fragment_to_fdmServiceRequiredFragment = 2131296336;
        public static int action_grid_fragment_to_fdmZeroFragment = 2131296337;
        public static int action_nav_operator_to_operatorAddFragment = 2131296344;
        public static int action_nav_operator_to_operatorUpdateFragment = 2131296345;
        public static int action_settings = 2131296346;
        public static int action_sftCleanFragment_to_sftTestFragment = 2131296347;
        public static int action_sftTestFragment_to_nav_operator = 2131296348;
        public static int action_startSession_to_nav_operator = 2131296349;
        public static int action_startSession_to_sftGridFragment = 2131296350;
        public static int add_btn = 2131296355;
        public static int app_bar_main = 2131296366;
        public static int back_img = 2131296375;
        public static int barcodeScannerFragment = 2131296379;
        public static int batteryPercentageImageView = 2131296382;
        public static int batteryTextView = 2131296383;
        public static int calibrationCheckButtons = 2131296395;
        public static int calibrationCheckCancelButton = 2131296396;
        public static int calibrationCheckContinueButton = 2131296397;
        public static int calibrationCheckRecyclerView = 2131296398;
        public static int calibrationCheckResultTextView = 2131296399;
        public static int calibration_check_high_text_view = 2131296400;
        public static int calibration_check_id_text_view = 2131296401;
        public static int calibration_check_low_text_view = 2131296402;
        public static int column_eight_text_view = 2131296425;
        public static int column_five_text_view = 2131296426;
        public static int column_four_text_view = 2131296427;
        public static int column_id_header = 2131296428;
        public static int column_id_text_view = 2131296429;
        public static int column_one_header = 2131296430;
        public static int column_one_text_view = 2131296431;
        public static int column_seven_text_view = 2131296432;
        public static int column_six_text_view = 2131296433;
        public static int column_three_header = 2131296434;
        public static int column_three_text_view = 2131296435;
        public static int column_two_header = 2131296436;
        public static int column_two_text_view = 2131296437;
        public static int configButton = 2131296439;
        public static int confirmButton = 2131296440;
        public static int connectButton = 2131296442;
        public static int connectedDeviceLinearLayout = 2131296443;
        public static int connectionStatusProgressBar = 2131296444;
        public static int createNewOperatorButton = 2131296455;
        public static int data_fragment = 2131296460;
        public static int decimal_picker_layout = 2131296464;
        public static int deleteAllButton = 2131296467;
        public static int delete_menu_item = 2131296468;
        public static int deviceConfigApplyConfigButton = 2131296476;
        public static int deviceConfigBatteryTextView = 2131296477;
        public static int deviceConfigCalibrationDateTextView = 2131296478;
        public static int deviceConfigCheckDateTextView = 2131296479;
        public static int deviceConfigDeviceName = 2131296480;
        public static int deviceConfigFirmwareTextView = 2131296481;
        public static int deviceConfigSnTextView = 2131296482;
        public static int deviceFirmwareTextView = 2131296483;
        public static int deviceImageView = 2131296484;
        public static int deviceNameEditText = 2131296485;
        public static int deviceNameTextView = 2131296486;
        public static int deviceRecordedValues = 2131296487;
        public static int deviceRecyclerView = 2131296488;
        public static int deviceRecyclerViewRowConnectButton = 2131296489;
        public static int devices_fragment = 2131296490;
        public static int dfu_button = 2131296491;
        public static int dfu_linear_layout = 2131296492;
        public static int dfu_message_text_view = 2131296493;
        public static int dfu_progress_bar = 2131296494;
        public static int diFluidConfigFragment = 2131296495;
        public static int diFluidZeroButton = 2131296496;
        public static int drawer_layout = 2131296515;
        public static int emailAllButton = 2131296525;
        public static int emailButton = 2131296526;
        public static int exportAllSessionButton = 2131296536;
        public static int exportButton = 2131296537;
        public static int fdmConfigFragment = 2131296539;
        public static int fdmServiceRequiredFragment = 2131296540;
        public static int fdmZeroFragment = 2131296541;
        public static int firmwareRevisionTextView = 2131296546;
        public static int firmwareTextView = 2131296547;
        public static int flush_btn = 2131296559;
        public static int fragment_grid_battery_image_view = 2131296562;
        public static int fragment_grid_error_text_view = 2131296563;
        public static int fragment_grid_gps_image_view = 2131296564;
        public static int fragment_grid_line_one_text_view = 2131296565;
        public static int fragment_grid_line_one_unit_text_view = 2131296566;
        public static int fragment_grid_line_two_linear_layout = 2131296567;
        public static int fragment_grid_line_two_text_view = 2131296568;
        public static int fragment_grid_line_two_unit_text_view = 2131296569;
        public static int fragment_grid_rssi_image_view = 2131296570;
        public static int g_force_check_box = 2131296573;
        public static int gridRecyclerView = 2131296582;
        public static int gridStatusBar = 2131296583;
        public static int gridViewHeader = 2131296584;
        public static int grid_fragment = 2131296585;
        public static int grid_toolbar = 2131296586;
        public static int grid_toolbar_button_one = 2131296587;
        public static int grid_toolbar_button_two = 2131296588;
        public static int hardwareRevisionTextView = 2131296592;
        public static int helpFragment = 2131296594;
        public static int idOneTitleTextView = 2131296604;
        public static int idThreeTitleTextView = 2131296605;
        public static int idTwoTitleTextView = 2131296606;
        public static int imageView = 2131296611;
        public static int img_btn = 2131296612;
        public static int kgf_check_box = 2131296625;
        public static int licenseKeyTextView = 2131296631;
        public static int licenseRecyclerView = 2131296632;
        public static int license_delete = 2131296633;
        public static int logIdOneEditText = 2131296642;
        public static int logIdThreeEditText = 2131296643;
        public static int logIdTwoEditText = 2131296644;
        public static int macAddress = 2131296647;
        public static int macAddressTextView = 2131296648;
        public static int manageOperatorNameTextView = 2131296649;
        public static int manageSessionRecyclerRowCheckBox = 2131296650;
        public static int manageSessionRecyclerRowCommentTextView = 2131296651;
        public static int manageSessionRecyclerRowDateTextView = 2131296652;
        public static int manageSessionRecyclerRowIdentifierTextView = 2131296653;
        public static int maximumDecimalPicker = 2131296679;
        public static int maximumEditText = 2131296680;
        public static int maximum_force = 2131296681;
        public static int maximum_force_decrement_button = 2131296682;
        public static int maximum_force_increment_button = 2131296683;
        public static int maximum_text_view = 2131296684;
        public static int messageButton = 2131296687;
        public static int messageLinearLayout = 2131296688;
        public static int messageTextView = 2131296689;
        public static int microtechCaliperConfigFragment = 2131296690;
        public static int minimumDecimalPicker = 2131296693;
        public static int minimumEditText = 2131296694;
        public static int minimum_force = 2131296695;
        public static int minimum_force_decrement_button = 2131296696;
        public static int minimum_force_increment_button = 2131296697;
        public static int minimum_text_view = 2131296698;
        public static int mobile_navigation = 2131296699;
        public static int nav_host_fragment_content_main = 2131296733;
        public static int nav_licenses = 2131296734;
        public static int nav_operator = 2131296735;
        public static int nav_view = 2131296736;
        public static int notesEditText = 2131296752;
        public static int notification_title = 2131296756;
        public static int number_counter = 2131296757;
        public static int operatorAddEditText = 2131296761;
        public static int operatorAddFragment = 2131296762;
        public static int operatorDeleteButton = 2131296763;
        public static int operatorFloatingActionButton = 2131296764;
        public static int operatorRecyclerView = 2131296765;
        public static int operatorUpdateButton = 2131296766;
        public static int operatorUpdateEditText = 2131296767;
        public static int operatorUpdateFragment = 2131296768;
        public static int operatorsButton = 2131296769;
        public static int output_type_linear_layout = 2131296771;
        public static int peak_width_check_box = 2131296783;
        public static int preference_fragment = 2131296789;
        public static int recheckButton = 2131296798;
        public static int rim = 2131296806;
        public static int rssiImageView = 2131296809;
        public static int saveButton = 2131296811;
        public static int scanIdButton = 2131296816;
        public static int scanLicenseButton = 2131296818;
        public static int scan_area = 2131296819;
        public static int scrollView = 2131296840;
        public static int select_all = 2131296868;
        public static int serialNumberTextView = 2131296872;
        public static int sessionManagementListView = 2131296873;
        public static int sftCleanFragment = 2131296874;
        public static int sftTestFragment = 2131296875;
        public static int siteLinearLayout = 2131296883;
        public static int startSession = 2131296909;
        public static int startSessionButton = 2131296910;
        public static int startSessionOperatorSpinner = 2131296911;
        public static int startSessionStartButton = 2131296912;
        public static int subtract_btn = 2131296922;
        public static int sylvacConfigFragment = 2131296926;
        public static int toolbar = 2131296964;
        public static int updateFirmwareTextView = 2131296980;
        public static int versionTextView = 2131296982;
        public static int viewSftManualButton = 2131296984;
        public static int viewWebSiteButton = 2131296985;
        public static int viewWelConnectManualButton = 2131296986;

        private id() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class xml {
        public static int provider_paths = 2132082688;
        public static int root_preferences = 2132082689;

        private xml() {
        }
    }

    public static final class string {
        public static int action_settings = 2131886107;
        public static int app_name = 2131886109;
        public static int attachment_summary_off = 2131886111;
        public static int attachment_summary_on = 2131886112;
        public static int attachment_title = 2131886113;
        public static int first_fragment_label = 2131886166;
        public static int hello_blank_fragment = 2131886167;
        public static int hello_first_fragment = 2131886168;
        public static int hello_second_fragment = 2131886169;
        public static int local_caliper_service = 2131886173;
        public static int messages_header = 2131886211;
        public static int next = 2131886276;
        public static int previous = 2131886284;
        public static int reply_title = 2131886287;
        public static int second_fragment_label = 2131886304;
        public static int signature_title = 2131886307;
        public static int sync_header = 2131886310;
        public static int sync_title = 2131886311;
        public static int title_activity_dfu = 2131886312;

        private string() {
        }
    }

    public static final class style {
        public static int ActionBarTheme = 2131951616;
        public static int TextViewStyle = 2131952171;
        public static int Theme_SFT = 2131952275;
        public static int Theme_SFT_AppBarOverlay = 2131952276;
        public static int Theme_SFT_NoActionBar = 2131952277;
        public static int Theme_SFT_PopupOverlay = 2131952278;

        private style() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int black_600 = 2131099682;
        public static int blue = 2131099683;
        public static int cell_background_color = 2131099698;
        public static int colorPrimary = 2131099700;
        public static int colorText = 2131099702;
        public static int dark_gray = 2131099703;
        public static int design_dark_default_color_background = 2131099706;
        public static int gray = 2131099750;
        public static int green = 2131099751;
        public static int header_line_color = 2131099752;
        public static int ic_launcher_background = 2131099755;
        public static int preference = 2131100382;
        public static int purple_200 = 2131100392;
        public static int purple_500 = 2131100393;
        public static int purple_700 = 2131100394;
        public static int red = 2131100395;
        public static int table_view_default_text_color = 2131100416;
        public static int teal_200 = 2131100417;
        public static int teal_700 = 2131100418;
        public static int wel_green_300 = 2131100421;
        public static int wel_green_500 = 2131100422;
        public static int white = 2131100423;
        public static int yellow = 2131100424;

        private color() {
        }
    }

    public static final class layout {
        public static int activity_barcode_scanner = 2131492892;
        public static int activity_dfu = 2131492893;
        public static int activity_main = 2131492894;
        public static int app_bar_main = 2131492895;
        public static int calibration_check_row = 2131492896;
        public static int content_main = 2131492897;
        public static int decimal_picker = 2131492899;
        public static int device_recycler_view_row = 2131492915;
        public static int fragment_devices = 2131492917;
        public static int fragment_di_fluid_config = 2131492918;
        public static int fragment_dialog_number_picker = 2131492919;
        public static int fragment_fdm_config = 2131492920;
        public static int fragment_fdm_service_required = 2131492921;
        public static int fragment_fdm_zero = 2131492922;
        public static int fragment_grid = 2131492923;
        public static int fragment_help = 2131492924;
        public static int fragment_license = 2131492925;
        public static int fragment_microtech_caliper_config = 2131492926;
        public static int fragment_operator = 2131492927;
        public static int fragment_operator_create = 2131492928;
        public static int fragment_operator_update = 2131492929;
        public static int fragment_sft_calibration_check = 2131492930;
        public static int fragment_sft_clean = 2131492931;
        public static int fragment_sft_data = 2131492932;
        public static int fragment_sft_device_config = 2131492933;
        public static int fragment_start_session = 2131492934;
        public static int fragment_sylvac_config = 2131492935;
        public static int license_key_row = 2131492939;
        public static int manage_operator_listview_item = 2131492945;
        public static int manage_session_recycler_row = 2131492946;
        public static int nav_header_main = 2131492993;
        public static int notification_small = 2131492998;

        private layout() {
        }
    }

    public static final class navigation {
        public static int mobile_navigation = 2131755008;

        private navigation() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_margin = 2131165266;
        public static int activity_small_padding = 2131165267;
        public static int activity_vertical_margin = 2131165268;
        public static int cell_height = 2131165273;
        public static int fab_margin = 2131165333;
        public static int nav_header_height = 2131165942;
        public static int nav_header_vertical_spacing = 2131165943;
        public static int small_padding = 2131165967;
        public static int text_size = 2131165972;

        private dimen() {
        }
    }

    public static final class array {
        public static int double_sample_number_array = 2130903040;
        public static int export_format_entries = 2130903041;
        public static int export_format_entry_values = 2130903042;
        public static int fruit_type_array = 2130903043;
        public static int reply_entries = 2130903044;
        public static int reply_values = 2130903045;
        public static int single_sample_number_array = 2130903046;
        public static int speech_speed_values = 2130903047;

        private array() {
        }
    }

    public static final class menu {
        public static int activity_main_drawer = 2131623936;
        public static int fragment_data_menu = 2131623937;
        public static int grid_toolbar = 2131623938;
        public static int license_context_menu = 2131623939;
        public static int menu_main = 2131623940;

        private menu() {
        }
    }

    public static final class styleable {
        public static int[] DecimalPicker = {2130968653, 2130968656, 2130968951, 2130969073, 2130969181, 2130969783, 2130969801};
        public static int DecimalPicker_backGroundColor = 0;
        public static int DecimalPicker_backgroundDrawable = 1;
        public static int DecimalPicker_decimalFormat = 2;
        public static int DecimalPicker_finalNumber = 3;
        public static int DecimalPicker_initialNumber = 4;
        public static int DecimalPicker_textColor = 5;
        public static int DecimalPicker_textSize = 6;

        private styleable() {
        }
    }
}
