/*
 * Home screen that sets up the Facebook and Twitter/Fabric SDKs, registers the device with the
 * backend and stores the returned user id in shared preferences. Button taps open the create,
 * history and past screens or start a ZXing QR scan. A finished scan comes back through
 * onActivityResult, which tries to decrypt the scanned text. If an id is left after stripping its
 * markers, the code detail screen opens; anything else opens the generic scan result screen with
 * the raw contents. The version name read in initViews is also sent during registration.
 */
package com.lormero;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiClient;
import api.ApiListener;

import com.facebook.FacebookSdk;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tools.ShareTools;

import utils.Constants;
import utils.SecurityUtil;
import utils.Utility;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private Button createBtn, scanBtn, historyBtn, pastBtn;
    private TextView appVersionTxt;
    /**
     * Version name from the package manager; assigned only in initViews and sent to the server by
     * createUser, so it stays null if the lookup fails or has not happened yet.
     */
    private String appVersion;

    public MainActivity() {
        super(R.layout.activity_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Social SDK setup happens first, ahead of super.onCreate and the registration call, using
        // the Twitter key and secret from string resources.
        FacebookSdk.sdkInitialize(getApplicationContext());
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.TW_APP_KEY), getString(R.string.TW_SECRET_KEY));
        Fabric.with(this, new Twitter(authConfig));

        super.onCreate(savedInstanceState);
        // Registration runs on every creation of this screen and sends appVersion, so it relies on
        // initViews having assigned that field beforehand.
        createUser();
    }

    @Override
    protected void initViews() {
        createBtn = (Button) findViewById(R.id.create_btn);
        createBtn.setOnClickListener(this);
        scanBtn = (Button) findViewById(R.id.scan_btn);
        scanBtn.setOnClickListener(this);
        historyBtn = (Button) findViewById(R.id.history_btn);
        historyBtn.setOnClickListener(this);
        pastBtn = (Button) findViewById(R.id.past_btn);
        pastBtn.setOnClickListener(this);
        appVersionTxt = (TextView) findViewById(R.id.app_version_txt);
        // A missing package only logs the error; the version text then keeps its layout value and
        // appVersion stays null.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
            appVersionTxt.setText("" + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_btn:
                Intent intent = new Intent(this, CreateActivity.class);
                startActivity(intent);
                break;
            // The scan screen is started for a result, so the scanned text comes back through
            // onActivityResult rather than here.
            case R.id.scan_btn: {
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureLayout(R.layout.activity_scan);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                integrator.autoWide();
                integrator.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                integrator.initiateScan();
            }
            break;
            // intent reuses the variable declared in the create case, since all cases of the
            // switch share one scope.
            case R.id.history_btn:
                intent = new Intent(this, HistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.past_btn:
                intent = new Intent(this, PastActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * When offline, only an alert is shown and no request is made. Otherwise the progress
     * indicator is shown and the request carries device details, the app version and any
     * previously stored user id, which is an empty string when none has been saved.
     */
    private void createUser() {
        if (!Utility.isOnline(this)) {
            showAlertDialog(-1, R.string.no_connection);
        } else {
            showProgress();

            String device_id = Utility.getDeviceID(this);
            String device_model = Build.MODEL;
            String device_version = Build.VERSION.RELEASE;
            String device_name = Utility.getDeviceName();

            // Call api
            RestAdapter restAdapter = ApiClient.apiCall();
            ApiListener listener = restAdapter.create(ApiListener.class);
            listener.createUser(device_name, device_id, Constants.DEVICE_TYPE, device_model, appVersion, device_version, Constants.DEBUG,
                    ShareTools.get(sharepref, Constants.USER_ID, ""),
                    new Callback<String>() {
                        @Override
                        public void success(String jsonString, Response response) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                if (jsonObject != null) {
                                    // Only a meta value of the literal string "true" counts as
                                    // success; any other value goes to showServiceError, while a
                                    // missing meta or content key throws JSONException, which is
                                    // only logged.
                                    if ("true".equals(jsonObject.getString("meta"))) {
                                        JSONObject content = jsonObject.getJSONObject("content");
                                        if (content != null) {
                                            // Save user id to shared pref
                                            String userId = content.getString("userId");
                                            // Overwrites any earlier stored id, so screens that
                                            // read USER_ID later, such as PastActivity, get the id
                                            // from the latest registration.
                                            ShareTools.set(sharepref, Constants.USER_ID, userId);
                                        }
                                    } else {
                                        // Error occur while creating a new user
                                        showServiceError(jsonObject);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try so the progress indicator is dismissed whether
                            // parsing succeeds or throws.
                            dismissProgress();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Network or conversion failures are only logged; the user sees no
                            // message and the stored id is left unchanged.
                            error.printStackTrace();
                            dismissProgress();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that do not belong to the scanner,
        // and those results are passed to the superclass.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // Null contents means the scan screen was left without reading a code.
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // Decrypt data string
                String qrmeId = "";
                // Any of these exceptions leaves qrmeId empty, so text that does not decrypt is
                // treated below as an external code.
                try {
                    qrmeId = SecurityUtil.Decrypt(scanResult.getContents());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String codeId = "";
                if (!TextUtils.isEmpty(qrmeId)) {
                    // Every occurrence of both markers is removed, not just a prefix; for example
                    // a decrypted "qrme42code" becomes "42", while a decrypted value made of the
                    // markers alone becomes empty.
                    codeId = qrmeId.replace("qrme", "").replace("code", "");
                }
                if (!TextUtils.isEmpty(codeId)) {
                    // QR code created by QRme
                    Intent i = new Intent(this, ScanDetailActivity.class);
                    i.putExtra(Constants.CODE_ID, codeId);
                    startActivity(i);
                } else {
                    // Contents that did not decrypt, or that were empty after stripping, are
                    // passed on unchanged as the raw scanned text.
                    Intent i = new Intent(this, ScanResultActivity.class);
                    i.putExtra(Constants.QR_CODE_URL, scanResult.getContents());
                    startActivity(i);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
