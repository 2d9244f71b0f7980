/*
 * Loads one code by the id in the intent extras, fills the title, link and picture from the
 * server's reply, and opens either the code's shares or CreateActivity in edit mode. historyDetail
 * is null until a successful reply arrives, and the edit button checks it, while the shares button
 * needs only codeId and works straight away. Without extras no request is made and the screen
 * stays empty.
 */
package com.lormero;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import api.ApiClient;
import api.ApiListener;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import models.HistoryDetail;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.Constants;
import utils.Utility;

/**
 * Shows one of the user's codes, fetched with the "code_id" extra, and opens its shares or the
 * edit screen.
 */
public class HistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView homeBtn;
    private TextView titleTxt;
    private TextView linkTxt;
    private ImageView codeImg;
    private Button sharesBtn;
    private Button editBtn;

    private String codeId;
    private HistoryDetail historyDetail;

    public HistoryDetailActivity() {
        super(R.layout.activity_history_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString gives null when the key is absent, and that null is still sent as the code
            // id.
            codeId = extras.getString(Constants.CODE_ID);
            getDetailsForCode(codeId);
        }
    }

    @Override
    protected void initViews() {
        homeBtn = (TextView) findViewById(R.id.home_btn);
        homeBtn.setVisibility(View.VISIBLE);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        linkTxt = (TextView) findViewById(R.id.url_txt);
        codeImg = (ImageView) findViewById(R.id.code_img);
        sharesBtn = (Button) findViewById(R.id.shares_btn);
        sharesBtn.setOnClickListener(this);
        editBtn = (Button) findViewById(R.id.edit_btn);
        editBtn.setOnClickListener(this);
    }

    private void getDetailsForCode(String codeId) {
        if (!Utility.isOnline(this)) {
            showAlertDialog(-1, R.string.no_connection);
        } else {
            // The progress dialog is dismissed in every callback path, including a reply that
            // fails to parse.
            showProgress();
            RestAdapter restAdapter = ApiClient.apiCall();
            ApiListener listener = restAdapter.create(ApiListener.class);
            listener.getDetailsForCode(codeId, new Callback<String>() {
                @Override
                public void success(String jsonString, Response response) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        if ("true".equals(jsonObject.getString("meta"))) {
                            // The detail is stored before the views are filled, because
                            // setInitValues reads it from the field.
                            historyDetail = new HistoryDetail(jsonObject.getJSONObject("content"));
                            setInitValues();
                        } else {
                            // A reply whose meta is not the text true leaves historyDetail null,
                            // so the edit button keeps doing nothing.
                            showServiceError(jsonObject);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged; the screen keeps its empty views.
                        e.printStackTrace();
                    }
                    dismissProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failures are only logged, with no message to the user.
                    error.printStackTrace();
                    dismissProgress();
                }
            });
        }
    }

    private void setInitValues() {
        // Concatenation shows a null title or link as the text "null".
        titleTxt.setText("" + historyDetail.getTitle());
        linkTxt.setText("" + historyDetail.getLink());
        // An empty or null photo URL leaves the image view as it was, with no request made.
        if (!TextUtils.isEmpty(historyDetail.getPhotoUrl())) {
            // Both caches are skipped, so a picture that changed under the same URL, as after an
            // edit, is fetched again instead of served stale.
            Picasso.with(this).load(historyDetail.getPhotoUrl())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(codeImg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shares_btn:
                Intent intent = new Intent(this, SharesActivity.class);
                // The id comes from the extras, not from the loaded detail, so shares can open
                // before the reply arrives.
                intent.putExtra(Constants.CODE_ID, codeId);
                startActivity(intent);
                break;
            case R.id.edit_btn:
                // Until the detail has loaded there is nothing to edit.
                if (historyDetail != null) {
                    // This reuses the intent variable declared in the shares case, since all cases
                    // of a switch share one scope.
                    intent = new Intent(this, CreateActivity.class);
                    // Code is Serializable, so the whole detail travels in the extra and
                    // CreateActivity reads it back with getSerializable.
                    intent.putExtra(Constants.HISTORY_DETAIL, historyDetail);
                    startActivity(intent);
                }
                break;
        }
    }
}
