/*
 * Lets a member fill in up to five document numbers and attach up to six document images, then
 * sends everything in one SOAP post whose JSON reply decides whether the form is cleared. Tapping
 * an image view opens a Camera/Gallery chooser and records that view's slot name in the static
 * tempvalue. The camera writes to the static cameraPhotos file, while Gallery starts the cropper.
 * onActivityResult uses tempvalue to pick the slot, decodes the returned image, shows it, and
 * stores an encoded string and an extension in that slot's fields. The submit button checks the
 * text fields, the PAN image and the member code, and SubmitData then reads all twelve slot fields
 * plus selectedMcode to build the request.
 */
package com.talvetia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.cropper.CropImage;
import com.norvalia.permissionmadeeasy.enums.Permission;
import com.norvalia.permissionmadeeasy.helper.PermissionHelper;
import com.norvalia.permissionmadeeasy.intefaces.PermissionListener;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AutoCompleteAdapter2;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This screen collects KYC numbers and document images for the logged-in member or, for one member
 * type, for a chosen downline member. It uploads them in a single SOAP request. Images come from
 * either the camera or the cropper.
 */
public class New_KYCUpload extends BaseActivity implements PermissionListener {

    /**
     * Five number fields. Only editPan is always required, and at least one of the other four must
     * be non-empty before submit goes ahead. All five are cleared after a successful upload.
     */
    private EditText editPan, editAadhar, editDriving, editElection, editGST;
    /**
     * Six image slots, each tied to one tempvalue key and one string/extension field pair.
     * imgAadharback has no number field of its own, so only its image and extension reach the
     * request.
     */
    private ImageView imgAadharback, imgPancard, imgAadhar, imgDriving, imgElection, imgGST;
    /**
     * The order matters: onRequestPermissionsResult reads index 0 as the camera answer and index 1
     * as the write-storage answer for the CAMERA_REQUEST code.
     */
    String[] cameraPermission;
    /**
     * The same value, 100, serves as the camera capture's activity request code and as the
     * permission request code used by requestCameraPermission. onActivityResult and
     * onRequestPermissionsResult each check it in their own sense.
     */
    private static final int CAMERA_REQUEST = 100;
    /**
     * Handled as a permission request code in onRequestPermissionsResult, where a granted first
     * result opens the cropper.
     */
    private static final int STORAGE_REQUEST = 200;
    /**
     * Holds the slot key of the image view tapped last: "pancard", "aadhar", "aadharback",
     * "driving", "election" or "gst". The initial empty string matches no branch in
     * onActivityResult, so a result that arrives before any tap stores nothing. Because it is
     * static, it keeps its value if the activity is recreated in the same process.
     */
    private static String tempvalue = "";
    /** The file the camera writes the full-size photo to; static like tempvalue. */
    private static File cameraPhotos;

    /**
     * When checked, the upload is for the logged-in member. Its listener is attached only when the
     * member picker is set up in onCreate.
     */
    private RadioButton rdbSelf;
    private AutoCompleteTextView autoCompleteMember;
    /**
     * Stays null unless the member-type check in onCreate passes and GetList returns a list. If
     * GetList returns null, no adapter or listeners are attached, and selectedMcode stays the
     * logged-in member's code.
     */
    private ArrayList<AutocompletetextviewGeSe> memberArray = null;
    private AutoCompleteAdapter2 memberAdapter;
    private LinearLayout mLayout;
    private Button submitBtn;
    /**
     * selectedMcode is what gets sent as the member code. selectedText records the picker text at
     * the moment a suggestion was tapped, so submit can tell whether the text was edited after the
     * pick.
     */
    private String selectedMcode = "", selectedText = "";

    /**
     * Each image slot has a string and an extension field (the next line). An empty string means
     * no image has been stored for that slot. The PAN one is the only one submit insists on.
     */
    private String panBase64Str = "", aadharBase64Str = "", drivingBase64Str = "", electionBase64Str = "", gstBase64Str = "", aadharbackBase64Str = "", memberBase64Str = "";
    private String panExt = "", aadharExt = "", drivingExt = "", electionExt = "", gstExt = "", aadharbackExt = "";
    /**
     * Assigned only inside requestPermission, which builds it and asks for the camera permission
     * through it.
     */
    PermissionHelper permissionHelper;
    int FILE_SELECT_IMAGE = 236;

