/*
 * Collects a title and a link and sends them to the server, either as a new code for the user id
 * kept in shared preferences or as an edit of the HistoryDetail passed in the intent. The reply is
 * parsed by hand because ApiClient hands bodies over as plain strings. A reply whose meta reads
 * true opens SaveActivity with the returned Code; any other reply goes to showServiceError. The
 * progress dialog shown before the request is dismissed in every callback path.
 */
package com.lormero;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import api.ApiClient;
import api.ApiListener;

import models.Code;
import models.HistoryDetail;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tools.ShareTools;

import utils.Constants;
import utils.Utility;

/**
 * Creates a code from a title and a link, or edits one when started with a HistoryDetail. The
 * server's code is then shown by SaveActivity.
 */
public class CreateActivity extends BaseActivity implements View.OnClickListener {

    private EditText titleEdt;
    private EditText linkEdt;
    private Button saveBtn;

    private HistoryDetail historyDetail;

    public CreateActivity() {
        super(R.layout.activity_create);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The edit texts are written here after super.onCreate, so initViews must already have
        // bound them by this point.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            historyDetail = (HistoryDetail) extras.getSerializable(Constants.HISTORY_DETAIL);
            if (historyDetail != null) {
                // String concatenation turns a null title or link into the text "null" rather than
                // failing.
                titleEdt.setText("" + historyDetail.getTitle());
                linkEdt.setText("" + historyDetail.getLink());
            }
        }
    }

    @Override
    protected void initViews() {
        titleEdt = (EditText) findViewById(R.id.title_edt);
        linkEdt = (EditText) findViewById(R.id.link_edt);
        saveBtn = (Button) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                saveCode(titleEdt.getText().toString(), linkEdt.getText().toString());
                break;
        }
    }

    /**
     * Calls editCode for a code being edited and createCode otherwise.
     */
    private void saveCode(String title, String link) {
        // Offline, an alert is shown and no request is built or sent.
        if (!Utility.isOnline(this)) {
            showAlertDialog(-1, R.string.no_connection);
        } else {
            showProgress();
            RestAdapter restAdapter = ApiClient.apiCall();
            ApiListener listener = restAdapter.create(ApiListener.class);
            Callback<String> callback = new Callback<String>() {
                @Override
                public void success(String jsonString, Response response) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // Only a meta that reads as the text true counts as success; every other
                        // value is handed to showServiceError with the whole reply.
                        if ("true".equals(jsonObject.getString("meta"))) {
                            Code code = new Code(jsonObject.getJSONObject("content"));
                            Intent intent = new Intent(CreateActivity.this, SaveActivity.class);
                            intent.putExtra(Constants.CODE, code);
                            startActivity(intent);
                        } else {
                            showServiceError(jsonObject);
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged: no message is shown, but the progress
                        // dialog is still dismissed below because the catch does not return.
                        e.printStackTrace();
                    }
                    // Runs after the success branch, the error branch and a parse failure alike.
                    dismissProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Network and HTTP failures are only logged, so the user sees the progress
                    // dialog close and nothing else.
                    error.printStackTrace();
                    dismissProgress();
                }
            };
            // historyDetail is set only when this screen was started with a HISTORY_DETAIL extra,
            // so its presence alone chooses edit over create.
            if (historyDetail != null) {
                listener.editCode(historyDetail.getCodeId(), title, link, callback);
            } else {
                // With no stored user id the request is sent with an empty string.
                listener.createCode(ShareTools.get(sharepref, Constants.USER_ID, ""), title, link, callback);
            }
        }
    }
}
