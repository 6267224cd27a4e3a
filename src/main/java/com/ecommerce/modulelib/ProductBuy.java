/*
 * Screen for buying the product held by ProductGeSe.getSelectedProduct(). It shows that product's
 * image, name and MRP and collects buyer and shipping details. Two radio buttons choose who the
 * order is for: "1" for a customer with blank fields, "2" for the retailer with fields prefilled
 * from ResponseString. On Buy, the fields are checked in a fixed order. If all pass and the device
 * is online, the values go to AsyncTaskCommon as an "ECOM_ProductBuy" request. Its callback reads
 * the result back from ResponseString. The options menu offers sign-out or a recharge-status
 * check, depending on member level.
 */
package com.ecommerce.modulelib;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.location.LocationPermissionActivity;
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.squareup.picasso.Picasso;

public class ProductBuy extends LocationPermissionActivity {

    TextView product_name, product_price;
    ImageView product_img;
    EditText editCustName, editMobNo, editEmail, editAddress, editShipAddr, editQuantity;
    RadioButton custRadio, retailerRadio;
    /**
     * Order-for code sent with the request; starts as "1" and is changed only by the two radio
     * listeners below.
     */
    String ofor = "1";
    Button btn_buy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_buy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tag_bal);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        product_img = (ImageView) findViewById(R.id.image_view);
        product_name = (TextView) findViewById(R.id.sel_prod_name);
        product_price = (TextView) findViewById(R.id.sel_prod_price);
        editCustName = (EditText) findViewById(R.id.cust_name);
        editMobNo = (EditText) findViewById(R.id.cust_mob_no);
        editEmail = (EditText) findViewById(R.id.cust_email);
        editAddress = (EditText) findViewById(R.id.cust_address);
        editShipAddr = (EditText) findViewById(R.id.shipping_address);
        editQuantity = (EditText) findViewById(R.id.quantity);
        custRadio = (RadioButton) findViewById(R.id.custRadio);
        retailerRadio = (RadioButton) findViewById(R.id.retailerRadio);
        btn_buy = (Button) findViewById(R.id.btn_buy);

        // The same drawable serves as the placeholder while loading and as the fallback if the
        // thumbnail fails; the image is resized to 200x200.
        Picasso.get()
                .load(ProductGeSe.getSelectedProduct().getThumbImageFile())
                .resize(200, 200)
                .placeholder(com.norvalia.R.drawable.imagenotavailable)
                .error(com.norvalia.R.drawable.imagenotavailable)
                .into(product_img);

        product_name.setText(ProductGeSe.getSelectedProduct().getProduct_name());
        // The price shown is the MRP with a "Rs. " prefix, not the dealer price.
        product_price.setText("Rs. " + ProductGeSe.getSelectedProduct().getProduct_mrp());

        // Starting at "0" means the quantity check rejects the form until the user types a
        // positive number.
        editQuantity.setText("0");
        // Ordering for the retailer: prefill with the logged-in firm's details
        retailerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts; unchecking does nothing. The shipping
                // address is never prefilled, so it must always be typed.
                if (isChecked) {

                    ofor = "2";
                    editCustName.setText(ResponseString.getFirstName() + " " + ResponseString.getLastName());
                    editMobNo.setText(ResponseString.getMobno());
                    editEmail.setText(ResponseString.getFirmEmail());
                    editAddress.setText(ResponseString.getFirmAddress());
                }
            }
        });

        custRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    // Switching back to customer clears the four fields the retailer option
                    // filled, including any edits the user made to them.
                    ofor = "1";
                    editCustName.setText("");
                    editMobNo.setText("");
                    editEmail.setText("");
                    editAddress.setText("");
                }
            }
        });

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom, and only the first failure is reported; it shows a
                // toast, focuses that field and sends nothing. The mobile number must be exactly
                // 10 characters, and each address must be at least 10 characters.
                if (editCustName.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Name", com.norvalia.R.drawable.error);
                    editCustName.requestFocus();
                } else if (editMobNo.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(com.norvalia.R.string.plsentermobileno),
                            com.norvalia.R.drawable.error);
                    editMobNo.requestFocus();
                } else if (editMobNo.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(com.norvalia.R.string.plsenterdigitmobno),
                            com.norvalia.R.drawable.error);
                    editMobNo.requestFocus();
                } else if (editAddress.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Address", com.norvalia.R.drawable.error);
                    editAddress.requestFocus();
                } else if (editAddress.getText().toString().length() < 10) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Valid Address", com.norvalia.R.drawable.error);
                    editAddress.requestFocus();
                } else if (editShipAddr.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Shipping Address", com.norvalia.R.drawable.error);
                    editShipAddr.requestFocus();
                } else if (editShipAddr.getText().toString().length() < 10) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Valid Shipping Address", com.norvalia.R.drawable.error);
                    editShipAddr.requestFocus();
                } else if (editQuantity.getText().toString().length() == 0
                        || parseQuantity(editQuantity.getText().toString()) <= 0) {
                    // Reached when the quantity is empty, not an integer or not positive;
                    // parseQuantity maps "abc" and "2.5" to 0, so both land here, as does "-3".
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Quantity", com.norvalia.R.drawable.error);
                    editQuantity.requestFocus();
                } else if (editEmail.getText().toString().length() > 0 && !BasePage.isValidEmail(editEmail.getText().toString()))

                {
                    // Email is optional and is checked for format only when something was typed.
                    BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(com.norvalia.R.string.plsenteremailformat),
                            com.norvalia.R.drawable.error);
                    editEmail.requestFocus();
                } else {

                    try {
                        if (BasePage.isInternetConnected(ProductBuy.this)) {
                            callback buyCallback = new callback() {
                                @Override
                                public void run(String result) {
                                    // The result argument is ignored; the status code and message
                                    // are read from ResponseString. On "0" a dialog shows the
                                    // server message, Yes closes the screen and No keeps it open;
                                    // any other code shows the message as an error toast.
                                    if (ResponseString.getStcode().equals("0")) {

                                        new AlertDialog.Builder(ProductBuy.this)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(ResponseString.getStmsg())
                                                .setIcon(com.norvalia.R.drawable.success)
                                                .setNegativeButton(android.R.string.no, null)
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Yes Clicked
                                                        finish();
                                                    }
                                                }).create().show();

                                    } else {
                                        BasePage.toastValidationMessage(ProductBuy.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    }
                                }
                            };
                            // Concatenating with "" turns the product id into the string form the
                            // request takes.
                            String productId = "" + ProductGeSe.getSelectedProduct().getProduct_id();
                            String oFor = ofor;
                            String custName = editCustName.getText().toString();
                            String mobNo = editMobNo.getText().toString();
                            String email = editEmail.getText().toString();
                            String billingAddr = editAddress.getText().toString();
                            String shippingAddr = editShipAddr.getText().toString();
                            String quantity = editQuantity.getText().toString();

                            AsyncTaskCommon mAsync = new AsyncTaskCommon(ProductBuy.this, buyCallback, productId, oFor, custName, mobNo, email, billingAddr, shippingAddr, quantity);
                            // Sends the purchase with the method name "ECOM_ProductBuy";
                            // buyCallback handles the reply.
                            mAsync.onPreExecute("ECOM_ProductBuy");

                        } else {
                            BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, so the caller's "<= 0" test also catches
     * non-numeric and out-of-range input. For example, "12" gives 12, "1x" gives 0 and
     * "99999999999" gives 0.
     */
    private static int parseQuantity(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // Members at or above Constants.rtlevel get the retailer menu; all others get only
        // sign-out.
        if (Constants.membertype >= Constants.rtlevel)
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);

        return true;
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Sign-out broadcasts a "drawer_menu" intent carrying the logout label for a listener
        // elsewhere in the app, then closes this screen.
        if (id == com.norvalia.R.id.action_signout) {
            Intent mintent = new Intent("drawer_menu");
            mintent.putExtra("menu_name", getResources().getString(com.norvalia.R.string.btn_logout));
            LocalBroadcastManager.getInstance(ProductBuy.this).sendBroadcast(mintent);
            finish();
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            new BasePage().lastRechargeStatus(ProductBuy.this);
        } else if (id == android.R.id.home) {
            finish();
        }
        // Returns true even for items not matched above, so no item falls through to the
        // superclass.
        return true;
    }
}
