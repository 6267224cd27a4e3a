package com.solritra.easebuzzdmr;

public final class R {

    public static final class anim {
        public static int anim_about_card_show = 2130771981;
        public static int anim_recycler_item_show = 2130771982;

        private anim() {
        }
    }

    public static final class array {
        public static int beneficiaryType = 2130903044;
        public static int paymentmode = 2130903062;

        private array() {
        }
    }

    public static final class color {
        public static int activity_background = 2131099676;
        public static int firstColor = 2131099794;
        public static int fourthColor = 2131099798;
        public static int google_blue = 2131099799;
        public static int google_green = 2131099800;
        public static int google_red = 2131099801;
        public static int google_yellow = 2131099802;
        public static int secondColor = 2131100717;
        public static int thirdColor = 2131100733;

        private color() {
        }
    }

    public static final class dimen {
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

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_add_white_24dp = 2131231021;
        public static int ic_change_pin = 2131231036;
        public static int ic_send_money = 2131231087;
        public static int ic_transaction_inquiry = 2131231106;
        public static int ic_transaction_refund = 2131231107;
        public static int ic_transaction_report = 2131231108;
        public static int rupee_navy_green = 2131231759;
        public static int shape_line = 2131231792;

        private drawable() {
        }
    }

    public static final class id {
        public static int accountno = 2131361860;
        public static int acno = 2131361861;
        public static int action_add_beneficiary = 2131361866;
        public static int action_submit = 2131361889;
        public static int beneficiaryOption = 2131361962;
        public static int btnSubmit = 2131362013;
        public static int btnVerify = 2131362014;
        public static int cardView = 2131362117;
        public static int card_view_item_recycler_view = 2131362119;
        public static int deleteButton = 2131362238;
        public static int dialog_banklist = 2131362252;
        public static int dialog_et_nooperator = 2131362255;
        public static int dialog_et_operator = 2131362256;
        public static int fromDate = 2131362480;
        public static int getdetails = 2131362485;
        public static int hicvp = 2131362522;
        public static int ifsc = 2131362543;
        public static int ifsccode = 2131362545;
        public static int img_item = 2131362563;
        public static int lbl_paymentmode = 2131362631;
        public static int liearlayot = 2131362641;
        public static int mtStatus = 2131362755;
        public static int mt_amount = 2131362757;
        public static int mt_bank_ac_mode = 2131362758;
        public static int mt_bankname = 2131362760;
        public static int mt_cust_name = 2131362761;
        public static int mt_rec_name = 2131362763;
        public static int mt_remark = 2131362766;
        public static int mt_status = 2131362768;
        public static int mt_trndate = 2131362770;
        public static int mt_trnfee = 2131362771;
        public static int mt_trnid = 2131362772;
        public static int paymentOption = 2131362985;
        public static int progress_bar_load_more = 2131363032;
        public static int rec_mobno = 2131363199;
        public static int rec_name = 2131363200;
        public static int recepientMob = 2131363204;
        public static int recepient_acno = 2131363205;
        public static int recepient_name = 2131363206;
        public static int rv_beneficiary = 2131363260;
        public static int selectbank = 2131363311;
        public static int sendButton = 2131363319;
        public static int send_amount = 2131363320;
        public static int senderMob = 2131363323;
        public static int tv_PaySuccessHeader = 2131363608;
        public static int tv_updatebanklist = 2131363677;
        public static int txt_item = 2131363716;
        public static int verifyButton = 2131363782;
        public static int viewPager = 2131363787;

        private id() {
        }
    }

    public static final class integer {
        public static int otp_length = 2131427407;
        public static int pincode_length = 2131427408;

        private integer() {
        }
    }

    public static final class layout {
        public static int beneficiarydetails = 2131558473;
        public static int ebd_card_mtreport = 2131558574;
        public static int ebd_mt_card_fragment_adapter = 2131558575;
        public static int ebd_mtreportinput = 2131558576;
        public static int ebd_report_status_row = 2131558577;
        public static int etd_mt_sendmoney = 2131558586;
        public static int fragment_horizontal = 2131558601;
        public static int item = 2131558615;
        public static int item_recycler_footer = 2131558618;
        public static int item_recycler_view = 2131558619;
        public static int select_banklist = 2131558839;

        private layout() {
        }
    }

    public static final class menu {
        public static int add_menu = 2131689472;
        public static int menu_ntdmt_report = 2131689478;

        private menu() {
        }
    }

    public static final class string {
        public static int Updatenank = 2131951621;
        public static int account_holder_name = 2131951663;
        public static int account_no = 2131951664;
        public static int address1 = 2131951671;
        public static int address2 = 2131951672;
        public static int address3 = 2131951673;
        public static int beneficiary_type = 2131951701;
        public static int city = 2131951754;
        public static int common_error = 2131951763;
        public static int edit = 2131951849;
        public static int enter_customer_name = 2131951861;
        public static int enter_mobno = 2131951862;
        public static int enter_otp = 2131951863;
        public static int enter_sender_mobno = 2131951864;
        public static int ifsc_code = 2131951938;
        public static int item_swipe_dismissed = 2131951948;
        public static int item_swipe_undo = 2131951949;
        public static int lbl_beneficiaryname = 2131951963;
        public static int lbl_cust_mobile = 2131951965;
        public static int lbl_female = 2131951976;
        public static int lbl_last_name = 2131951985;
        public static int lbl_male = 2131951988;
        public static int lbl_new_pin = 2131951998;
        public static int lbl_old_pin = 2131952002;
        public static int lbl_otp = 2131952005;
        public static int no_more_data = 2131952184;
        public static int nobanklist = 2131952185;
        public static int ntd_add_beneficiary = 2131952261;
        public static int ntd_inquiry = 2131952262;
        public static int ntd_refund = 2131952263;
        public static int ntd_registration = 2131952264;
        public static int ntd_report = 2131952265;
        public static int ntd_send_money = 2131952266;
        public static int paymentMode = 2131952294;
        public static int pincode = 2131952303;
        public static int plsenter_sender_mobno = 2131952306;
        public static int plsslctpaymentmode = 2131952358;
        public static int rfd_change_pin = 2131952415;
        public static int rfd_pin = 2131952416;
        public static int rfd_resend_pin = 2131952417;
        public static int select_bank = 2131952433;
        public static int state = 2131952456;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017166;
        public static int AppTheme_NoActionBar = 2132017168;
        public static int DialogAnimation = 2132017468;
        public static int DialogSlideAnim = 2132017469;
        public static int DrawerArrowStyle = 2132017470;

        private style() {
        }
    }

    private R() {
    }
}
