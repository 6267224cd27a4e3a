/*
 * Loads a category list from a SOAP web service and shows one product tab per category in a
 * ViewPager. setDetail first asks for write storage permission, then read storage permission. Each
 * grant comes back through onRequestPermissionsResult, which calls setDetail again; once both are
 * held, webServiceCall runs. A successful response builds the pager adapter. The adapter keeps
 * mPageReferenceMap in step with the live fragments, and getFragment reads that map so page
 * selection and a delayed runnable can tell the current ProductFragment to refresh with its
 * category id. onDestroy removes that pending runnable.
 */
package com.ecommerce.modulelib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ecommerce.modulelib.EcommBeans.CategoryGeSe;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcommHomePage extends LocationPermissionActivity {

    ViewPagerAdapter mAdapter;
    /**
     * Maps a pager position to its live ProductFragment. getItem and instantiateItem fill it, and
     * destroyItem removes entries, so it only holds pages the pager currently keeps.
     */
    HashMap<Integer, ProductFragment> mPageReferenceMap;
    TabLayout mViewPagerTab;
    private ViewPager viewPager;
    private BasePage basePage;
    /**
     * Replaced on each successful response; index i is pager position i, so both the tab title and
     * the category id for a page come from the same element.
     */
    private ArrayList<CategoryGeSe> categoryArray;
    Handler mHandler;
    /**
     * Only set once categories have loaded; onDestroy checks it for null before removing it from
     * mHandler.
     */
    Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecomm_home_page);

        basePage = new BasePage();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPagerTab = (TabLayout) findViewById(R.id.viewpagertab);
        // Must exist before the adapter is created, because the adapter's getItem and
        // instantiateItem write into it.
        mPageReferenceMap = new HashMap();
        mHandler = new Handler();

        setDetail();
    }

    /**
     * Each permission request uses request code 1, and a grant re-enters this method. The chain is
     * therefore: write missing, ask; write granted, check read; read granted, call the service. If
     * either permission is denied, nothing is loaded.
     */
    public void setDetail() {


        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);

        } else {
            webServiceCall();
        }
    }

    public void webServiceCall() {
        try {
            // Endpoint is the configured base URL with "service.asmx" appended.
            String urlString = CommonSettingGeSe.getURL() + "service.asmx";
            String serverCode = "ECGCL";
            String RequestName = "ECOM_GetCategoryList";
            // The payload is built from the server code, then wrapped by soapRequestdata into a
            // SOAP envelope named after the ECOM_GetCategoryList operation; the envelope becomes
            // the POST body in getBody.
            String request = sRequestClass.getcitylist(serverCode);

            String envelope = basePage.soapRequestdata(request, RequestName);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("351", response);


                    // Drops any still-queued requests under the tag this request was added with.
                    AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");
                    try {
                        // Keeps only the text from the first '{' to the last '}' inclusive, so
                        // JSON wrapped in SOAP XML parses; for example "<r>{"MRRESP":{..}}</r>"
                        // becomes "{"MRRESP":{..}}". With no '{' present, substring throws and the
                        // generic catch below reports it.
                        JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", "" + json);
                        JSONObject jObj = json.getJSONObject("MRRESP");
                        // STCODE is stored in the shared ResponseString. "0" means success; any
                        // other code shows STMSG as an error toast and stops here.
                        ResponseString.setStcode(jObj.getString("STCODE"));
                        if (!ResponseString.getStcode().equals("0")) {
                            ResponseString.setStmsg(jObj.getString("STMSG"));
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(EcommHomePage.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                            return;
                        } else {
                            /**
                             * Getting required information form json string
                             */

                            categoryArray = new ArrayList<CategoryGeSe>();

                            // STMSG holds a JSONArray when there are several categories and a
                            // single JSONObject when there is one; both read CATID and CATNM. Any
                            // other value leaves the list empty.
                            Object check = jObj.get("STMSG");
                            if (check instanceof JSONArray) {
                                JSONArray jsonArray = jObj.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CategoryGeSe catgeSe = new CategoryGeSe();

                                    catgeSe.setCategory_id(jsonObject.getInt("CATID"));
                                    catgeSe.setCategory_name(jsonObject.getString("CATNM"));
                                    categoryArray.add(catgeSe);

                                }
                            } else if (check instanceof JSONObject) {
                                JSONObject jsonObject = jObj.getJSONObject("STMSG");
                                CategoryGeSe catgeSe = new CategoryGeSe();

                                catgeSe.setCategory_id(jsonObject.getInt("CATID"));
                                catgeSe.setCategory_name(jsonObject.getString("CATNM"));

                                categoryArray.add(catgeSe);


                            }

                            // An empty list skips the whole pager setup, so the screen stays
                            // without tabs and no dialog is shown.
                            if (categoryArray != null && !categoryArray.isEmpty()) {
                                // The dialog stays up until mRunnable closes it 3000 ms later.
                                BasePage.showProgressDialog(EcommHomePage.this);
                                mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), categoryArray);
                                viewPager.setAdapter(mAdapter);
                                // Creates one tab per adapter page, titled by getPageTitle.
                                mViewPagerTab.setupWithViewPager(viewPager);

                                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // Tells the newly shown page's fragment to reload for its
                                        // category, passing the id as a string.
                                        getFragment(viewPager.getCurrentItem()).updateView("" + categoryArray.get(viewPager.getCurrentItem()).getCategory_id());
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });



                                // The listener is added after setAdapter, so onPageSelected never
                                // fires for the first page; this runnable does that first refresh,
                                // then closes the dialog.
                                mRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        getFragment(viewPager.getCurrentItem()).updateView("" + categoryArray.get(viewPager.getCurrentItem()).getCategory_id());
                                        BasePage.closeProgressDialog();
                                    }
                                };
                                mHandler.postDelayed(mRunnable, 3000);



                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(EcommHomePage.this, "351 " + EcommHomePage.this.getResources().getString(com.norvalia.R.string.inconvinience), com.norvalia.R.drawable.error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(EcommHomePage.this, "351 " + EcommHomePage.this.getResources().getString(com.norvalia.R.string.inconvinience), com.norvalia.R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures close the dialog and go to ErrorChecking with code
                    // "351".
                    VolleyLog.d("351", "Error: " + error.getMessage());
                    BasePage.closeProgressDialog();
                    basePage.ErrorChecking(EcommHomePage.this, "351", error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The SOAP envelope is encoded with the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // Timeout is Constants.connectTimeout, with at most one retry and the default backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "CategoryList_Req");
        } catch (Exception ex) {
            // Failures while building the request are only printed; no message reaches the user.
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the pager holds no fragment at that position.
     */
    public ProductFragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    protected void onDestroy() {
        // Stops the delayed refresh from running against a destroyed activity. The dialog is
        // closed here only when the runnable was created.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            BasePage.closeProgressDialog();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        setDetail();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Members at or above rtlevel get menu_rt; all others get the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent it = null;
        if (id == com.norvalia.R.id.action_signout) {

            // Sign-out sends a local "drawer_menu" broadcast whose menu_name is the logout label,
            // then closes this screen.
            it = new Intent("drawer_menu");
            it.putExtra("menu_name", getResources().getString(com.norvalia.R.string.btn_logout));

            LocalBroadcastManager.getInstance(this).sendBroadcast(it);
            finish();

        }
        else if (id == com.norvalia.R.id.action_recharge_status) {

            basePage.lastRechargeStatus(this);


        }
        else if (id == android.R.id.home) {

            finish();
            return true;
        }
        // Every item is reported as handled, even unmatched ids.
        return true;
    }

    /**
     * Supplies one ProductFragment per category. FragmentStatePagerAdapter can destroy off-screen
     * fragments and restore saved ones, so the three overrides below keep mPageReferenceMap
     * matching what is alive.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<CategoryGeSe> mList;

        public ViewPagerAdapter(FragmentManager fm, ArrayList<CategoryGeSe> mList) {
            super(fm);
            this.mList = mList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).getCategory_name();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Fragment getItem(int position) {
            ProductFragment tabFragment = new ProductFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its category id as "cat_id", and its position is stored via
            // setTags for getItemPosition.
            bundle.putInt("cat_id", mList.get(position).getCategory_id());
            tabFragment.setArguments(bundle);
            tabFragment.setTags(position);
            mPageReferenceMap.put(position, tabFragment);
            return tabFragment;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A restored fragment can be returned here without getItem running, so the map is also
            // updated here.
            ProductFragment fragment = (ProductFragment) super.instantiateItem(container, position);
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // A tag of zero or more keeps the fragment at that position. A negative tag returns
            // POSITION_NONE, so the pager drops the fragment when its data set changes.
            int tags = ((ProductFragment) object).getTags();
            if (tags >= 0) {
                return tags;
            } else {
                return POSITION_NONE;
            }
        }
    }
}
