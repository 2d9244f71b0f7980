/*
 * Lists the codes created by the stored user and opens a detail screen for the tapped one. Each
 * onResume fetches the list again through getCodesForUser, using the user id from preferences or
 * an empty string. The callback parses the JSON into History objects and hands them to a new
 * HistoryAdapter. setListView then shows either the list or an empty message, depending on whether
 * any rows were parsed.
 */
package com.lormero;

import adapters.HistoryAdapter;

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

import models.History;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tools.ShareTools;

import utils.Constants;
import utils.Utility;

public class HistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

  private ListView listView;
  private TextView emptyTxt;
  /**
   * Replaced on each successful response; onItemClick indexes into it, so it has to be the same
   * list the adapter was built with.
   */
  private List<History> historyList;

  /**
   * Constructor
   */
  public HistoryActivity() {
    super(R.layout.activity_history);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads on every return to the screen, not only on first creation.
    getHistory(ShareTools.get(sharepref, Constants.USER_ID, ""));
  }

  @Override
  protected void initViews() {
    emptyTxt = (TextView) findViewById(R.id.empty_txt);
    listView = (ListView) findViewById(R.id.listView);
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Ignores taps before any response has arrived or when no codes were parsed.
    if (historyList == null || historyList.size() == 0) {
      return ;
    }

    History history = historyList.get(position);
    Intent intent = new Intent(HistoryActivity.this, HistoryDetailActivity.class);
    // Only the code id is passed, under Constants.CODE_ID.
    intent.putExtra(Constants.CODE_ID, history.getCodeId());
    startActivity(intent);
  }

  /**
   * Get history from the server
   * @param userId User Id
   */
  private void getHistory(String userId) {
    // Without a connection the method alerts and returns before showProgress, so no spinner is
    // left open.
    if (!Utility.isOnline(this)) {
      showAlertDialog(-1, R.string.no_connection);
      return;
    }

    showProgress();
    RestAdapter restAdapter = ApiClient.apiCall();
    ApiListener listener = restAdapter.create(ApiListener.class);
    listener.getCodesForUser(userId, new retrofit.Callback<String>() {
      @Override
      public void success(String jsonString, Response response) {
        // A new list is made before parsing, so an error response ends with an empty list and the
        // empty message, and rows parsed before a JSONException are kept.
        historyList = new ArrayList<>();
        try {
          JSONObject result = new JSONObject(jsonString);
          if (result != null) {
            // meta is compared as a string, so both a JSON boolean true and the string "true"
            // pass.
            if ("true".equals(result.getString("meta"))) {
              //Service is successful
              JSONArray array = result.getJSONObject("content").getJSONArray("codes");
              if (array != null && array.length() != 0) {
                for (int i=0; i<array.length(); i++) {
                  JSONObject obj = array.getJSONObject(i);
                  History data = new History(obj);
                  historyList.add(data);
                }
              }
            } else {
              //Service error
              showServiceError(result);
            }
          }
        } catch (JSONException ex) {
          ex.printStackTrace();
        }

        //Show data
        setListView(historyList);
        dismissProgress();
      }

      @Override
      public void failure(RetrofitError error) {
        // On failure only the spinner is closed; the previous list and adapter stay on screen.
        error.printStackTrace();
        dismissProgress();
      }
    });

  }

  /**
   * Show data in listView
   *
   * @param historyList History List
   */
  private void setListView(List<History> historyList) {
    // A new adapter is built on each load instead of updating the old one.
    HistoryAdapter adapter = new HistoryAdapter(this, R.layout.custom_list_history, historyList);
    listView.setAdapter(adapter);

    // Shows the empty message for a null or empty list and hides the ListView.
    if (historyList == null || historyList.size() == 0) {
      emptyTxt.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
    } else {
      listView.setVisibility(View.VISIBLE);
      emptyTxt.setVisibility(View.GONE);
    }
  }
}
