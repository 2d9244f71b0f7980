/*
 * Shows one share fetched by the id passed in the launching intent. onCreate reads the id and
 * requests the details, then the success callback builds a Share from the content object.
 * setInitValues fills the title, link, promotion, converted date and photo. Tapping the link text
 * opens it in a browser when it passes as a URL, otherwise an error dialog is shown.
 */
package com.lormero;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import api.ApiClient;
import api.ApiListener;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import models.Share;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.Constants;
import utils.DateUtil;
import utils.Utility;

public class PastDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView homeBtn;
    private TextView titleTxt;
    private TextView linkTxt;
    private TextView promotionCodeTxt;
    private TextView dateTxt;
    private ImageView sharedImg;

    private String shareId;

    private Share share;

    public PastDetailActivity() {
        super(R.layout.activity_past_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // shareId stays null if the activity was started without extras, and the request is
            // still made with it.
            shareId = extras.getString(Constants.SHARE_ID);
        }
        getDetailsForShare(shareId);
    }

    @Override
    protected void initViews() {
        homeBtn = (TextView) findViewById(R.id.home_btn);
        homeBtn.setVisibility(View.VISIBLE);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        linkTxt = (TextView) findViewById(R.id.url_txt);
        linkTxt.setOnClickListener(this);
        promotionCodeTxt = (TextView) findViewById(R.id.promotion_code_txt);
        dateTxt = (TextView) findViewById(R.id.date_txt);
        sharedImg = (ImageView) findViewById(R.id.shared_img);
    }

    private void getDetailsForShare(String shareId) {
        if (!Utility.isOnline(this)) {
            showAlertDialog(-1, R.string.no_connection);
        } else {
            showProgress();

            // Call api
            RestAdapter restAdapter = ApiClient.apiCall();
            ApiListener listener = restAdapter.create(ApiListener.class);
            listener.getDetailsForShare(shareId, new Callback<String>() {
                @Override
                public void success(String jsonString, Response response) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        if (jsonObject != null) {
                            // Only a meta of "true" leads to filling the views; other values show
                            // the service error and leave the layout text in place.
                            if ("true".equals(jsonObject.getString("meta"))) {
                                JSONObject contentObj = jsonObject.getJSONObject("content");
                                Share share = new Share(contentObj);
                                // The Share built here is local to the callback and is passed
                                // straight to setInitValues.
                                setInitValues(share);
                            } else {
                                showServiceError(jsonObject);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dismissed after the try so a parsing error does not leave the progress
                    // indicator showing.
                    dismissProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    dismissProgress();
                }
            });
        }
    }

    private void setInitValues(Share share) {
        if (share != null) {
            // Concatenating with an empty string turns each value into text, including the date
            // string returned by DateUtil.changeTimeZone.
            titleTxt.setText("" + share.getTitle());
            linkTxt.setText("" + share.getLink());
            promotionCodeTxt.setText("" + share.getPromotion());
            dateTxt.setText("" + DateUtil.changeTimeZone(share.getDateShared()));
            // The photo is only loaded when a URL is present; NO_CACHE on both the memory and
            // network policies makes Picasso skip its caches, so each visit downloads the image
            // again.
            if (!TextUtils.isEmpty(share.getSharePhotoUrl())) {
                Picasso.with(this).load(share.getSharePhotoUrl())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(sharedImg);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.url_txt:
                // The URL is read back from the label, so it is whatever setInitValues wrote
                // there, or the layout's text if the details never loaded.
                String url = linkTxt.getText().toString();
                // Empty text, or a string URLUtil does not accept as a URL, shows an error dialog
                // instead of launching an intent.
                if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                    Uri uriUrl = Uri.parse(url);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);
                } else {
                    showAlertDialog(R.string.error, R.string.url_cannot_open);
                }
                break;
        }
    }
}
