/*
 * Displays a SharedUser handed over as a serializable extra. onCreate reads it, and setInitValues
 * writes the photo, name and shared date, plus the age, gender, email and location when their
 * source values are non-empty. The age comes from getAge, which parses the birthday. No request is
 * made through the API client here; Picasso loads the photo directly from the user's URL.
 */
package com.lormero;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import models.SharedUser;

import utils.Constants;
import utils.DateUtil;

public class ProfileActivity extends BaseActivity {

    private CircularImageView profileImg;
    private TextView nameTxt;
    private TextView ageTxt;
    private TextView genderTxt;
    private TextView emailTxt;
    private TextView locationTxt;
    private TextView dateSharedTxt;

    private SharedUser selectedUser;

    public ProfileActivity() {
        super(R.layout.activity_profile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Left null when extras are absent, in which case setInitValues changes nothing and
            // the layout defaults remain.
            selectedUser = (SharedUser) extras.getSerializable(Constants.USER);
        }

        setInitValues();
    }

    @Override
    protected void initViews() {
        profileImg = (CircularImageView) findViewById(R.id.profile_img);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        ageTxt = (TextView) findViewById(R.id.age_txt);
        genderTxt = (TextView) findViewById(R.id.gender_txt);
        emailTxt = (TextView) findViewById(R.id.email_txt);
        locationTxt = (TextView) findViewById(R.id.location_txt);
        dateSharedTxt = (TextView) findViewById(R.id.date_shared_txt);
    }

    /**
     * Returns an empty string when the birthday cannot be parsed as month/day/four-digit year;
     * otherwise the age is formatted through the years string resource.
     */
    private String getAge(String birthday) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        Date date = null;
        try {
            date = formatter.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Birthday in an unexpected format
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int birthYear = calendar.get(Calendar.YEAR);
        // Age is the difference of calendar years only, ignoring month and day; a birth year ten
        // years before the current year yields 10 even if the birthday has not yet come this year.
        int age = nowYear - birthYear;
        return String.format(getString(R.string.years), age);
    }

    private void setInitValues() {
        if (selectedUser != null) {
            if (!TextUtils.isEmpty(selectedUser.getPhoto())) {
                // Both caches are bypassed so the photo is fetched fresh each time the profile is
                // shown.
                Picasso.with(this).load(selectedUser.getPhoto())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(profileImg);
            }
            // Name and shared date are always written, while the optional fields below are only
            // set when non-empty, so missing ones keep their layout text.
            nameTxt.setText("" + selectedUser.getUsername());
            dateSharedTxt.setText("" + DateUtil.changeTimeZone(selectedUser.getDateShared()));
            if (!TextUtils.isEmpty(selectedUser.getBirthday())) {
                ageTxt.setText("" + getAge(selectedUser.getBirthday()));
            }
            if (!TextUtils.isEmpty(selectedUser.getGender())) {
                genderTxt.setText("" + selectedUser.getGender());
            }
            if (!TextUtils.isEmpty(selectedUser.getEmail())) {
                emailTxt.setText("" + selectedUser.getEmail());
            }
            if (!TextUtils.isEmpty(selectedUser.getLocation())) {
                locationTxt.setText("" + selectedUser.getLocation());
            }
        }
    }
}
