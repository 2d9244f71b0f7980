/*
 * Loads the details of one scanned code from the backend, shows its title, link and photo, and
 * lets the user share that photo on Facebook or Twitter and then report the share to the backend
 * for a promotion code. Facebook flow: button tap, Facebook login, Graph profile request filling
 * fbUser, photo loaded into shareFbTarget, ShareDialog, and on share success shareViaFacebook.
 * Twitter flow: button tap, loginTwitter, getTwitterUserInfo filling twUser, photo loaded into
 * shareTwTarget, a chooser started with REQUEST_TWITTER, and then onActivityResult calls
 * shareViaTwitter. Both flows read historyDetail, codeId, userId and the promotion strings built
 * in onCreate, and both depend on onActivityResult forwarding results to the SDK objects.
 */
package com.lormero;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiClient;
import api.ApiListener;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import models.HistoryDetail;
import models.SharedUser;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tools.ShareTools;

import utils.Constants;
import utils.Utility;

public class ScanDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView homeBtn;
    private TextView backBtn;
    private ImageView sharedImg;
    private TextView titleTxt;
    private TextView linkTxt;
    private RelativeLayout facebookBtn;
    private RelativeLayout twitterBtn;
    private TextView termOfUseTxt;

    /**
     * Runs the Twitter authorization; it only finishes when onActivityResult passes results back
     * to it.
     */
    private TwitterAuthClient authClient;
    /**
     * Shared by the Facebook login callback and every ShareDialog callback, so both flows complete
     * only through onActivityResult.
     */
    private CallbackManager callbackManager;
    /**
     * Null until getDetailsForCode succeeds; both share flows check it before loading the photo,
     * so tapping a share button earlier shares nothing.
     */
    private HistoryDetail historyDetail;

    /**
     * fbUser and twUser stay null until their profile requests succeed, and each backend share
     * call is only made once the matching user is set.
     */
    private SharedUser fbUser;
    private SharedUser twUser;
    private String codeId;
    private String userId;
    /**
     * Built once in onCreate; the same string goes to the backend and is shown to the user as the
     * promotion code.
     */
    private String fbPromotion;
    private String twPromotion;

    /**
     * Used both to check that the Twitter app is installed and to send the share intent only to
     * that app.
     */
    private static final String twPackageName = "com.twitter.android";
    /**
     * Marks the Twitter chooser's result so onActivityResult knows to record the share on the
     * backend.
     */
    private static final int REQUEST_TWITTER = 201;

    /**
     * Passes the layout to BaseActivity, which the subclass never inflates itself.
     */
    public ScanDetailActivity() {
        super(R.layout.activity_scan_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authClient = new TwitterAuthClient();
        callbackManager = CallbackManager.Factory.create();

        // The login result only starts the share; the photo and profile are fetched after the
        // login succeeds.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Requests the logged-in user's profile with the new access token; the response
                // fills fbUser.
                GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject user, GraphResponse response) {
                        // The photo load starts before fbUser is filled; shareFbTarget opens the
                        // share dialog once the bitmap arrives. NO_CACHE on memory and network
                        // forces a fresh download every time.
                        if (historyDetail != null && !TextUtils.isEmpty(historyDetail.getSharePhotoUrl())) {
                            Picasso.with(ScanDetailActivity.this).load(historyDetail.getSharePhotoUrl())
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .networkPolicy(NetworkPolicy.NO_CACHE).into(shareFbTarget);
                        }

                        try {
                            if (user != null) {
                                fbUser = new SharedUser();
                                // Each missing profile field becomes an empty string instead of
                                // throwing, e.g. a response without "email" gives "" for the
                                // email.
                                fbUser.setFacebookId(user.has("id") ? user.getString("id") : "");
                                fbUser.setEmail(user.has("email") ? user.getString("email") : "");
                                fbUser.setGender(user.has("gender") ? user.getString("gender") : "");
                                fbUser.setUsername(user.has("username") ? user.getString("username") : "");
                                fbUser.setName(user.has("name") ? user.getString("name") : "");
                                fbUser.setBirthday(user.has("birthday") ? user.getString("birthday") : "");
                                // The picture URL is built from the id, e.g. id 123 gives the
                                // graph.facebook.com/123/picture?type=large address.
                                fbUser.setPhoto(user.has("id") ? "https://graph.facebook.com/" + user.getString("id") + "/picture?type=large" : "");
                                if (user.has("location")) {
                                    JSONObject locationObj = user.getJSONObject("location");
                                    // A "location" object without "name" throws here; the catch
                                    // below then leaves fbUser with every field set except
                                    // location.
                                    fbUser.setLocation("" + locationObj.getString("name"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {
                Toast.makeText(ScanDetailActivity.this, "Login Cancel", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(ScanDetailActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        Bundle extras = getIntent().getExtras();
        // An empty userId is used when no user id was saved in the preferences.
        userId = ShareTools.get(sharepref, Constants.USER_ID, "");
        if (extras != null) {
            codeId = extras.getString(Constants.CODE_ID);
            // The detail request only runs when the intent carried extras.
            getDetailsForCode(codeId);
        }
        // Plain string concatenation, e.g. codeId "42" and userId "7" give "42FB7" and "42TW7"; if
        // no extras arrived codeId is null and the result starts with "null".
        fbPromotion = codeId + "FB" + userId;
        twPromotion = codeId + "TW" + userId;
    }

    @Override
    protected void initViews() {
        homeBtn = (TextView) findViewById(R.id.home_btn);
        // The home button is shown and the back button hidden on this screen.
        homeBtn.setVisibility(View.VISIBLE);
        backBtn = (TextView) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.GONE);
        sharedImg = (ImageView) findViewById(R.id.shared_img);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        linkTxt = (TextView) findViewById(R.id.url_txt);
        linkTxt.setOnClickListener(this);
        facebookBtn = (RelativeLayout) findViewById(R.id.facebook_btn);
        facebookBtn.setOnClickListener(this);
        twitterBtn = (RelativeLayout) findViewById(R.id.twitter_btn);
        twitterBtn.setOnClickListener(this);
        termOfUseTxt = (TextView) findViewById(R.id.term_of_use_txt);
        // Set up here because termOfUseTxt has to be found first.
        defineClickLinks();
    }

    private void getDetailsForCode(String codeId) {
        // When offline only the alert is shown; no progress indicator is started, so there is
        // nothing to dismiss.
        if (!Utility.isOnline(this)) {
            showAlertDialog(-1, R.string.no_connection);
        } else {
            showProgress();
            RestAdapter restAdapter = ApiClient.apiCall();
            ApiListener listener = restAdapter.create(ApiListener.class);
            listener.getDetailsForCode(codeId, new retrofit.Callback<String>() {
                @Override
                public void success(String jsonString, Response response) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        if (jsonObject != null) {
                            String meta = jsonObject.getString("meta");
                            // Only a meta value equal to the string "true" counts as success; any
                            // other value goes to showServiceError.
                            if ("true".equals(meta)) {
                                JSONObject contentObj = jsonObject.getJSONObject("content");
                                historyDetail = new HistoryDetail(contentObj);
                                setInitValues(historyDetail);
                            } else {
                                showServiceError(jsonObject);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged, and the code falls through so
                        // dismissProgress still runs.
                        e.printStackTrace();
                    }
                    dismissProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    // A network failure also just logs and hides the progress; the screen keeps
                    // its empty views.
                    dismissProgress();
                }
            });
        }
    }

    private void setInitValues(HistoryDetail historyDetail) {
        if (historyDetail != null) {
            // The "" + concatenation turns a null title or link into the text "null" instead of
            // failing.
            titleTxt.setText("" + historyDetail.getTitle());
            linkTxt.setText("" + historyDetail.getLink());
            // The photo view stays empty when the share URL is missing or empty.
            if (!TextUtils.isEmpty(historyDetail.getSharePhotoUrl())) {
                Picasso.with(this).load(historyDetail.getSharePhotoUrl())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).into(sharedImg);
            }
        }
    }

    private void defineClickLinks() {
        // setSpan throws IndexOutOfBoundsException if this resource text is shorter than 95
        // characters, so edits to the string must keep the link ranges valid.
        SpannableString ss = new SpannableString(getString(R.string.term_of_use));
        ClickableSpan clickablePolicy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                copyReadPDFFromAssets("qrme_privacypolicy.pdf");
            }
        };
        ClickableSpan clickableConditions = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                copyReadPDFFromAssets("qrme_termsandconditions.pdf");
            }
        };
        // Character ranges of the privacy policy and terms links within the text
        ss.setSpan(clickablePolicy, 52, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableConditions, 75, 95, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termOfUseTxt.setText(ss);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        termOfUseTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Copies the asset into internal storage on every tap, overwriting any earlier copy, then asks
     * a PDF viewer to open it. A failed copy is only logged, and no viewer is launched; without a
     * viewer the url_cannot_open alert is shown.
     */
    private void copyReadPDFFromAssets(String fileName) {
        AssetManager assetManager = getAssets();
        File file = new File(getFilesDir(), fileName);
        try {
            InputStream in = assetManager.open(fileName);
            // openFileOutput writes into getFilesDir under the same name, so the file URI built
            // below points at this copy.
            OutputStream out = openFileOutput(file.getName(), Context.MODE_WORLD_READABLE);
            copyPdfFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file URI is built from getFilesDir and the asset name, matching where openFileOutput
        // wrote.
        intent.setDataAndType(Uri.parse("file://" + getFilesDir() + "/" + fileName), "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showAlertDialog(R.string.error, R.string.url_cannot_open);
        }
    }

    private void copyPdfFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1; only the bytes actually read are written,
        // so a last chunk of 300 bytes writes 300, not 1024. The caller owns and closes both
        // streams.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Needs twUser to be set; the only caller, onActivityResult, checks that first.
     */
    private void shareViaTwitter() {
        if (!Utility.isOnline(this)) {
            showAlertDialog(-1, R.string.no_connection);
        } else {
            showProgress();
            RestAdapter restAdapter = ApiClient.apiCall();
            ApiListener listener = restAdapter.create(ApiListener.class);
            // Sends the Twitter profile, code, user id and twPromotion to the backend to record
            // the share.
            listener.shareViaTwitter(twUser.getUsername(), codeId, userId, twUser.getPhoto(),
                    twUser.getUsername(), twPromotion, twUser.getDescription(), new retrofit.Callback<String>() {
                        @Override
                        public void success(String jsonString, Response response) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                if (jsonObject != null) {
                                    String meta = jsonObject.getString("meta");
                                    if ("true".equals(meta)) {
                                        JSONObject content = jsonObject.getJSONObject("content");
                                        // A "socialId" in the content means the share was
                                        // recorded, and the user is shown the locally built
                                        // twPromotion; a "message" is shown as an alert; with
                                        // neither, no dialog appears.
                                        if (content != null && content.has("socialId")) {
                                            showAlertDialog(R.string.promotion_code, twPromotion);
                                        } else if (content != null && content.has("message")) {
                                            showAlertDialog(R.string.alert, content.getString("message"));
                                        }
                                    } else {
                                        showServiceError(jsonObject);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
     * Called only from the ShareDialog success callback, which checks fbUser first.
     */
    private void shareViaFacebook() {
        if (!Utility.isOnline(this)) {
            showAlertDialog(-1, R.string.no_connection);
        } else {
            showProgress();
            RestAdapter restAdapter = ApiClient.apiCall();
            ApiListener listener = restAdapter.create(ApiListener.class);
            // Sends the Facebook profile fields, code, user id and fbPromotion to the backend to
            // record the share.
            listener.shareViaFacebook(fbUser.getUsername(), codeId, userId, fbUser.getPhoto(), fbUser.getName(),
                    fbPromotion, fbUser.getGender(), fbUser.getBirthday(), fbUser.getEmail(), fbUser.getFacebookId(), new retrofit.Callback<String>() {
                        @Override
                        public void success(String jsonString, Response response) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                if (jsonObject != null) {
                                    String meta = jsonObject.getString("meta");
                                    if ("true".equals(meta)) {
                                        JSONObject content = jsonObject.getJSONObject("content");
                                        // Same result handling as the Twitter call, showing
                                        // fbPromotion when a "socialId" comes back.
                                        if (content != null && content.has("socialId")) {
                                            showAlertDialog(R.string.promotion_code, fbPromotion);
                                        } else if (content != null && content.has("message")) {
                                            showAlertDialog(R.string.alert, content.getString("message"));
                                        }
                                    } else {
                                        showServiceError(jsonObject);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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

    private void getTwitterUserInfo() {
        // Fetches the authorized account; only on success does the Twitter share continue.
        Twitter.getApiClient().getAccountService().verifyCredentials(true, false,
                new com.twitter.sdk.android.core.Callback<User>() {
                    @Override
                    public void success(Result<User> userResult) {
                        twUser = new SharedUser();
                        twUser.setEmail("" + userResult.data.email);
                        twUser.setName("" + userResult.data.name);
                        // The username is taken from the account's name field, not a separate
                        // screen name.
                        twUser.setUsername("" + userResult.data.name);
                        twUser.setDescription("" + userResult.data.description);
                        // The "" + concatenation stores "null" for any field the account did not
                        // return.
                        twUser.setPhoto("" + userResult.data.profileImageUrl);
                        twUser.setLocation("" + userResult.data.location);
                        // Loading the photo into shareTwTarget is what opens the Twitter share
                        // chooser.
                        if (historyDetail != null && !TextUtils.isEmpty(historyDetail.getSharePhotoUrl())) {
                            Picasso.with(ScanDetailActivity.this).load(historyDetail.getSharePhotoUrl())
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .networkPolicy(NetworkPolicy.NO_CACHE).into(shareTwTarget);
                        }
                    }

                    @Override
                    public void failure(TwitterException e) {
                        // On failure nothing is shown and twUser stays as it was.
                        e.printStackTrace();
                    }
                });
    }

    private void loginTwitter() {
        // The preference flag makes authorization happen only once; later taps go straight to the
        // credential check.
        if (!ShareTools.get(sharepref, Constants.PREF_KEY_TWITTER_LOGIN, false)) {
            authClient.authorize(this, new com.twitter.sdk.android.core.Callback() {
                @Override
                public void success(Result result) {
                    // Saved before fetching the profile, so a failed profile fetch still skips
                    // authorization next time.
                    ShareTools.set(sharepref, Constants.PREF_KEY_TWITTER_LOGIN, true);
                    getTwitterUserInfo();
                }

                @Override
                public void failure(TwitterException exception) {
                    exception.printStackTrace();
                }
            });
        } else {
            getTwitterUserInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both SDKs need the result: the Twitter authorize call and the Facebook login and share
        // dialog finish only when it reaches them.
        authClient.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // The chooser result is handled whatever resultCode it carries, so the backend share is
        // requested whenever twUser is set.
        if (requestCode == REQUEST_TWITTER && twUser != null) {
            shareViaTwitter();
        }
    }

    /**
     * Kept in a field so the Target stays reachable while Picasso loads into it.
     */
    private Target shareFbTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bm, Picasso.LoadedFrom from) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loaded bitmap is shared with a fixed caption from resources.
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bm).setCaption(getString(R.string.shared_via_qrme)).build();
                    SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                    final ShareDialog dialog = new ShareDialog(ScanDetailActivity.this);
                    // Registered on the shared callbackManager, so the share outcome arrives
                    // through onActivityResult.
                    dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            // The backend share runs only after a successful Facebook share and
                            // only when the profile request filled fbUser.
                            if (fbUser != null) {
                                shareViaFacebook();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(FacebookException e) {
                            e.printStackTrace();
                        }
                    });

                    // When the device cannot show a photo share dialog, nothing happens and no
                    // message appears.
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        dialog.show(content);
                    }
                }
            }).start();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private Target shareTwTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bm, Picasso.LoadedFrom from) {
            // The worker thread only posts the real work back to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null launch intent means the Twitter app is not installed, which
                            // leads to the toast below.
                            Intent i = getPackageManager().getLaunchIntentForPackage(twPackageName);
                            if (i != null) {
                                // Saves the bitmap to the device's image store under the title
                                // "qrme" and returns its content URI; each share adds another
                                // stored image.
                                String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                                        bm, "qrme", null);
                                Uri screenshotUri = Uri.parse(path);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setPackage(twPackageName);
                                // The tweet text is three lines: the shown title, the shown link
                                // and the shared-via caption.
                                shareIntent.putExtra(Intent.EXTRA_TEXT, titleTxt.getText().toString() +
                                        "\n" + linkTxt.getText().toString() +
                                        "\n" + getString(R.string.shared_via_qrme));
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                                shareIntent.setType("*/*");
                                // Started for a result with REQUEST_TWITTER so that closing the
                                // chooser triggers shareViaTwitter.
                                startActivityForResult(Intent.createChooser(shareIntent, "Sharing.."), REQUEST_TWITTER);
                            } else {
                                Toast.makeText(ScanDetailActivity.this, "No accounts found!", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.url_txt:
                String url = linkTxt.getText().toString();
                if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                    Uri uriUrl = Uri.parse(url);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);
                } else {
                    showAlertDialog(R.string.error, R.string.url_cannot_open);
                }
                break;
            case R.id.twitter_btn:
                loginTwitter();
                break;
            case R.id.facebook_btn:
                // Starts the Facebook login with only the public_profile permission; fields the
                // profile response lacks end up as empty strings in fbUser.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
                break;
            default:
                break;
        }
    }
}
