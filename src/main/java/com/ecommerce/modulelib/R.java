package com.ecommerce.modulelib;

public final class R {

    public static final class color {
        public static int view_divider_color = 0x7f060452;
        public static int view_divider_color_2 = 0x7f060453;
        
        private color() {}
    }

    public static final class drawable {
        public static int rupee_black = 0x7f08040e;
    
        private drawable() {}
    }

    public static final class layout {
        public static int ecomm_home_page = 0x7f0d00b2;
        public static int ecomm_report_layout = 0x7f0d00b3;
        public static int ecomm_report_row = 0x7f0d00b4;
        public static int ecommerce_report_input = 0x7f0d00b5;
        public static int product_buy = 0x7f0d0177;
        public static int product_fragment_layout = 0x7f0d0178;
        public static int row_products = 0x7f0d01ae;
    
        private layout() {}
    }

    public static final class id {
        public static int android_coordinator_layout = 0x7f0a0076;
        public static int appbar = 0x7f0a007d;
        public static int appbar_layout = 0x7f0a007e;
        public static int btnSubmit = 0x7f0a00dd;
        public static int btn_buy = 0x7f0a00e2;
        public static int collapsing_toolbar_android_layout = 0x7f0a017d;
        public static int custRadio = 0x7f0a01a5;
        public static int cust_address = 0x7f0a01a6;
        public static int cust_email = 0x7f0a01a7;
        public static int cust_mob_no = 0x7f0a01a9;
        public static int cust_name = 0x7f0a01ab;
        public static int description = 0x7f0a01c2;
        public static int ecomm_report_list = 0x7f0a0204;
        public static int image_view = 0x7f0a02f6;
        public static int linearLayout = 0x7f0a0357;
        public static int main_content = 0x7f0a0385;
        public static int nestedscrollview = 0x7f0a0400;
        public static int orderDate = 0x7f0a047b;
        public static int orderID = 0x7f0a047c;
        public static int order_date = 0x7f0a047d;
        public static int order_id = 0x7f0a047e;
        public static int password = 0x7f0a04a3;
        public static int prodDiscount = 0x7f0a04cb;
        public static int prodStatus = 0x7f0a04cc;
        public static int productMRP = 0x7f0a04cd;
        public static int productName = 0x7f0a04ce;
        public static int productQuantity = 0x7f0a04cf;
        public static int product_charge = 0x7f0a04d0;
        public static int product_discount = 0x7f0a04d1;
        public static int product_img = 0x7f0a04d2;
        public static int product_listview = 0x7f0a04d3;
        public static int product_name = 0x7f0a04d4;
        public static int product_price = 0x7f0a04d5;
        public static int quantity = 0x7f0a0515;
        public static int radioGroup1 = 0x7f0a051a;
        public static int report_layout = 0x7f0a05a0;
        public static int retailerRadio = 0x7f0a05a5;
        public static int rtypeRadio = 0x7f0a05ba;
        public static int sel_prod_name = 0x7f0a05eb;
        public static int sel_prod_price = 0x7f0a05ec;
        public static int shipCharge = 0x7f0a0611;
        public static int shipping_address = 0x7f0a0612;
        public static int tag_bal = 0x7f0a0674;
        public static int toolbar = 0x7f0a06c5;
        public static int totalAmount = 0x7f0a06d2;
        public static int viewPager = 0x7f0a07cb;
        public static int viewpagertab = 0x7f0a07d5;
        
        private id() {}
    }

    public static final class string {
        public static int address = 0x7f130036;
        public static int customer = 0x7f1300b8;
        public static int customer_mobile_no = 0x7f1300ba;
        public static int customer_name = 0x7f1300bb;
        public static int retailer = 0x7f13031e;
        
        private string() {}
    }

        private R() {}
}
