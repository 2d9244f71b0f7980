/*
 * Lists the shares recorded for the stored user id. onCreate fetches them from the server, the
 * success callback rebuilds shareList from the shares array, and setListView binds it to the list
 * or shows the empty text instead. Tapping a row passes that share's id to PastDetailActivity, and
 * both the adapter and the click handler index into the same shareList.
 */
package com.lormero;

import adapters.PastAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import api.ApiClient;
import api.ApiListener;

import java.util.ArrayList;
import java.util.List;

import models.Share;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tools.ShareTools;

import utils.Constants;
import utils.Utility;

public class PastActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView emptyTxt;
    private ListView listView;
    /**
     * Null until the first successful response; replaced by a fresh list on every success.
     */
    private List<Share> shareList;

    public PastActivity() {
        super(R.layout.activity_past);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the id saved by MainActivity's registration; an empty string is sent when none has
        // been stored yet.
        getPasts(ShareTools.get(sharepref, Constants.USER_ID, ""));
    }

    @Override
    protected void initViews() {
        emptyTxt = (TextView) findViewById(R.id.empty_txt);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The guard keeps clicks from indexing a list that was never loaded; position matches
        // shareList because the adapter was built from that same list.
        if (shareList != null && shareList.size() != 0) {
            Share selectedShare = shareList.get(position);
            Intent intent = new Intent(this, PastDetailActivity.class);
            intent.putExtra(Constants.SHARE_ID, selectedShare.getShareId());
            startActivity(intent);
        }
    }

    private void getPasts(String userId) {
        if (!Utility.isOnline(this)) {
            showAlertDialog(-1, R.string.no_connection);
        } else {
            showProgress();

            // Call api
            RestAdapter restAdapter = ApiClient.apiCall();
            ApiListener listener = restAdapter.create(ApiListener.class);
            listener.getSharesForUser(userId, new Callback<String>() {
                @Override
                public void success(String jsonString, Response response) {
                    // The list is reset before parsing, so an error response still ends with an
                    // empty list on the view and the empty text showing. If a JSONException hits
                    // partway through the loop, the shares parsed before it are kept and shown.
                    shareList = new ArrayList<Share>();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        if (jsonObject != null) {
                            if ("true".equals(jsonObject.getString("meta"))) {
                                JSONObject content = jsonObject.getJSONObject("content");
                                JSONArray sharesArray = content.getJSONArray("shares");
                                if (sharesArray != null && sharesArray.length() != 0) {
                                    for (int i = 0; i < sharesArray.length(); i++) {
                                        JSONObject shareObj = sharesArray.getJSONObject(i);
                                        Share share = new Share(shareObj);
                                        shareList.add(share);
                                    }
                                }
                            } else {
                                // Error occur while getting the shares
                                showServiceError(jsonObject);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called outside the try so the view is refreshed even when parsing throws;
                    // the failure callback does not call it, leaving the previous view as it was.
                    setListView(shareList);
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

    /**
     * A new adapter is set on every call, even for an empty list; visibility then toggles so that
     * exactly one of the list and the empty text is shown.
     */
    private void setListView(List<Share> list) {
        PastAdapter adapter = new PastAdapter(PastActivity.this, R.layout.custom_list_history, list);
        listView.setAdapter(adapter);
        if (list == null || list.size() == 0) {
            emptyTxt.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyTxt.setVisibility(View.GONE);
        }
    }
}
