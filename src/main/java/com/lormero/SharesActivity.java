/*
 * Lists the users who shared one code, split into a Facebook tab and a Twitter tab. onCreate reads
 * the code id from the Intent and starts the Facebook request. That request's success callback
 * fills facebookSharingList, shows it, and only then starts the Twitter request, so the two loads
 * run one after the other and a Facebook failure leaves Twitter unloaded. sharingList holds
 * whichever list is on screen, and setListView rebuilds the adapter from it. The selected state of
 * the two count labels records the chosen tab, which the Twitter callback reads; tapping a row
 * opens ProfileActivity for that user.
 */
package com.lormero;

import adapters.ShareAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ApiClient;
import api.ApiListener;

import java.util.ArrayList;
import java.util.List;

import models.SharedUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.Constants;
import utils.Utility;

public class SharesActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout facebookBtn;
	private RelativeLayout twitterBtn;
	private TextView facebookCount;
	private TextView twitterCount;
	private TextView homeBtn;
	private ListView listView;
	private TextView emptyTxt;

	/**
	 * Each tab list is replaced by a fresh list on every successful response, so a reload never
	 * appends to old entries; sharingList points at one of them rather than holding a copy.
	 */
	private List<SharedUser> facebookSharingList = new ArrayList<SharedUser>();
	private List<SharedUser> twitterSharingList = new ArrayList<SharedUser>();
	private List<SharedUser> sharingList = new ArrayList<SharedUser>();

	private String codeId;

	/**
	 * Hands the layout resource to BaseActivity.
	 */
	public SharesActivity() {
		super(R.layout.activity_shares);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();
		// Without extras there is no code id, so nothing is requested and the list is never
		// filled.
		if (extras != null) {
			codeId = extras.getString(Constants.CODE_ID);
			getFacebookSharesForCode();
		}
	}

	@Override
	protected void initViews() {
		homeBtn = (TextView) findViewById(R.id.home_btn);
		homeBtn.setVisibility(View.VISIBLE);

		facebookCount = (TextView) findViewById(R.id.facebook_sharing_count);
		// Facebook is the default tab, and this selected flag is the state the Twitter callback
		// checks before replacing the shown list.
		facebookCount.setSelected(true);
		twitterCount = (TextView) findViewById(R.id.twitter_sharing_count);

		emptyTxt = (TextView) findViewById(R.id.empty_txt);

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		facebookBtn = (RelativeLayout) findViewById(R.id.facebook_btn);
		facebookBtn.setOnClickListener(this);
		twitterBtn = (RelativeLayout) findViewById(R.id.twitter_btn);
		twitterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.facebook_btn:
			setSelectionButton(true);
			// The list is switched by reference, so if this tab's load has not finished it is
			// still the empty list created with the activity.
			sharingList = facebookSharingList;
			setListView();
			break;
		case R.id.twitter_btn:
			setSelectionButton(false);
			sharingList = twitterSharingList;
			setListView();
			break;
		default:
			break;
		}
	}

	private void setSelectionButton(boolean isFacebook) {
		facebookCount.setSelected(isFacebook);
		twitterCount.setSelected(!isFacebook);
	}

	private void getFacebookSharesForCode() {
		// When offline, only an alert is shown and neither tab is loaded.
		if (!Utility.isOnline(SharesActivity.this))
			showAlertDialog(-1, R.string.no_connection);
		else {
			showProgress();

			RestAdapter restAdapter = ApiClient.apiCall();
			ApiListener listener = restAdapter.create(ApiListener.class);
			listener.getFacebookSharesForCode(codeId, new retrofit.Callback<String>() {

				@Override
				public void failure(RetrofitError error) {
					// On failure the spinner is cleared and the Twitter request is never made,
					// because it is started only from the success path.
					error.printStackTrace();
					dismissProgress();
				}

				@Override
				public void success(String responseBody, Response response) {
					facebookSharingList = new ArrayList<SharedUser>();

					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(responseBody);
						if (jsonObj != null) {
							// meta arrives as a string; any value other than "true" sends the
							// whole object to showServiceError and leaves the list empty, so the
							// count later reads 0.
							if ("true".equals(jsonObj.getString("meta"))) {
								JSONArray jsonArray = jsonObj.getJSONObject(
										"content").getJSONArray("shares");

								if (jsonArray != null
										&& jsonArray.length() != 0) {
									// Each element becomes a SharedUser flagged true for Facebook;
									// for example, a shares array of 3 objects gives a count label
									// of "3".
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject shareJSON = jsonArray
												.getJSONObject(i);

										SharedUser sharedUser = new SharedUser(true,
												shareJSON);
										facebookSharingList.add(sharedUser);
									}
								}
							} else
								showServiceError(jsonObj);
						}
					} catch (JSONException e) {
						// A parse error partway through the array keeps the users already added,
						// and the flow still shows them and goes on to fetch Twitter.
						e.printStackTrace();
					}

					// Dismissed before the Twitter request below shows it again for its own load.
					dismissProgress();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The Facebook list is shown whatever tab is selected; if Twitter was
							// chosen, the Twitter callback swaps its own list in once it loads.
							sharingList = facebookSharingList;
							setListView();
							if (facebookSharingList != null) {
								facebookCount.setText(""
										+ facebookSharingList.size());
							}
							getTwitterSharesForCode();
						}
					});
				}
			});
		}
	}

	private void getTwitterSharesForCode() {
		if (!Utility.isOnline(SharesActivity.this))
			showAlertDialog(-1, R.string.no_connection);
		else {
			showProgress();

			RestAdapter restAdapter = ApiClient.apiCall();
			ApiListener listener = restAdapter.create(ApiListener.class);
			listener.getTwitterSharesForCode(codeId, new retrofit.Callback<String>() {

				@Override
				public void failure(RetrofitError error) {
					error.printStackTrace();
					dismissProgress();
				}

				@Override
				public void success(String responseBody, Response response) {
					// Parses the response the same way as the Facebook callback, but each
					// SharedUser is built with false.
					twitterSharingList = new ArrayList<SharedUser>();

					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(responseBody);
						if (jsonObj != null) {
							if ("true".equals(jsonObj.getString("meta"))) {
								JSONArray jsonArray = jsonObj.getJSONObject(
										"content").getJSONArray("shares");

								if (jsonArray != null
										&& jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject shareJSON = jsonArray
												.getJSONObject(i);

										SharedUser sharedUser = new SharedUser(false,
												shareJSON);
										twitterSharingList.add(sharedUser);
									}
								}
							} else
								showServiceError(jsonObj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (twitterSharingList != null) {
						twitterCount.setText("" + twitterSharingList.size());
					}
					// A Twitter tab chosen before this load is pointed at the list just read.
					if (twitterCount.isSelected()) {
						sharingList = twitterSharingList;
						setListView();
					}

					// Clears the spinner this request showed, which ends the chained load.
					dismissProgress();
				}
			});
		}
	}

	private void setListView() {
		// A new adapter is built on each call, so the rows match the list sharingList points to
		// now.
		final ShareAdapter adapter = new ShareAdapter(SharesActivity.this,
				R.layout.custom_list_share, sharingList);
		listView.setAdapter(adapter);

		// Only one of the empty message and the list is visible at a time; a null or empty list
		// shows the message.
		if (sharingList == null || sharingList.size() == 0) {
			emptyTxt.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyTxt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Ignores clicks while the shown list is empty.
		if (sharingList == null || sharingList.size() == 0)
			return;

		// position indexes sharingList directly, which holds because the adapter was built from
		// this same list.
		SharedUser selectedUser = sharingList.get(position);
		Intent intent = new Intent(SharesActivity.this, ProfileActivity.class);
		// The chosen user goes under Constants.USER, the key ProfileActivity must read.
		intent.putExtra(Constants.USER, selectedUser);
		startActivity(intent);
	}
}
