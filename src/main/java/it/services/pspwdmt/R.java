package it.services.pspwdmt;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int base_ppi_color=0x7f060025;
        public static int black_ppi=0x7f06002b;
        public static int blue_ppi=0x7f06002e;
        public static int dark_green_ppi=0x7f06005a;
        public static int green_ppi=0x7f06009f;
        public static int grey_ppi=0x7f0600a3;
        public static int off_white_ppi=0x7f0603f3;
        public static int red_ppi=0x7f060429;
        public static int white_ppi=0x7f060456;
    }
    public static final class drawable {
        private drawable() {}
        public static int button_border_ppi=0x7f0800aa;
        public static int button_ppi_shape=0x7f0800ad;
        public static int card_inside_ppi_gradient=0x7f0800b6;
        public static int close_ppi=0x7f0800c9;
        public static int delete_ppi=0x7f0800ed;
        public static int dmt_fill_pw=0x7f0800f8;
        public static int floating_btn_ppi_icon=0x7f080122;
        public static int mobile_ppi=0x7f080374;
        public static int payworld_logo1=0x7f0803d5;
        public static int ppi_ic_search=0x7f0803e4;
        public static int remitter_ppi_icon=0x7f080405;
        public static int top_round_corner_ppi=0x7f08047e;
        public static int transaction_flow_ppi=0x7f080486;
        public static int white_back_ppi=0x7f0804ad;
    }
    public static final class font {
        private font() {}
        public static int montserrat_medium=0x7f090000;
        public static int montserrat_regular=0x7f090001;
        public static int montserrat_semibold=0x7f090002;
    }
    public static final class id {
        private id() {}
        public static int TitleLayout=0x7f0a001b;
        public static int account_type_ly=0x7f0a0043;
        public static int bene_recycler=0x7f0a00a9;
        public static int btn_add_bene=0x7f0a00df;
        public static int btn_add_bene_otp=0x7f0a00e0;
        public static int btn_cancel=0x7f0a00e3;
        public static int btn_deposit=0x7f0a00e7;
        public static int btn_submit=0x7f0a00fa;
        public static int btn_verify_bene=0x7f0a00ff;
        public static int charges_recycler=0x7f0a015e;
        public static int details_layout=0x7f0a01c9;
        public static int et_account_no=0x7f0a0236;
        public static int et_amount=0x7f0a023f;
        public static int et_bank_name=0x7f0a0241;
        public static int et_bene_name=0x7f0a0242;
        public static int et_confirm_account_no=0x7f0a0246;
        public static int et_ifsc=0x7f0a0260;
        public static int et_mobile=0x7f0a0266;
        public static int et_otp=0x7f0a0274;
        public static int et_search=0x7f0a027f;
        public static int ifscCodeText=0x7f0a02f0;
        public static int img_close=0x7f0a0300;
        public static int img_delete_bene=0x7f0a0301;
        public static int img_logo=0x7f0a0305;
        public static int img_next=0x7f0a0307;
        public static int main=0x7f0a0383;
        public static int mobile_container=0x7f0a03b5;
        public static int payview=0x7f0a04ac;
        public static int rb_current=0x7f0a0557;
        public static int rb_imps=0x7f0a055e;
        public static int rb_neft=0x7f0a0560;
        public static int rb_saving=0x7f0a056b;
        public static int recycler=0x7f0a058b;
        public static int remitter_detail_layout=0x7f0a059b;
        public static int service_frame=0x7f0a0601;
        public static int tab_layout=0x7f0a066a;
        public static int text_beneficiary=0x7f0a06a2;
        public static int title_ly=0x7f0a06b8;
        public static int tv_account_no=0x7f0a071c;
        public static int tv_activate_bene=0x7f0a071e;
        public static int tv_add_bene=0x7f0a071f;
        public static int tv_amount=0x7f0a0720;
        public static int tv_balance=0x7f0a0723;
        public static int tv_bank_name=0x7f0a0724;
        public static int tv_bene_name=0x7f0a0727;
        public static int tv_cash_deposit=0x7f0a072c;
        public static int tv_charges=0x7f0a072d;
        public static int tv_convenience_fee=0x7f0a072f;
        public static int tv_data=0x7f0a0730;
        public static int tv_error=0x7f0a0733;
        public static int tv_go_back=0x7f0a0735;
        public static int tv_gst=0x7f0a0736;
        public static int tv_ifsc=0x7f0a0738;
        public static int tv_limit=0x7f0a073b;
        public static int tv_load_pay=0x7f0a073c;
        public static int tv_message=0x7f0a073d;
        public static int tv_name=0x7f0a073f;
        public static int tv_ok=0x7f0a0747;
        public static int tv_otp=0x7f0a0748;
        public static int tv_pay=0x7f0a074a;
        public static int tv_payable_amount=0x7f0a074b;
        public static int tv_remitter_name=0x7f0a074e;
        public static int tv_remitter_phone=0x7f0a074f;
        public static int tv_resend_otp=0x7f0a0750;
        public static int tv_sub_heading=0x7f0a0755;
        public static int tv_title=0x7f0a0758;
        public static int tv_transfer=0x7f0a0759;
        public static int tv_verified=0x7f0a075e;
        public static int tv_verify_bene=0x7f0a0760;
    }
    public static final class layout {
        private layout() {}
        public static int activity_dmt_host=0x7f0d0021;
        public static int activity_service=0x7f0d003c;
        public static int bene_ppi_item=0x7f0d0048;
        public static int charges_ppi_item=0x7f0d0066;
        public static int common_item_ppi_view=0x7f0d006a;
        public static int fragment_add_bene_ppi=0x7f0d00be;
        public static int fragment_bene_list_ppi=0x7f0d00c1;
        public static int fragment_cash_deposit_ppi=0x7f0d00c2;
        public static int fragment_dmt_pay_ppi=0x7f0d00c7;
        public static int fragment_list_ppi=0x7f0d00ca;
        public static int fragment_mobile_ppi_verify=0x7f0d00cb;
        public static int message_ppi_dialog=0x7f0d0104;
        public static int otp_ppi_dialog=0x7f0d0172;
        public static int progress_ppi_dialog=0x7f0d017b;
    }
    public static final class style {
        private style() {}
        public static int ppi=0x7f140501;
    }
}