    /**
     * Request code given to the PermissionHelper in requestPermission. Its outcome is reported
     * through onPermissionsGranted and onPermissionsDenied, both of which are empty.
     */
    private int PERMISSIONS_REQUEST = 5000;
    String[] mStringArray, storagePermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_kycupload);


        // The instanceof check keeps an ExceptionHandler that is already installed as the default,
        // instead of replacing it every time this screen is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        useupdatetoolbar(getResources().getString(com.norvalia.R.string.kyc_upload));
        String[] PERMISSIONS;
        // On API 33 (TIRAMISU) and newer only CAMERA is requested. Older versions also request
        // both external-storage permissions. Request code 1 has no case in
        // onRequestPermissionsResult, so the answer only matters for later permission checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            PERMISSIONS = new String[]{
                    Manifest.permission.CAMERA,
            };
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
            };
        }
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
        // Kept separate from the list above. It is the array requestCameraPermission asks for, and
        // its two-entry order is what the CAMERA_REQUEST case of onRequestPermissionsResult relies
        // on.
        cameraPermission = new String[]{
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        storagePermission = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        editPan = findViewById(R.id.proof_pancard_no);
        editAadhar = findViewById(R.id.proof_aadhaarcard_no);
        editDriving = findViewById(R.id.proof_driving_no);
        editElection = findViewById(R.id.proof_election_no);
        editGST = findViewById(R.id.proof_gst_no);
        imgAadharback = findViewById(R.id.proof_aadhaarcardback_image);
        imgPancard = findViewById(R.id.proof_pancard_image);
        imgAadhar = findViewById(R.id.proof_aadhaarcard_image);
        imgDriving = findViewById(R.id.proof_driving_image);
        imgElection = findViewById(R.id.proof_election_image);
        imgGST = findViewById(R.id.proof_gst_image);

        rdbSelf = findViewById(R.id.rdbSelf);
        autoCompleteMember = findViewById(R.id.autoCompleteMember);
        mLayout = findViewById(R.id.memberLayou);
        submitBtn = findViewById(R.id.submitBtn);

        // The default target is the logged-in member. This covers the case where the picker is
        // hidden or "self" stays checked.
        selectedMcode = ResponseString.getMemberCode();

        // The picker appears only when the member type is exactly one below rtlevel. For example,
        // with rtlevel 4 it shows for member type 3, and for any other type the layout is hidden
        // and the session code is used.
        if (Constants.membertype == Constants.rtlevel - 1) {
            mLayout.setVisibility(View.VISIBLE);
            // GetList is called with an empty string, and the list it returns backs the suggestion
            // adapter. A null result skips all picker wiring below.
            memberArray = GetList(New_KYCUpload.this, "");
            if (memberArray != null) {
                memberAdapter = new AutoCompleteAdapter2(New_KYCUpload.this, R.layout.autocompletetextview_layout, memberArray);

                // Suggestions drop down only after three characters are typed. For example, "ab"
                // shows nothing and "abc" starts filtering.
                autoCompleteMember.setThreshold(3);
                autoCompleteMember.setAdapter(memberAdapter);

                rdbSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking "self" clears selectedMcode. It stays empty until a
                        // suggestion is tapped, and submit refuses an empty code.
                        if (isChecked) {
                            autoCompleteMember.setVisibility(View.GONE);
                            selectedMcode = ResponseString.getMemberCode();
                        } else {
                            autoCompleteMember.setVisibility(View.VISIBLE);
                            selectedMcode = "";
                        }
                    }
                });

                // The position refers to the adapter's current, possibly filtered, list, so the
                // item is read from memberAdapter rather than from memberArray.
                autoCompleteMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        // The count check keeps getItem from running against an adapter with no
                        // suggestions.
                        if (memberAdapter.getCount() > 0) {
                            try {
                                closeKeyboard(New_KYCUpload.this);
                                AutocompletetextviewGeSe mTxnType = memberAdapter.getItem(pos);

                                // The member code for the upload comes from the tapped suggestion.
                                // selectedText is captured at the same time so that submit can
                                // detect later edits to the text.
                                selectedMcode = mTxnType.getAmcode();
                                selectedText = autoCompleteMember.getText().toString();

                            } catch (Exception ex) {
                                // On failure the default exception handler is reinstalled for this
                                // activity, and selectedMcode keeps whatever value it had before
                                // the tap.
                                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(New_KYCUpload.this));
                            }
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        } else {
            mLayout.setVisibility(View.GONE);
        }

        // Reads the five number fields as typed, with no trimming. A field holding only spaces
        // therefore counts as filled.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String strPancard = editPan.getText().toString();
                    String strAadhar = editAadhar.getText().toString();
                    String strElection = editElection.getText().toString();
                    String strGST = editGST.getText().toString();
                    String strDriving = editDriving.getText().toString();

                    // The checks run in this order: PAN number, then at least one of the Aadhaar,
                    // election, GST or driving numbers, then the PAN image, then the member code. Only the PAN image is
                    // required. Every other image may be left empty, and its empty Base64 string
                    // and extension are sent as-is.
                    if (strPancard.length() <= 0) {
                        toastValidationMessage(New_KYCUpload.this, "Enter Pan Number", com.norvalia.R.drawable.error);
                        editPan.requestFocus();
                    } else if (strAadhar.length() <= 0 && strElection.length() <= 0 && strGST.length() <= 0 && strDriving.length() <= 0) {
                        toastValidationMessage(New_KYCUpload.this, "Please Enter Details Of Aadhaar Card " +
                                "OR Driving License OR Election Card OR GST No.", com.norvalia.R.drawable.error);
                        editAadhar.requestFocus();
                    } else if (panBase64Str.equals("")) {
                        toastValidationMessage(New_KYCUpload.this, "Please Select Pan Card Image", com.norvalia.R.drawable.error);
                        imgPancard.requestFocus();
                    } else if (selectedMcode.equals("") || (!rdbSelf.isChecked() && !autoCompleteMember.getText().toString().equals(selectedText))) {
                        toastValidationMessage(New_KYCUpload.this, "Please Select Member", com.norvalia.R.drawable.error);
                        autoCompleteMember.requestFocus();
                    } else {
                        // Only the number strings are passed in. SubmitData reads the image
                        // strings, extensions and selectedMcode straight from the fields.
                        SubmitData(strPancard, strAadhar, strElection, strGST, strDriving);
                    }
                } catch (Exception ex) {
                    // Any failure during validation or the start of submit is only printed, and
                    // the user sees nothing.
                    ex.printStackTrace();
                }
            }
        });

        // AlertDialog.show() does not block. The chooser appears first, and tempvalue is set
        // before the user can choose, so onActivityResult later sees the tapped slot.
        // permissiondata only starts a request, and the chooser opens whatever the outcome.
        imgPancard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissiondata();
                showImagePicDialog();
                tempvalue = "pancard";
            }
        });

        // Same order as the PAN slot: ask for permissions, show the chooser, then record the
        // "aadhar" key.
        imgAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissiondata();
                showImagePicDialog();
                tempvalue = "aadhar";
            }
        });

        // Records "aadharback", so results fill imgAadharback and the aadharback string and
        // extension.
        imgAadharback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissiondata();
                showImagePicDialog();
                tempvalue = "aadharback";
            }
        });

        // Records "driving" for the driving slot, in the same order as the other slots.
        imgDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissiondata();

                showImagePicDialog();
                tempvalue = "driving";
            }
        });

        // Records "election" for the election slot.
        imgElection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissiondata();
                showImagePicDialog();
                tempvalue = "election";
            }
        });

        // Records "gst" for the GST slot.
        imgGST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissiondata();
                showImagePicDialog();
                tempvalue = "gst";
            }
        });
    }

    /**
     * Offers two choices by index: 0 for Camera and 1 for Gallery. Dismissing the dialog starts
     * nothing, and tempvalue keeps the key set by the tap.
     */
    private void showImagePicDialog() {
        // options to display in dialog
        String[] options = {"Camera", "Gallery"};
        // dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Image From");
        // set items/option to dialog
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    // The target file is named from the current time in milliseconds inside the
                    // public Pictures directory, for example 1700000000000.jpg. It is kept in the
                    // static cameraPhotos so onActivityResult can read the same path.
                    // FileProvider.getUriForFile throws if no provider with authority packageName
                    // + ".provider" covers this path.
                    cameraPhotos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.valueOf(System.currentTimeMillis()) + ".jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(New_KYCUpload.this, getPackageName() + ".provider", cameraPhotos));
                    // The capture result comes back with CAMERA_REQUEST and is handled by the
                    // second block of onActivityResult.
                    startActivityForResult(intent, CAMERA_REQUEST);

                } else if (i == 1) {
                    // The cropper's result comes back with
                    // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE and is handled by the first block
                    // of onActivityResult.
                    pickFromGallery();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Asks for camera and write-storage together under CAMERA_REQUEST. When both are granted, the
     * matching permission callback opens the cropper.
     */
    private void requestCameraPermission() {
        requestPermissions(cameraPermission, CAMERA_REQUEST);
    }

    /**
     * An empty grantResults array, as happens when the request is interrupted, leads to neither
     * the follow-up nor a toast. Request codes other than 100 and 200, such as the code 1 used by
     * permissiondata, fall through the switch with no effect.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_REQUEST:
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted && writeStorageAccepted) {
                        pickFromGallery();
                    } else {
                        Toast.makeText(New_KYCUpload.this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case STORAGE_REQUEST:
                if (grantResults.length > 0) {
                    boolean writeStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (writeStorageAccepted) {
                        pickFromGallery();
                    } else {
                        Toast.makeText(New_KYCUpload.this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Starts the cropper with default options and this activity as the caller, so its result
     * arrives in onActivityResult.
     */
    private void pickFromGallery() {
        CropImage.activity().start(New_KYCUpload.this);
    }

    /**
     * Runs two independent blocks: one for a cropper result and one for a completed camera
     * capture. In each block tempvalue picks the slot. The steps are decode, show at a fixed size,
     * then encode into that slot's string and extension. A cancelled capture or crop changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // image picked and cropped
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is unpacked before resultCode is checked, but it is only used on
            // RESULT_OK.
            CropImage.ActivityResult resultData = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if (tempvalue.equals("pancard")) {
                    try {
                        Uri resultUri = resultData.getUri();
                        // Only the PAN branch also asks Picasso to load the URI. That load is
                        // asynchronous, and the decoded bitmap set a few steps later is also
                        // placed into imgPancard.
                        Picasso.get()
                                .load(resultUri)
                                .into(imgPancard);
                        getFileName(resultUri, this);
                        // The check is a substring test on the whole URI string. A path such as
                        // ".../crop.jpeg" passes and, since it lacks ".png", is stored as "jpg". A
                        // URI with none of the three substrings gets only the toast and stores
                        // nothing.
                        if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                            toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                        } else {
                            try {
                                InputStream imageStream = getContentResolver().openInputStream(resultUri);
                                Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                                imageStream.close();
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                                imgPancard.setImageBitmap(bitmapImage);
                                // Arguments are height then width, so the preview becomes 200 high
                                // by 150 wide, in layout-param pixels.
                                setimagesize(200, 150, imgPancard);

                                // A URI containing ".png" is re-encoded as PNG with extension
                                // "png", and anything else as JPEG at quality 40 with extension
                                // "jpg". Bitmap.compress ignores the quality value for PNG.
                                if (resultUri.toString().contains(".png")) {
                                    panExt = "png";
                                    panBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    panExt = "jpg";
                                    panBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // The steps are the same as for PAN, without the Picasso load, and the result
                // fills imgAadhar and the aadhar string and extension.
                if (tempvalue.equals("aadhar")) {
                    try {
                        Uri resultUri = resultData.getUri();
                        getFileName(resultUri, this);
                        if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                            toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                        } else {
                            try {
                                InputStream imageStream = getContentResolver().openInputStream(resultUri);
                                Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                                imageStream.close();
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                                imgAadhar.setImageBitmap(bitmapImage);
                                setimagesize(200, 150, imgAadhar);

                                if (resultUri.toString().contains(".png")) {
                                    aadharExt = "png";
                                    aadharBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    aadharExt = "jpg";
                                    aadharBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Fills imgAadharback and the aadharback string and extension, with the same
                // checks and encoding as the other cropper branches.
                if (tempvalue.equals("aadharback")) {
                    try {
                        Uri resultUri = resultData.getUri();
                        getFileName(resultUri, this);
                        if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                            toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                        } else {
                            try {
                                InputStream imageStream = getContentResolver().openInputStream(resultUri);
                                Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                                imageStream.close();
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                                imgAadharback.setImageBitmap(bitmapImage);
                                setimagesize(200, 150, imgAadharback);
                                if (resultUri.toString().contains(".png")) {
                                    aadharbackExt = "png";
                                    aadharbackBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    aadharbackExt = "jpg";
                                    aadharbackBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }


                    } catch (Exception ignored) {
                    }
                }
                // Fills imgDriving and the driving string and extension. Exceptions outside the
                // inner catch are dropped without output.
                if (tempvalue.equals("driving")) {
                    try {
                        Uri resultUri = resultData.getUri();
                        getFileName(resultUri, this);
                        if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                            toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                        } else {
                            try {
                                InputStream imageStream = getContentResolver().openInputStream(resultUri);
                                Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                                imageStream.close();
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                                imgDriving.setImageBitmap(bitmapImage);
                                setimagesize(200, 150, imgDriving);

                                if (resultUri.toString().contains(".png")) {
                                    drivingExt = "png";
                                    drivingBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    drivingExt = "jpg";
                                    drivingBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Fills imgElection and the election string and extension.
                if (tempvalue.equals("election")) {
                    try {
                        Uri resultUri = resultData.getUri();
                        getFileName(resultUri, this);
                        if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                            toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                        } else {
                            try {
                                InputStream imageStream = getContentResolver().openInputStream(resultUri);
                                Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                                imageStream.close();
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                                imgElection.setImageBitmap(bitmapImage);
                                setimagesize(200, 150, imgElection);
                                if (resultUri.toString().contains(".png")) {
                                    electionExt = "png";
                                    electionBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    electionExt = "jpg";
                                    electionBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Fills imgGST and the GST string and extension. Unlike the other cropper
                // branches, its outer catch prints the exception.
                if (tempvalue.equals("gst")) {
                    try {
                        Uri resultUri = resultData.getUri();
                        getFileName(resultUri, this);
                        if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                            toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                        } else {
                            try {
                                InputStream imageStream = getContentResolver().openInputStream(resultUri);
                                Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                                imageStream.close();
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                                imgGST.setImageBitmap(bitmapImage);
                                setimagesize(200, 150, imgGST);
                                if (resultUri.toString().contains(".png")) {
                                    gstExt = "png";
                                    gstBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    gstExt = "jpg";
                                    gstBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The camera intent is started with EXTRA_OUTPUT, so the full-size photo is in
        // cameraPhotos. It is written to a temp JPEG so it can go through the same
        // URI-to-Bitmap-to-Base64 path as the cropper result. Camera images are never cropped.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (tempvalue.equals("pancard")) {
                try {
                    // The photo is read only after a completed capture. If that throws here,
                    // the outer catch only prints it, so the slot keeps its previous image data.
                    Bitmap image = BitmapFactory.decodeFile(cameraPhotos.getPath());
                    // The preview comes straight from the captured file. The bitmap is then
                    // decoded a second time for the re-encode below.
                    imgPancard.setImageBitmap(image);

                    image = BitmapFactory.decodeFile(cameraPhotos.getPath());

                    // The camera file is rewritten as a JPEG in the app cache's ".temp" folder.
                    // mkdir returns false when the folder already exists, which is fine. If the
                    // folder cannot be created, createTempFile fails, tempFile stays null, and the
                    // stream steps below throw into the outer catch.
                    File extPath = getCacheDir(); //path
                    File tempDir = new File(extPath.getAbsolutePath() + "/.temp/");
                    tempDir.mkdir();
                    File tempFile = null;
                    try {
                        // Each capture gets a fresh name of the form "topup" + a generated number
                        // + ".jpg". Because of the suffix, the format check further down always
                        // finds ".jpg".
                        tempFile = File.createTempFile("topup", ".jpg", tempDir); //create temp file with temp name
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    //Convert bitmap to byte array
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Quality 100 is used for this intermediate copy. The stored string is
                    // produced later at quality 40 from the bitmap read back from it.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    // Opening, writing, flushing and closing each have their own catch, so a
                    // failed step is printed and the next one still runs.
                    FileOutputStream fos = null; //write bitmap data in temp file
                    try {
                        fos = new FileOutputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // set temp file uri to imageview to show image
                    Uri resultUri = Uri.fromFile(tempFile);
                    getFileName(resultUri, this);
                    if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                        toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                    } else {
                        try {
                            InputStream imageStream = getContentResolver().openInputStream(resultUri);
                            Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            // The preview is replaced with the bitmap decoded from the temp copy
                            // and then resized like the cropper previews.
                            imgPancard.setImageBitmap(bitmapImage);
                            setimagesize(200, 150, imgPancard);
                            // The temp name ends in ".jpg", so this normally takes the JPEG
                            // branch. The extension is "jpg" and the encode is at quality 40.
                            if (resultUri.toString().contains(".png")) {
                                panExt = "png";
                                panBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                panExt = "jpg";
                                panBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The steps are the same as in the pancard camera branch, except that no photo
            // preview is set before decoding. The ImageView updates only after the temp file is
            // read back.
            if (tempvalue.equals("aadhar")) {
                // Decoding happens inside the try, so a null or missing cameraPhotos here ends in
                // the printed outer catch, and the slot stays unchanged.
                try {
                    Bitmap image = BitmapFactory.decodeFile(cameraPhotos.getPath());

                    File extPath = getCacheDir(); //path
                    File tempDir = new File(extPath.getAbsolutePath() + "/.temp/");
                    tempDir.mkdir();
                    File tempFile = null;
                    try {
                        tempFile = File.createTempFile("topup", ".jpg", tempDir); //create temp file with temp name
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    //Convert bitmap to byte array
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The steps and qualities match the PAN camera branch: JPEG 100 for the temp
                    // copy, then 40 for the stored string.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    FileOutputStream fos = null; //write bitmap data in temp file
                    try {
                        fos = new FileOutputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // set temp file uri to imageview to show image
                    Uri resultUri = Uri.fromFile(tempFile);
                    getFileName(resultUri, this);
                    if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                        toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                    } else {
                        try {
                            InputStream imageStream = getContentResolver().openInputStream(resultUri);
                            Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            // Only this read-back bitmap is shown for the Aadhaar slot, at the
                            // same 200 by 150 size.
                            imgAadhar.setImageBitmap(bitmapImage);
                            setimagesize(200, 150, imgAadhar);
                            if (resultUri.toString().contains(".png")) {
                                aadharExt = "png";
                                aadharBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                aadharExt = "jpg";
                                aadharBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The preview and double decode are the same as in the PAN camera branch, and the
            // result fills the aadharback slot.
            if (tempvalue.equals("aadharback")) {
                try {

                    Bitmap image = BitmapFactory.decodeFile(cameraPhotos.getPath());
                    imgAadharback.setImageBitmap(image);

                    image = BitmapFactory.decodeFile(cameraPhotos.getPath());

                    File extPath = getCacheDir(); //path
                    File tempDir = new File(extPath.getAbsolutePath() + "/.temp/");
                    tempDir.mkdir();
                    File tempFile = null;
                    try {
                        tempFile = File.createTempFile("topup", ".jpg", tempDir); //create temp file with temp name
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    //Convert bitmap to byte array
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The bitmap is written to a new cache temp file at quality 100 before being
                    // read back through a file: URI.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    FileOutputStream fos = null; //write bitmap data in temp file
                    try {
                        fos = new FileOutputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // set temp file uri to imageview to show image
                    Uri resultUri = Uri.fromFile(tempFile);
                    getFileName(resultUri, this);
                    if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                        toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                    } else {
                        try {
                            InputStream imageStream = getContentResolver().openInputStream(resultUri);
                            Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                            // The preview switches to the read-back copy, and the string is stored
                            // as JPEG at quality 40 with extension "jpg".
                            imgAadharback.setImageBitmap(bitmapImage);
                            setimagesize(200, 150, imgAadharback);
                            if (resultUri.toString().contains(".png")) {
                                aadharbackExt = "png";
                                aadharbackBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                aadharbackExt = "jpg";
                                aadharbackBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The first decode and the preview run before the try, so only the steps after them
            // are covered by its catch.
            if (tempvalue.equals("driving")) {
                Bitmap image = BitmapFactory.decodeFile(cameraPhotos.getPath());
                imgDriving.setImageBitmap(image);
                try {
                    image = BitmapFactory.decodeFile(cameraPhotos.getPath());

                    File extPath = getCacheDir(); //path
                    File tempDir = new File(extPath.getAbsolutePath() + "/.temp/");
                    tempDir.mkdir();
                    File tempFile = null;
                    try {
                        tempFile = File.createTempFile("topup", ".jpg", tempDir); //create temp file with temp name
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    //Convert bitmap to byte array
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The same temp-file round trip is used as for the other camera slots, with
                    // the result going into the driving fields.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    FileOutputStream fos = null; //write bitmap data in temp file
                    try {
                        fos = new FileOutputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // set temp file uri to imageview to show image
                    Uri resultUri = Uri.fromFile(tempFile);
                    getFileName(resultUri, this);
                    if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                        toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                    } else {
                        try {
                            InputStream imageStream = getContentResolver().openInputStream(resultUri);
                            Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                            imgDriving.setImageBitmap(bitmapImage);
                            setimagesize(200, 150, imgDriving);

                            if (resultUri.toString().contains(".png")) {
                                drivingExt = "png";
                                drivingBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                drivingExt = "jpg";
                                drivingBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception ignored) {
                }
            }
            // As with the driving slot, the first decode and preview sit outside the try. The
            // remaining steps fill the election fields.
            if (tempvalue.equals("election")) {
                Bitmap image = BitmapFactory.decodeFile(cameraPhotos.getPath());
                imgElection.setImageBitmap(image);
                try {
                    image = BitmapFactory.decodeFile(cameraPhotos.getPath());

                    File extPath = getCacheDir(); //path
                    File tempDir = new File(extPath.getAbsolutePath() + "/.temp/");
                    tempDir.mkdir();
                    File tempFile = null;
                    try {
                        tempFile = File.createTempFile("topup", ".jpg", tempDir); //create temp file with temp name
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    //Convert bitmap to byte array
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The election photo is copied to its own cache temp file at JPEG quality 100
                    // before being read back.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    FileOutputStream fos = null; //write bitmap data in temp file
                    try {
                        fos = new FileOutputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // set temp file uri to imageview to show image
                    Uri resultUri = Uri.fromFile(tempFile);
                    getFileName(resultUri, this);
                    if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                        toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                    } else {
                        try {
                            InputStream imageStream = getContentResolver().openInputStream(resultUri);
                            Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                            imgElection.setImageBitmap(bitmapImage);
                            setimagesize(200, 150, imgElection);
                            if (resultUri.toString().contains(".png")) {
                                electionExt = "png";
                                electionBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                electionExt = "jpg";
                                electionBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same layout as the driving and election branches, filling imgGST and the GST fields.
            // Failures inside the try are dropped.
            if (tempvalue.equals("gst")) {
                Bitmap image = BitmapFactory.decodeFile(cameraPhotos.getPath());
                imgGST.setImageBitmap(image);
                try {
                    image = BitmapFactory.decodeFile(cameraPhotos.getPath());

                    File extPath = getCacheDir(); //path
                    File tempDir = new File(extPath.getAbsolutePath() + "/.temp/");
                    tempDir.mkdir();
                    File tempFile = null;
                    try {
                        tempFile = File.createTempFile("topup", ".jpg", tempDir); //create temp file with temp name
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    //Convert bitmap to byte array
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The GST photo is copied to a cache temp file at JPEG quality 100, then read
                    // back and stored at quality 40.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    FileOutputStream fos = null; //write bitmap data in temp file
                    try {
                        fos = new FileOutputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // set temp file uri to imageview to show image
                    Uri resultUri = Uri.fromFile(tempFile);
                    getFileName(resultUri, this);
                    if (!resultUri.toString().contains(".jpg") && !resultUri.toString().contains(".jpeg") && !resultUri.toString().contains(".png")) {
                        toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", com.norvalia.R.drawable.error);
                    } else {
                        try {
                            InputStream imageStream = getContentResolver().openInputStream(resultUri);
                            Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                            imgGST.setImageBitmap(bitmapImage);
                            setimagesize(200, 150, imgGST);
                            if (resultUri.toString().contains(".png")) {
                                gstExt = "png";
                                gstBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                gstExt = "jpg";
                                gstBase64Str = bitmapToBase64(bitmapImage, Bitmap.CompressFormat.JPEG, 40);
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Sets the view's existing layout params in place to the given height and width, and stretches
     * the image to fill them with FIT_XY, ignoring aspect ratio.
     */
    private void setimagesize(int height, int width, ImageView ivImage) {
        ivImage.getLayoutParams().height = height;
        ivImage.getLayoutParams().width = width;
        ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * With no connection it shows a toast and sends nothing. Otherwise it shows a progress dialog,
     * builds and posts the request, and each network callback closes the dialog. Failures while
     * building the request are only printed.
     */
    private void SubmitData(String strPan, String strAadhar, String strElection, String strGST, String strDriving) {
        try {

            if (isInternetConnected(New_KYCUpload.this)) {

                showProgressDialog(New_KYCUpload.this);
                // The argument order must match getnewKYCUpload: the code "MKU", the member code,
                // then number, string and extension for PAN and Aadhaar, the Aadhaar back string
                // and extension (no number), then driving, election and GST. Slots with no image
                // pass empty strings.
                String objKYCUpload = sRequestClass.getnewKYCUpload("MKU", selectedMcode, strPan, panBase64Str, panExt, strAadhar, aadharBase64Str
                        , aadharExt, aadharbackBase64Str,aadharbackExt, strDriving, drivingBase64Str, drivingExt
                        , strElection, electionBase64Str, electionExt, strGST, gstBase64Str, gstExt);
                // The built request and the name "MemberKYCUpload" go to soapRequestdata. The
                // string it returns is sent as the whole request body.
                String TAG_SOAP_REQ = soapRequestdata(objKYCUpload, "MemberKYCUpload");
                // Posted as raw bytes with the SOAP 1.2 content type. String.getBytes() uses the
                // platform default charset, which is UTF-8 on Android. The tag lets this request
                // be found or cancelled by name.
                AndroidNetworking.post("https://www.service.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(TAG_SOAP_REQ.getBytes())
                        .setTag("MemberKYCUpload")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                closeProgressDialog();
                                // An empty body only closes the dialog, and the user gets no
                                // message.
                                if (!response.isEmpty()) {
                                    closeProgressDialog();
                                    try {
                                        // Keeps the text from the first "{" to the last "}"
                                        // inclusive. For example, "<r>{"MRRESP":{"STCODE":0}}</r>"
                                        // becomes {"MRRESP":{"STCODE":0}}. With no "{", indexOf
                                        // gives -1, substring throws, and the catch below shows
                                        // the generic error.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject json = new JSONObject(response);
                                        Log.d("DevLog", json + "");
                                        JSONObject jsonRESP = json.getJSONObject("MRRESP");
                                        // An STCODE of 0 counts as success. Any other value shows
                                        // the server's STMSG as an error and leaves the form and
                                        // stored images in place for another try.
                                        if (jsonRESP.getInt("STCODE") == 0) {
                                            toastValidationMessage(New_KYCUpload.this, jsonRESP.getString("STMSG"), com.norvalia.R.drawable.success);
                                            // The views, stored Base64 strings and extensions
                                            // are reset here. selectedMcode keeps its
                                            // value.
                                            imgPancard.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgAadhar.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgAadharback.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgDriving.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgElection.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgGST.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            editPan.setText("");
                                            editAadhar.setText("");
                                            editDriving.setText("");
                                            editElection.setText("");
                                            editGST.setText("");
                                            // Emptying the stored strings means the next submit
                                            // again requires a fresh PAN image before it will
                                            // send.
                                            panBase64Str = aadharBase64Str = drivingBase64Str = electionBase64Str = gstBase64Str = aadharbackBase64Str = "";
                                            panExt = aadharExt = drivingExt = electionExt = gstExt = aadharbackExt = "";
                                        } else {
                                            toastValidationMessage(New_KYCUpload.this, jsonRESP.getString("STMSG"), com.norvalia.R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(New_KYCUpload.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                closeProgressDialog();
                                // A non-zero error code comes with the body and detail in the log.
                                // With a code of 0, only the detail is logged. In both cases the
                                // user sees the same generic message.
                                if (error.getErrorCode() != 0) {
                                    Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                    Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                }
                                toastValidationMessage(New_KYCUpload.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        });
            } else {
                toastValidationMessage(New_KYCUpload.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Builds a PermissionHelper that asks only for CAMERA under PERMISSIONS_REQUEST, with this
     * activity as the callback, and shows the given rationale text. The answer is delivered to
     * onPermissionsGranted or onPermissionsDenied.
     */
    private void requestPermission(String[] permissions) {
        permissionHelper = PermissionHelper.Builder().with(this)
                .requestCode(PERMISSIONS_REQUEST)
                .setPermissionResultCallback(this)
                .askFor(Permission.CAMERA)
                .rationalMessage("Permissions are required for app to work properly").build();
        permissionHelper.requestPermissions();
    }


    /**
     * Uses the same version split as onCreate: CAMERA alone on API 33 and newer, and both storage
     * permissions plus CAMERA before that. It asks only when hasPermissions reports something
     * missing, with request code 1, which onRequestPermissionsResult does not handle.
     */
    public void permissiondata() {
        String[] PERMISSIONS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            PERMISSIONS = new String[]{
                    Manifest.permission.CAMERA,
            };
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
            };
        }
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }


    /**
     * Nothing happens on a grant from the PermissionHelper. Callers go ahead without waiting for
     * it.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions) {
    }

    /**
     * A denial is also ignored here, so the chooser and capture flow carry on without any message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> arrayList) {

    }
}
