/*
 * Shows the URL read from a scanned QR code, passed in as the QR_CODE_URL extra, and opens it in a
 * browser when tapped if it is a valid URL.
 */
package com.lormero;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import utils.Constants;

public class ScanResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView urlTxt;
    private TextView backBtn;
    private TextView homeBtn;

    public ScanResultActivity() {
        super(R.layout.activity_scan_result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // urlTxt is assigned only in initViews, so this needs initViews to have run inside
        // super.onCreate; a missing extra gives the text "null".
        if (extras != null) {
            String qrCodeUrl = extras.getString(Constants.QR_CODE_URL);
            urlTxt.setText("" + qrCodeUrl);
        }
    }

    @Override
    protected void initViews() {
        urlTxt = (TextView) findViewById(R.id.url_txt);
        urlTxt.setOnClickListener(this);
        homeBtn = (TextView) findViewById(R.id.home_btn);
        homeBtn.setVisibility(View.VISIBLE);
        backBtn = (TextView) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.url_txt:
                String url = urlTxt.getText().toString();
                if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                    Uri uriUrl = Uri.parse(url);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);
                } else {
                    showAlertDialog(R.string.error, R.string.url_cannot_open);
                }
                break;
            default:
                break;
        }
    }
}
