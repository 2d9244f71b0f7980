/*
 * Gives each screen shared setup. A subclass passes its layout id to the constructor, and onCreate
 * inflates that layout, creates the dialogs, opens the preferences and then calls initViews before
 * wiring optional back and home buttons. Because initViews runs inside super.onCreate, it can find
 * views but runs before the rest of a subclass's own onCreate. Subclasses wrap network calls in
 * showProgress and dismissProgress and report outcomes through showAlertDialog or
 * showServiceError.
 */
package com.lormero;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Constants;

/**
 * Base activity for all Activity classes
 */
public abstract class BaseActivity extends FragmentActivity {
  private int viewId;

  protected ProgressDialog progress;
  protected ProgressDialog dialog;
  protected  AlertDialog.Builder builder;
  protected AlertDialog alertDialog;
  /**
   * Private preferences file named by Constants.SHARESETTINGS; HistoryActivity reads the stored
   * user id from it.
   */
  protected SharedPreferences sharepref;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //Set the layout
    setContentView(viewId);

    progress = new ProgressDialog(this);
    dialog = new ProgressDialog(this);
    builder = new AlertDialog.Builder(this);
    sharepref = getSharedPreferences(Constants.SHARESETTINGS, MODE_PRIVATE);

    // Runs after setContentView and dialog creation, so subclasses can look up views and use the
    // dialogs here; the button lookups below also need the layout set.
    initViews();

    //Handle back button from the layout
    TextView backBtn = (TextView) findViewById(R.id.back_btn);
    // A listener is attached only when the layout has a back_btn whose text equals the back
    // string, so a view with that id but other text gets no listener here.
    if (backBtn != null && getString(R.string.back).equals(backBtn.getText().toString())) {
      backBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBackPressed();
        }
      });
    }

    TextView homeBtn = (TextView) findViewById(R.id.home_btn);
    if (homeBtn != null && getString(R.string.home).equals(homeBtn.getText().toString())) {
      homeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(BaseActivity.this, MainActivity.class);
          // CLEAR_TOP closes any activities above MainActivity in its task, so screens left behind
          // are not kept on the back stack; finish also ends this screen.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        }
      });
    }
  }

  /**
   * Show progress while loading
   */
  protected void showProgress() {
    progress.setIndeterminate(true);
    progress.setMessage(getString(R.string.loading));
    // Repeated calls while loading only refresh the message and do not show the dialog a second
    // time.
    if (!progress.isShowing()) {
      progress.show();
    }
  }

  /**
   * Dismiss loading progress
   */
  protected void dismissProgress() {
    // Does nothing if the dialog was never created or is already hidden, so callbacks can call it
    // on every exit path.
    if (progress != null && progress.isShowing()) {
      progress.dismiss();
    }
  }

  /**
   * Constructor
   *
   * @param viewId Layout resId
   */
  public BaseActivity(int viewId) {
    this.viewId = viewId;
  }

  /**
   * Preset views in the layout
   */
  protected abstract void initViews();

  /**
   * Show alert dialog
   *
   * @param title   Title resId
   * @param message Message text
   */
  public void showAlertDialog(int title, String message) {
    // Skips the dialog while the activity is finishing, since showing a window for a finishing
    // activity can throw.
    if (!isFinishing()) {

      // A fresh builder each time, so settings from an earlier dialog do not carry over.
      builder = new AlertDialog.Builder(this);
      builder.setCancelable(false);

      //If title is passed, set it
      if (title > 0) {
        builder.setTitle(title);
      } else {
        builder.setTitle("");
      }
      // Appending "" turns a null message into the text null.
      builder.setMessage(message +  "")
          .setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              // Dismisses through the field assigned just below, which holds this dialog once
              // create returns.
              alertDialog.dismiss();
            }
          });

      alertDialog = builder.create();
      alertDialog.show();
    }
  }

  /**
   * Show alert dialog
   *
   * @param title     Title resId
   * @param messageId Message String resId
   */
  public void showAlertDialog(int title, int messageId) {
    showAlertDialog(title, getString(messageId));
  }

  /**
   * Show dialog for service error
   *
   * @param result Service response holding the error message
   */
  protected void showServiceError(JSONObject result) {
    if (result != null) {
      try {
        // Expects the message at content.message; a missing key throws JSONException, which is
        // only logged, so no dialog appears.
        JSONObject errorObj = result.getJSONObject("content");
        if (errorObj != null) {
          String errMsg = errorObj.getString("message");
          showAlertDialog(R.string.error, errMsg);
        }
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
    }
  }
}
