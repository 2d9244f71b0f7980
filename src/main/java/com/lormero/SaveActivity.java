/*
 * Shows the details of a code handed in through the intent extras and lets the user save or mail
 * its image. onCreate reads the Code and asks the API for its details; a success reply whose
 * "meta" is "true" becomes historyDetail, which fills the title, link and both images. The send
 * and save buttons reload the photo with Picasso, skipping memory and network caches, into one of
 * two Targets that write the bitmap to the media store on a worker thread. Until historyDetail
 * arrives with a photo URL, both buttons do nothing.
 */
package com.lormero;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;

import models.Code;
import models.HistoryDetail;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.Constants;
import utils.Utility;

public class SaveActivity extends BaseActivity implements View.OnClickListener {

	private TextView homeBtn;

	private Code code;
	private HistoryDetail historyDetail;

	private ImageView codeImg, sharedImg;
	private TextView titleTxt, linkTxt;
	private Button sendBtn, saveBtn;

	public SaveActivity() {
		super(R.layout.activity_save);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// With no extras or no Code, no request is made and the views keep their layout
			// contents.
			code = (Code) extras.getSerializable(Constants.CODE);
			if (code != null) {
				getDetailsForCode(code.getCodeId());
			}
		}
	}

	@Override
	protected void initViews() {
		homeBtn = (TextView) findViewById(R.id.home_btn);
		homeBtn.setVisibility(View.VISIBLE);
		codeImg = (ImageView) findViewById(R.id.code_img);
		sharedImg = (ImageView) findViewById(R.id.shared_img);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		linkTxt = (TextView) findViewById(R.id.url_txt);

		sendBtn = (Button) findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(this);
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);

	}

	private void getDetailsForCode(String codeId) {
		// Offline, only the alert is shown, so historyDetail stays null and the buttons stay
		// inert.
		if (!Utility.isOnline(this))
			showAlertDialog(-1, R.string.no_connection);
		else {
			showProgress();
			RestAdapter restAdapter = ApiClient.apiCall();
			ApiListener listener = restAdapter.create(ApiListener.class);
			listener.getDetailsForCode(codeId, new Callback<String>() {
				@Override
				public void success(String jsonString, Response response) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						if (jsonObject != null) {
							// Any meta other than the text "true" goes to showServiceError; a
							// missing key throws and lands in the catch below.
							if ("true".equals(jsonObject.getString("meta"))) {
								JSONObject contentObj = jsonObject.getJSONObject("content");
								historyDetail = new HistoryDetail(contentObj);
								setInitValues();
							} else {
								showServiceError(jsonObject);
							}
						}
					} catch (JSONException e) {
						// A malformed reply is only logged, leaving the screen unfilled.
						e.printStackTrace();
					}
					// Placed after the try so progress is dismissed on the parsed, error and
					// unparseable paths alike.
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

	private void setInitValues() {
		if (historyDetail != null) {
			// The empty-string prefix turns a null title into the text "null" instead of passing
			// null to setText.
			titleTxt.setText("" + historyDetail.getTitle());
			linkTxt.setText("" + historyDetail.getLink());
			// Each image is loaded only when its URL is non-empty; otherwise that view keeps its
			// layout content.
			if (!TextUtils.isEmpty(historyDetail.getPhotoUrl()))
				Picasso.with(this).load(historyDetail.getPhotoUrl())
						.memoryPolicy(MemoryPolicy.NO_CACHE)
						.networkPolicy(NetworkPolicy.NO_CACHE).into(codeImg);
			if (!TextUtils.isEmpty(historyDetail.getSharePhotoUrl()))
				Picasso.with(this).load(historyDetail.getSharePhotoUrl())
						.memoryPolicy(MemoryPolicy.NO_CACHE)
						.networkPolicy(NetworkPolicy.NO_CACHE).into(sharedImg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			// The photo is fetched again rather than taken from codeImg, because the NO_CACHE
			// policies make Picasso reload it.
			if (historyDetail != null && !TextUtils.isEmpty(historyDetail.getPhotoUrl())) {
				Picasso.with(this).load(historyDetail.getPhotoUrl())
						.memoryPolicy(MemoryPolicy.NO_CACHE)
						.networkPolicy(NetworkPolicy.NO_CACHE).into(sendMailTarget);
			}
			break;
		case R.id.save_btn:
			if (historyDetail != null && !TextUtils.isEmpty(historyDetail.getPhotoUrl())) {
				Picasso.with(this).load(historyDetail.getPhotoUrl())
						.memoryPolicy(MemoryPolicy.NO_CACHE)
						.networkPolicy(NetworkPolicy.NO_CACHE).into(saveTarget);
			}
			break;
		}

	}

	// Saves the loaded code image to the gallery
	private Target saveTarget = new Target() {
		// A failed load gives the user no feedback.
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

		@Override
		public void onBitmapLoaded(final Bitmap bm, Picasso.LoadedFrom from) {
			// The media store write runs off the main thread; the result dialog is posted back
			// with runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Eight date digits, a literal T and six time digits, so saves a second or
					// more apart get different titles.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
					String timeStamp = dateFormat.format(new Date());
					String imageFileName = "qrme_" + timeStamp + ".jpg";
					final String path = MediaStore.Images.Media.insertImage(getContentResolver(), bm, imageFileName, null);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// insertImage returns null when the write fails, which selects the
							// not-saved message.
							showAlertDialog(R.string.alert, path != null ? R.string.qr_saved_to_photos : R.string.qr_not_saved);
						}
					});
				}
			}).start();
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}
	};

	// Stores the loaded code image and shares it by mail together with the link
	private Target sendMailTarget = new Target() {
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

		@Override
		public void onBitmapLoaded(final Bitmap bm, Picasso.LoadedFrom from) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					// The fixed title means every send adds another gallery entry.
					String path = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "qrme", null);
					// Without a gallery copy the mail still carries the link, with no attachment.
					Uri screenshotUri = path != null ? Uri.parse(path) : null;

					final Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setPackage(Constants.GMAIL_PACKAGENAME);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
					// historyDetail is non-null here because the click handler checked it before
					// starting the load.
					emailIntent.putExtra(Intent.EXTRA_TEXT, historyDetail.getLink());
					emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
					// A wildcard type, while setPackage limits the chooser to the mail package
					// named in Constants.
					emailIntent.setType("*/*");

					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				}

			}).start();
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}
	};
}
