package com.solritra.nppmoneytransfer;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int anim_about_card_show = 2130771981;
        public static int anim_recycler_item_show = 2130771982;
        public static int slide_out_down = 2130772028;
    }

    public static final class array {
        private array() {
        }

        public static int RDservicePackage = 2130903042;
        public static int RDserviceType = 2130903043;
        public static int kyctypeid = 2130903047;
        public static int kyctypeoption = 2130903048;
    }

    public static final class color {
        private color() {
        }

        public static int activity_background = 2131099676;
        public static int firstColor = 2131099794;
        public static int fourthColor = 2131099798;
        public static int google_blue = 2131099799;
        public static int google_green = 2131099800;
        public static int google_red = 2131099801;
        public static int google_yellow = 2131099802;
        public static int secondColor = 2131100717;
        public static int thirdColor = 2131100733;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int _10sdp = 2131165195;
        public static int _12sdp = 2131165218;
        public static int _14sdp = 2131165241;
        public static int _30sdp = 2131165430;
        public static int _3sdp = 2131165532;
        public static int _45sdp = 2131165601;
        public static int _5sdp = 2131165760;
        public static int _8sdp = 2131165796;
        public static int activity_horizontal_margin = 2131165949;
        public static int activity_horizontal_margin_big_activity = 2131165950;
        public static int activity_vertical_margin = 2131165951;
        public static int app_bar_height = 2131165952;
        public static int app_bar_height_image_view = 2131165953;
        public static int big_activity_fab_margin = 2131165955;
        public static int big_activity_margin_horizontal = 2131165956;
        public static int big_activity_margin_vertical = 2131165957;
        public static int big_activity_text_margin = 2131165958;
        public static int btn_margin = 2131165964;
        public static int btn_padding = 2131165969;
        public static int card_button_margin = 2131165972;
        public static int card_margin_horizontal = 2131165974;
        public static int card_margin_horizontal_big_activity = 2131165975;
        public static int card_margin_vertical = 2131165976;
        public static int card_margin_vertical_big_activity = 2131165977;
        public static int card_recycler_corner_radius = 2131165978;
        public static int card_recycler_elevation = 2131165979;
        public static int card_subtitle_margin = 2131165980;
        public static int card_title_margin = 2131165981;
        public static int card_title_margin_top = 2131165982;
        public static int elevation = 2131166084;
        public static int fab_margin = 2131166086;
        public static int main_card_margin_horizontal = 2131166727;
        public static int main_card_margin_horizontal_big_activity = 2131166728;
        public static int main_card_margin_vertical = 2131166729;
        public static int nav_header_height = 2131166974;
        public static int nav_header_vertical_spacing = 2131166975;
        public static int share_view_round_margin = 2131167058;
        public static int start_page_image_size = 2131167079;
        public static int text_active = 2131167086;
        public static int text_inactive = 2131167087;
        public static int text_margin = 2131167088;
        public static int text_margin_small = 2131167089;
        public static int text_margin_very_small = 2131167090;
        public static int zero_horizontal_margin = 2131167150;
        public static int zero_horizontal_margin_big_activity = 2131167151;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int fingericon = 2131231007;
        public static int ic_add_white_24dp = 2131231021;
        public static int ic_change_pin = 2131231036;
        public static int ic_face_scan = 2131231055;
        public static int ic_send_money = 2131231087;
        public static int ic_transaction_inquiry = 2131231106;
        public static int ic_transaction_refund = 2131231107;
        public static int ic_transaction_report = 2131231108;
        public static int rupee_navy_green = 2131231759;
        public static int shape_line = 2131231792;
    }

    public static final class id {
        private id() {
        }

        public static int SenderAddr1 = 2131361809;
        public static int SenderAddr2 = 2131361810;
        public static int SenderAddr3 = 2131361811;
        public static int SenderCity = 2131361812;
        public static int SenderFName = 2131361813;
        public static int SenderLName = 2131361814;
        public static int SenderMob = 2131361815;
        public static int SenderPincode = 2131361816;
        public static int acno = 2131361861;
        public static int action_add_beneficiary = 2131361866;
        public static int action_submit = 2131361889;
        public static int autoCompleteBank = 2131361928;
        public static int benOTP = 2131361960;
        public static int benlist_lv = 2131361963;
        public static int bottomDialog_cancel = 2131361979;
        public static int bottomDialog_register = 2131361984;
        public static int bottomDialog_send = 2131361985;
        public static int bottomDialog_submit = 2131361986;
        public static int bottomNavigation = 2131361988;
        public static int btnSubmit = 2131362013;
        public static int btnVerify = 2131362014;
        public static int btn_cancel = 2131362019;
        public static int btnadd = 2131362049;
        public static int btnoldbeneficiary = 2131362053;
        public static int cardTable2 = 2131362116;
        public static int cardView = 2131362117;
        public static int card_view_item_recycler_view = 2131362119;
        public static int container1 = 2131362187;
        public static int deleteButton = 2131362238;
        public static int download_btn = 2131362284;
        public static int edit_otp = 2131362311;
        public static int edt_aadhaarcard_no = 2131362319;
        public static int edt_cus_no = 2131362321;
        public static int et_otp = 2131362420;
        public static int fromDate = 2131362480;
        public static int hicvp = 2131362522;
        public static int ifsc = 2131362543;
        public static int img_item = 2131362563;
        public static int info_icon = 2131362581;
        public static int inpOTP = 2131362583;
        public static int inpsenderAddr1 = 2131362584;
        public static int inpsenderAddr2 = 2131362585;
        public static int inpsenderAddr3 = 2131362586;
        public static int inpsenderCity = 2131362587;
        public static int inpsenderFName = 2131362588;
        public static int inpsenderLName = 2131362589;
        public static int inpsenderPincode = 2131362590;
        public static int inpsmsPin = 2131362591;
        public static int inquiry_trnNo = 2131362593;
        public static int intAmount = 2131362594;
        public static int intIFSC = 2131362595;
        public static int intMobNo = 2131362596;
        public static int intName = 2131362597;
        public static int intSenderMob = 2131362598;
        public static int iv_done_face = 2131362608;
        public static int iv_done_finger = 2131362609;
        public static int kyc_status = 2131362615;
        public static int layout1 = 2131362621;
        public static int ll_capture_face = 2131362668;
        public static int ll_capture_finger = 2131362669;
        public static int loading_btn = 2131362686;
        public static int mtStatus = 2131362755;
        public static int mtTrnId = 2131362756;
        public static int mt_amount = 2131362757;
        public static int mt_bank_ac_mode = 2131362758;
        public static int mt_cust_name = 2131362761;
        public static int mt_rec_name = 2131362763;
        public static int mt_remark = 2131362766;
        public static int mt_status = 2131362768;
        public static int mt_trndate = 2131362770;
        public static int mt_trnfee = 2131362771;
        public static int mt_trnid = 2131362772;
        public static int mt_utr = 2131362773;
        public static int nofound = 2131362830;
        public static int npp_serviceOption = 2131362874;
        public static int otpLayout = 2131362945;
        public static int otp_resend = 2131362949;
        public static int progress_bar_load_more = 2131363032;
        public static int radioGroup1 = 2131363098;
        public static int radioIMPS = 2131363105;
        public static int radioNEFT = 2131363106;
        public static int rec_mobno = 2131363199;
        public static int rec_name = 2131363200;
        public static int recepientMob = 2131363204;
        public static int recepient_acno = 2131363205;
        public static int recepient_name = 2131363206;
        public static int recycler_view_recycler_view = 2131363213;
        public static int resendDBOTPTxt = 2131363233;
        public static int resendOTPTxt = 2131363235;
        public static int selectDate = 2131363309;
        public static int sendButton = 2131363319;
        public static int send_amount = 2131363320;
        public static int senderDetailLayout = 2131363321;
        public static int senderInputLayout = 2131363322;
        public static int senderMob = 2131363323;
        public static int senderOTP = 2131363324;
        public static int senderState = 2131363325;
        public static int sender_limit = 2131363326;
        public static int sender_mobile = 2131363327;
        public static int sender_name = 2131363328;
        public static int smsPin = 2131363358;
        public static int submitBtn = 2131363426;
        public static int summary_recepient_acno = 2131363428;
        public static int summary_recepient_name = 2131363429;
        public static int swipe_refresh_layout_recycler_view = 2131363432;
        public static int textView = 2131363473;
        public static int text_senderOTP = 2131363495;
        public static int tv_PaySuccessHeader = 2131363608;
        public static int tv_kyc_submit = 2131363641;
        public static int tv_resend_otp = 2131363664;
        public static int tv_txt_service = 2131363676;
        public static int txtAccNo = 2131363690;
        public static int txtBankName = 2131363692;
        public static int txtBeneficiaryName = 2131363694;
        public static int txtBeneficiaryNo = 2131363695;
        public static int txtIFSCCode = 2131363699;
        public static int txtVerified = 2131363705;
        public static int txt_item = 2131363716;
        public static int txt_msg = 2131363719;
        public static int txt_resendotp = 2131363732;
        public static int txt_verifycharge = 2131363750;
        public static int txtlasttrndate = 2131363758;
        public static int updateBank = 2131363772;
        public static int verifyButton = 2131363782;
        public static int viewPager = 2131363787;
    }

    public static final class integer {
        private integer() {
        }

        public static int otp_length = 2131427407;
        public static int pincode_length = 2131427408;
    }

    public static final class layout {
        private layout() {
        }

        public static int content_recycler_view = 2131558512;
        public static int fragment_horizontal = 2131558601;
        public static int item = 2131558615;
        public static int item_recycler_footer = 2131558618;
        public static int npp_addrecepients = 2131558742;
        public static int npp_biometric_dialog = 2131558743;
        public static int npp_card_mtreport = 2131558744;
        public static int npp_db_otp_custom_layout = 2131558745;
        public static int npp_inquiry_custom_view = 2131558746;
        public static int npp_item_recycler_view = 2131558747;
        public static int npp_kyc_dialog_layout = 2131558748;
        public static int npp_main_activity = 2131558749;
        public static int npp_mt_card_fragment_adapter = 2131558750;
        public static int npp_mt_custom_refund = 2131558751;
        public static int npp_mt_sendmoney = 2131558753;
        public static int npp_mtreportinput = 2131558754;
        public static int npp_otp_custom_layout = 2131558755;
        public static int npp_registration_custom_layout = 2131558756;
        public static int npp_report_status_row = 2131558757;
        public static int npp_send_detail_custom_view = 2131558758;
        public static int npp_trnconf_dialog = 2131558759;
        public static int oldbeneficiary_list = 2131558764;
        public static int oldbenlist = 2131558765;
    }

    public static final class menu {
        private menu() {
        }

        public static int menu_nppmt_report = 2131689477;
        public static int npp_add_menu = 2131689482;
    }

    public static final class string {
        private string() {
        }

        public static int aadhardno = 2131951632;
        public static int address1 = 2131951671;
        public static int address2 = 2131951672;
        public static int address3 = 2131951673;
        public static int beneficiary_name = 2131951699;
        public static int beneficiary_no = 2131951700;
        public static int btn_search = 2131951720;
        public static int capture_face = 2131951740;
        public static int capture_fingerprint = 2131951741;
        public static int city = 2131951754;
        public static int common_error = 2131951763;
        public static int device_option = 2131951824;
        public static int enter_customer_name = 2131951861;
        public static int enter_mobno = 2131951862;
        public static int enter_otp = 2131951863;
        public static int enter_sender_mobno = 2131951864;
        public static int item_swipe_dismissed = 2131951948;
        public static int item_swipe_undo = 2131951949;
        public static int kyc_type = 2131951951;
        public static int lbl_cust_mobile = 2131951965;
        public static int lbl_female = 2131951976;
        public static int lbl_last_name = 2131951985;
        public static int lbl_male = 2131951988;
        public static int lbl_new_pin = 2131951998;
        public static int lbl_old_pin = 2131952002;
        public static int lbl_otp = 2131952005;
        public static int no_more_data = 2131952184;
        public static int ntd_add_beneficiary = 2131952261;
        public static int ntd_inquiry = 2131952262;
        public static int ntd_refund = 2131952263;
        public static int ntd_registration = 2131952264;
        public static int ntd_report = 2131952265;
        public static int ntd_send_money = 2131952266;
        public static int pincode = 2131952303;
        public static int rdservicestatus = 2131952399;
        public static int rdservicestatusother = 2131952400;
        public static int resend_otp = 2131952413;
        public static int rfd_change_pin = 2131952415;
        public static int rfd_pin = 2131952416;
        public static int rfd_resend_pin = 2131952417;
        public static int state = 2131952456;
        public static int utr = 2131952533;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2132017166;
        public static int AppTheme_NoActionBar = 2132017168;
        public static int DialogAnimation = 2132017468;
        public static int DialogSlideAnim = 2132017469;
        public static int DrawerArrowStyle = 2132017470;
    }
}
