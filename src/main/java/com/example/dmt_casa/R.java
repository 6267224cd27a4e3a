package com.example.dmt_casa;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int activity_host_casa = 2131558439;
        public static int error_view = 2131558585;
        public static int fatca_declaration_terms_condition = 2131558587;
        public static int fragment_aadhaar_dedupe_casa = 2131558589;
        public static int fragment_ae_p_s_device_v4 = 2131558592;
        public static int fragment_customer_address_details_casa = 2131558596;
        public static int fragment_customer_details_casa = 2131558597;
        public static int fragment_customer_other_details_casa = 2131558598;
        public static int fragment_purchase_service_details = 2131558605;
        public static int fragment_purchase_service_list = 2131558606;
        public static int fragment_revision = 2131558608;
        public static int fragment_terms_condition_casa = 2131558609;
        public static int item_radio = 2131558617;
        public static int otp_dialog_casa = 2131558769;
        public static int upload_img_dialog = 2131558879;

        private layout() {
        }
    }

    public static final class color {
        public static int base_color = 2131099684;
        public static int black = 2131099689;
        public static int black_new = 2131099690;
        public static int blue_color = 2131099693;
        public static int finoThemeColor = 2131099793;
        public static int green = 2131099804;
        public static int green_color = 2131099806;
        public static int grey = 2131099808;
        public static int grey_light = 2131099810;
        public static int grey_text_color = 2131099812;
        public static int hint_color = 2131099818;
        public static int home_color = 2131099819;
        public static int purple_500 = 2131100669;
        public static int red = 2131100711;
        public static int toolbar_color = 2131100735;
        public static int underline_color = 2131100753;
        public static int white = 2131100756;

        private color() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class dimen {
        public static int _10dp = 2131165194;
        public static int _11sp = 2131165207;
        public static int _12sp = 2131165219;
        public static int _14sp = 2131165242;
        public static int _15dp = 2131165253;
        public static int _15sp = 2131165255;
        public static int _16sp = 2131165268;
        public static int _18dp = 2131165290;
        public static int _18sp = 2131165292;
        public static int _20dp = 2131165315;
        public static int _230dp = 2131165339;
        public static int _25dp = 2131165372;
        public static int _30dp = 2131165429;
        public static int _35dp = 2131165485;
        public static int _3dp = 2131165531;
        public static int _40dp = 2131165543;
        public static int _430dp = 2131165567;
        public static int _45dp = 2131165600;
        public static int _4dp = 2131165646;
        public static int _55dp = 2131165713;
        public static int _5dp = 2131165759;
        public static int _6dp = 2131165772;
        public static int _8dp = 2131165795;
        public static int margin_14dp = 2131166730;
        public static int tendp = 2131167085;
        public static int text_size = 2131167091;
        public static int twentyfive = 2131167104;

        private dimen() {
        }
    }

    public static final class id {
        public static int TitleLayout = 2131361819;
        public static int annual_income_spinner = 2131361914;
        public static int aratekDevice = 2131361919;
        public static int bottom_ly = 2131361989;
        public static int btnProceedDeviceLayout = 2131362009;
        public static int btn_cancel = 2131362019;
        public static int btn_submit = 2131362042;
        public static int cameraLL = 2131362096;
        public static int ckb__guardian_same_as_customer = 2131362162;
        public static int ckb_same_as_aadhaar = 2131362163;
        public static int ckb_same_as_customer = 2131362164;
        public static int ckb_terms_condition = 2131362165;
        public static int data_not_found_img = 2131362230;
        public static int dmt_final_wallet_main = 2131362279;
        public static int education_spinner = 2131362329;
        public static int et_aadhaar = 2131362354;
        public static int et_acknowledgement_no = 2131362360;
        public static int et_address_1_tax_purpose = 2131362362;
        public static int et_address_tax_purpose = 2131362363;
        public static int et_agriculture_income = 2131362365;
        public static int et_alternate_mobile = 2131362366;
        public static int et_birth_country_name = 2131362371;
        public static int et_customer_address_1 = 2131362376;
        public static int et_customer_address_2 = 2131362377;
        public static int et_customer_address_3 = 2131362378;
        public static int et_customer_city = 2131362379;
        public static int et_customer_district = 2131362380;
        public static int et_customer_pincode = 2131362381;
        public static int et_customer_state = 2131362382;
        public static int et_date_of_application = 2131362383;
        public static int et_date_of_birth = 2131362384;
        public static int et_email = 2131362386;
        public static int et_father_husband_name = 2131362388;
        public static int et_first_name = 2131362391;
        public static int et_gender = 2131362392;
        public static int et_guardian_address_1 = 2131362394;
        public static int et_guardian_address_2 = 2131362395;
        public static int et_guardian_dob = 2131362396;
        public static int et_guardians_name = 2131362398;
        public static int et_identification_type = 2131362399;
        public static int et_last_name = 2131362401;
        public static int et_middle_name = 2131362405;
        public static int et_mother_maiden_name = 2131362408;
        public static int et_nationality = 2131362411;
        public static int et_nominee_address_1 = 2131362414;
        public static int et_nominee_address_2 = 2131362415;
        public static int et_nominee_dob = 2131362416;
        public static int et_nominee_name = 2131362417;
        public static int et_non_agriculture_income = 2131362419;
        public static int et_pan_dob = 2131362424;
        public static int et_pan_name = 2131362425;
        public static int et_pan_no = 2131362426;
        public static int et_tax_country = 2131362434;
        public static int et_tin = 2131362435;
        public static int evoluteDevice = 2131362441;
        public static int form_60_ly = 2131362474;
        public static int gallerLL = 2131362483;
        public static int guardian_details_ly = 2131362505;
        public static int guardian_relation_spinner = 2131362506;
        public static int img_device = 2131362562;
        public static int img_pan = 2131362568;
        public static int img_service = 2131362569;
        public static int inner_layout = 2131362582;
        public static int iv_close = 2131362606;
        public static int main = 2131362691;
        public static int mantraDevice = 2131362694;
        public static int mantraDevicel1 = 2131362695;
        public static int mantraIrisDevice = 2131362696;
        public static int marital_status_spinner = 2131362700;
        public static int mobile_container = 2131362741;
        public static int morphoDevice = 2131362750;
        public static int morphoL1Device = 2131362751;
        public static int nextBiometricDevice = 2131362825;
        public static int nominee_relation_spinner = 2131362831;
        public static int occupation_spinner = 2131362902;
        public static int okayBtn = 2131362909;
        public static int otp_container = 2131362947;
        public static int otp_pin_view = 2131362948;
        public static int outside_india_ly = 2131362951;
        public static int pan_applied_no_ly = 2131362968;
        public static int pan_applied_yes_ly = 2131362969;
        public static int pan_ly = 2131362971;
        public static int precisionDevice = 2131363002;
        public static int radioGroupDeviceList = 2131363104;
        public static int rb_2_wheeler = 2131363154;
        public static int rb_3_wheeler = 2131363155;
        public static int rb_4_wheeler = 2131363156;
        public static int rb_communication = 2131363158;
        public static int rb_face_rd = 2131363161;
        public static int rb_feature = 2131363162;
        public static int rb_feature_house = 2131363163;
        public static int rb_form_60 = 2131363164;
        public static int rb_idemia_l1 = 2131363165;
        public static int rb_india = 2131363167;
        public static int rb_none = 2131363169;
        public static int rb_outside_india = 2131363170;
        public static int rb_own = 2131363171;
        public static int rb_pan = 2131363172;
        public static int rb_pan_applied_no = 2131363173;
        public static int rb_pan_applied_yes = 2131363174;
        public static int rb_pep_no = 2131363175;
        public static int rb_pep_yes = 2131363176;
        public static int rb_permanent = 2131363177;
        public static int rb_rented = 2131363178;
        public static int rb_smart = 2131363180;
        public static int rb_startek_l1 = 2131363181;
        public static int recycler = 2131363211;
        public static int religion_spinner = 2131363224;
        public static int replaceLayout = 2131363229;
        public static int rg_applied_for_pan = 2131363241;
        public static int rg_household = 2131363242;
        public static int rg_pan_form60 = 2131363243;
        public static int rg_phone_type = 2131363244;
        public static int rg_tax_resident = 2131363245;
        public static int rg_vehicle = 2131363247;
        public static int rootLayout = 2131363253;
        public static int secugenDevice = 2131363304;
        public static int showErrorTT = 2131363349;
        public static int startekDevice = 2131363411;
        public static int termsCB1 = 2131363465;
        public static int top_ly = 2131363530;
        public static int tv_aadhaar_error = 2131363609;
        public static int tv_activate = 2131363613;
        public static int tv_amount = 2131363616;
        public static int tv_cancel = 2131363624;
        public static int tv_fatca = 2131363636;
        public static int tv_name = 2131363647;
        public static int tv_proceed = 2131363660;
        public static int tv_remarks = 2131363661;
        public static int tv_resend_otp = 2131363664;
        public static int tv_sub_heading = 2131363669;
        public static int tv_sub_title = 2131363670;
        public static int tv_submit = 2131363671;
        public static int tv_title = 2131363672;
        public static int walletRecycler = 2131363806;

        private id() {
        }
    }

    public static final class string {
        public static int STR_CANCEL = 2131951620;
        public static int aadhaar_no = 2131951628;
        public static int app_name = 2131951690;
        public static int aratek = 2131951692;
        public static int device_settingTitle = 2131951825;
        public static int enterOtp = 2131951860;
        public static int evolute = 2131951869;
        public static int form_sixty = 2131951883;
        public static int form_sixty_heading_long_text = 2131951884;
        public static int hello_blank_fragment = 2131951900;
        public static int income_tax_rules_1962 = 2131951941;
        public static int mantra = 2131952056;
        public static int mantra_iris = 2131952057;
        public static int morpho = 2131952088;
        public static int next_biometrics = 2131952183;
        public static int precision = 2131952360;
        public static int proceedBtn = 2131952362;
        public static int secugen = 2131952430;
        public static int see_second_proviso_to_rule = 2131952431;
        public static int select_device_to_aeps_service = 2131952435;
        public static int startek = 2131952455;
        public static int submit = 2131952461;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_IxneBex = 2132017248;
        public static int EditTextTheme = 2132017471;
        public static int Theme_IxneBex = 2132017815;
        public static int radio_bg = 2132018434;

        private style() {
        }
    }

    public static final class drawable {
        public static int aratek = 2131230847;
        public static int back = 2131230853;
        public static int baseline_arrow_drop_down_24 = 2131230861;
        public static int baseline_check_circle_24 = 2131230862;
        public static int baseline_upload_24 = 2131230863;
        public static int baseline_video_camera_back_24 = 2131230864;
        public static int border_grey = 2131230871;
        public static int border_view = 2131230872;
        public static int business_today = 2131230888;
        public static int button_border = 2131230889;
        public static int button_on_dec = 2131230892;
        public static int card_bottom_round = 2131230899;
        public static int card_gradient = 2131230900;
        public static int card_inside_gradient = 2131230901;
        public static int card_no = 2131230903;
        public static int card_top_round_blue = 2131230904;
        public static int circle_select = 2131230916;
        public static int circle_unselect = 2131230917;
        public static int close = 2131230919;
        public static int data_not_found_img = 2131230956;
        public static int device_setting = 2131230963;
        public static int dmt_jan = 2131230969;
        public static int evolute = 2131231001;
        public static int face_rd = 2131231002;
        public static int field_bg = 2131231005;
        public static int ic_launcher_background = 2131231061;
        public static int ic_launcher_foreground = 2131231062;
        public static int logo1_screen = 2131231572;
        public static int logo1_screen1 = 2131231573;
        public static int mantra_iris = 2131231587;
        public static int mantra_mfs = 2131231588;
        public static int mobi_ocean = 2131231603;
        public static int morpho = 2131231607;
        public static int next_biometric = 2131231652;
        public static int open = 2131231691;
        public static int opening_closing = 2131231692;
        public static int pan_dec = 2131231695;
        public static int pan_setting = 2131231696;
        public static int pan_upload = 2131231697;
        public static int password = 2131231698;
        public static int patti = 2131231700;
        public static int precision = 2131231733;
        public static int scan_qr = 2131231761;
        public static int scanqr_jan = 2131231762;
        public static int second_card_dec = 2131231777;
        public static int secugen = 2131231778;
        public static int share_btn = 2131231793;
        public static int shop_buy = 2131231794;
        public static int shop_image_inside = 2131231795;
        public static int shop_image_outside = 2131231796;
        public static int sim_card = 2131231799;
        public static int sim_select = 2131231800;
        public static int something_went_wrong_dec = 2131231801;
        public static int srn = 2131231803;
        public static int startek = 2131231804;
        public static int successful = 2131231809;
        public static int suvidha_account = 2131231810;
        public static int suvidha_report_icon = 2131231811;
        public static int top_round_back = 2131231869;
        public static int transaction_flow = 2131231877;
        public static int verify = 2131231903;
        public static int verify_mobile = 2131231904;
        public static int white_back = 2131231916;

        private drawable() {
        }
    }

    public static final class font {
        public static int montserrat_medium = 2131296256;
        public static int montserrat_regular = 2131296257;
        public static int montserrat_semibold = 2131296258;

        private font() {
        }
    }

    public static final class xml {
        public static int file_paths = 2132148227;

        private xml() {
        }
    }
}
