package com.talvetia;

/**
 * The add money tile's screen: adding money to the wallet through the UPI QR, which IcIcIUPI
 * shows (download, share, pay by a UPI app).
 */
public class ADDMoneyRoboticsActivity extends IcIcIUPI {
}
