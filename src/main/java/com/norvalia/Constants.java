/*
 * Keeps app-wide values as public static fields that any class can read or assign, so they last
 * for the whole process and are never reset here. Most fields are mutable and start as null, zero
 * or an empty string, and other screens fill them at runtime to pass selections, lists, menu
 * labels and receivers between screens. The final fields are fixed keys that both sides of an
 * exchange must share: broadcast action names, activity request codes, city and date picker
 * selectors, and seat status labels.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.location.Location;

import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.HomepageGeSe;

import java.util.ArrayList;
import java.util.Date;

public class Constants {

	/**
	 * Both start as empty strings, so a read before any assignment gets "" rather than null.
	 */
	public static String SPTP="";
	public static String SPTPUPI="";

	public static int rtlevel;

	public static String mdebit; //Mobile Debit Card

	//Import Flight Booking

	public static String finalArrival;
	/**
	 * These have no initializer, so a read before assignment returns null and a list read then
	 * throws NullPointerException on use.
	 */
	public static String finalDeparture;
	public static Date finalDate;
	public static ArrayList<HomepageGeSe> finalArray;
	public static ArrayList<HomepageGeSe> finalArraytwo;


	public static int membertype;
	public static ArrayList<ActivationDetails> bglArray;
	public static ArrayList<ActivationDetails> lglArray;
	public static String bankDetails;
	public static String psPpiWallet;

	/**
	 * All six DTH activation selections start as "" on one line, so a screen can check their
	 * length without a null test.
	 */
	public static String dthactivation_boxtypeId="",dthactivation_languangeId="",dthactivation_serviceid="",dthactivation_offerId="",dthactivation_connectionId="",dthactivation_totalConnection="";
	public static ArrayList<ActivationDetails> ctlArray;
	public static ArrayList<DTHOffer> offerArray;

	/**
	 * Action names for broadcasts: the sender's Intent and the receiver's IntentFilter must use
	 * the same string, or the receiver is never called.
	 */
	public static final String drawer_menu_broadcast="drawer_menu";
	public static final String logout_menu_broadcast="goBack";
	public static final String token_send_broadcast="token_send";
	public static final String homepage_update_broadcast="home_bal_update";
	/**
	 * A single static slot, so assigning a new receiver drops the reference to the earlier one.
	 */
	public static BroadcastReceiver drawer_broadcast;

	/**
	 * Not final, so a change at runtime also changes the value every later comparison uses.
	 */
	public static int nps_result_code=33;
	public static ProgressDialog pleaseWaitDialog;
	public static Location lastLocation;

	/**
	 * Final compile-time constants 1, 2 and 3, so they can serve as switch case labels, which the
	 * non-final codes below cannot.
	 */
	public static final int forFromCity = 1;
	public static final int forToCity = 2;
	public static final int forDate = 3;

	public static int fromCityId,toCityId;

	public static String i4tUpi;
	/**
	 * Stored as chars, so a comparison must be made against a char, not the int 1 or the String
	 * "1".
	 */
	public static char withKYC_status='1';
	public static char withoutKYC_status='0';
	/**
	 * kyc_code and kyc_success_code are both 1, so a check of either accepts the same value.
	 */
	public static int kyc_code=1;
	public static int kyc_success_code=1;
	public static int kyc_failure_code=2;

	public static int wallet_id=1;
	public static int online_wallet_id=2;

	public static int imagelist_reqcode=7;

	/**
	 * Request codes used by one activity must differ from each other; this value is 2, the same as
	 * kyc_failure_code and online_wallet_id.
	 */
	public static int add_recepient_code=2;

	public static int pdflist_reqcode=6;

	//DMT
	public static final int MT_Reg_RequestCode = 200;
	/**
	 * Final request codes spaced 100 apart, from 200 to 500.
	 */
	public static final int MT_Report_RequestCode = 300;
	public static final int MT_Send_RequestCode = 400;
	public static final int MT_Refund_RequestCode = 500;


	//Constant Interface- Start Menu
	public static String topuprequest,voucher,prepaid,postpaid,dth;
	/**
	 * Menu label fields with no initializer, so each is null until something assigns it.
	 */
	public static String contactus,complaint,trnstatus,dth_activation,voucher_summary;
	public static String gas,cc,aeps,creditCard,loan,fastag,irctc,bbps,novitysdk,offlineservices;
	public static String topup,liveservice,ecommerce;


	//Constant Interface- End Menu
	public static String moneytransfer,moneytransfer2,moneytransfer3,moneytransfer4,moneytransfer5,moneytransfer6,moneytransfer7,addmoney;
	public static String hotel,bus_st,flight,bus_private,movie_booking;

	//Constant Interface- Start Reports
	public static String reports,lastrecharge,outstanding,topuprequestlist;


	//Constant Interface- Start All Reports
	public static String chat;

	//Explore  Menu

	public static String redeem,comingsoon;

	//Complaint Register
	public static String complaint_status;

	//Settings List
	public static String setting,register;
	public static String notification;

	//kyc_upload
	public static String kyc_upload;

	//Bus Activity
	public static String intenttag_fare="fare";
	/**
	 * Keys for Intent extras; the screen that puts an extra and the screen that reads it must use
	 * the same key. The key for the seat count contains a space.
	 */
	public static String intenttag_seatselctList="SeatSelectedList";
	public static String intenttag_fcityName="seFromCity";
	public static String intenttag_routeId="routeId";
	public static String intenttag_fcityId="fromCityId";

	public static String intenttag_tcityName="seToCity";
	public static String intenttag_tcityId="toCityId";

	public static String intenttag_seDate="seDate";
	public static String intenttag_bustype="bustype";
	public static String intenttag_bustypeid="bustypeID";

	public static String intenttag_seatCount="Seat Count";

	public static String routeId;
	public static String busTypeid;
	public static String busType;
	public static String REQUESTATTR="sRequest";
	/**
	 * whichOption holds one of these two values, 1 for cancel and 2 for status, to tell the shared
	 * ticket screen which action to run.
	 */
	public static int cancel_ticket_option=1;
	public static int status_ticket_option=2;
	public static int whichOption;
	/**
	 * Seat states compared as Strings, so case matters: the first four are upper case, and the two
	 * selected states are mixed case.
	 */
	public static final String status_available="AVAILABLE";
	public static final String status_booked="BOOKED";
	public static final String status_empty="EMPTY";
	public static final String status_ladies="LADIES";
	public static final String status_selected="Selected";
	public static final String status_ladyselected="LadiesSelected";
	public static int cancel_id;

	//Bus Book
	public static String txtper1_name="",txtper1_age="",per1_gender="";
	/**
	 * Six passenger slots, each a name, age and gender, all starting as "".
	 */
	public static String txtper2_name="",txtper2_age="",per2_gender="";
	public static String txtper3_name="",txtper3_age="",per3_gender="";
	public static String txtper4_name="",txtper4_age="",per4_gender="";
	public static String txtper5_name="",txtper5_age="",per5_gender="";
	public static String txtper6_name="",txtper6_age="",per6_gender="";
	public static int noselecterror_id=3;  // Invalid Seat/ Passenger Details


	//Theme Detail

	public static String themeDetail="Default Theme";

	public static final String VERSION = "1000";
	/**
	 * An int field with no initializer, so it is 0 until assigned.
	 */
	public static int connectTimeout;
	/**
	 * Package-private, so only classes in com.norvalia can reach it.
	 */
	static AlertDialog toastDialog;
}
