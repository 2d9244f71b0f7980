/*
 * Tests the history list, the detail and edit of one code, the shares of a code split by network
 * and the profile of a sharer. row and rows read the list through its adapter, and openHistory and
 * openRow wait for each screen's reply before returning.
 */
package com.lormero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import models.SharedUser;

import org.junit.Test;

import utils.Constants;

public class HistoryTest extends AppTestCase {

    /** The text of a view in row i of the screen's list. */
    static String row(Activity activity, int i, int id) {
        ListView list = activity.findViewById(R.id.listView);
        // Builds a fresh row view from the adapter instead of reading the one on screen.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    static int rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listView);
        // Gives -1 until the screen has set an adapter, which happens only after its reply
        // arrives.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static HistoryActivity openHistory() {
        MainActivity main = startMain();
        main.findViewById(R.id.history_btn).performClick();
        HistoryActivity history = next(main, HistoryActivity.class);
        waitFor(() -> rows(history) >= 0);
        return history;
    }

    static HistoryDetailActivity openRow(HistoryActivity history, int i) {
        shadowOf((ListView) history.findViewById(R.id.listView)).performItemClick(i);
        HistoryDetailActivity detail = next(history, HistoryDetailActivity.class);
        // The link text stays empty until the detail reply has filled it.
        waitFor(() -> !text(detail, R.id.url_txt).isEmpty());
        return detail;
    }

    @Test
    public void listsTheUsersCodesAndEditsOne() {
        CreateSaveTest.create("Menu", "http://example.com/menu");
        // Row 1 is this second code; with an empty title its name column shows the link.
        CreateSaveTest.create("", "http://example.com/offers");
        HistoryActivity history = openHistory();
        assertEquals(2, rows(history));
        assertEquals("http://example.com/offers", row(history, 1, R.id.name_txt));
        // The list shows the creation day as dd/MM/yyyy, here compared with the current UTC day.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(day.format(new Date()), row(history, 1, R.id.date_txt));

        HistoryDetailActivity detail = openRow(history, 1);
        assertEquals("http://example.com/offers", text(detail, R.id.url_txt));
        detail.findViewById(R.id.edit_btn).performClick();
        CreateActivity edit = next(detail, CreateActivity.class);
        assertEquals("http://example.com/offers", text(edit, R.id.link_edt));
        ((EditText) edit.findViewById(R.id.title_edt)).setText("Offers");
        edit.findViewById(R.id.save_btn).performClick();
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("Offers", text(next(edit, SaveActivity.class), R.id.title_txt));

        // Pausing and resuming the history screen makes it load its list again, which then shows
        // the new title.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(history);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(history);
        waitFor(() -> "Offers".equals(row(history, 1, R.id.name_txt)));
    }

    @Test
    public void aUserWithoutCodesSeesTheEmptyText() {
        HistoryActivity history = openHistory();
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_txt).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void showsTheSharesOfACodeAndTheProfileOfASharer() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A default zone nine hours from UTC makes the conversion of share dates visible; the
        // finally block restores the old zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            ScanDetailActivity scanned = ScanTest.scanCreatedCode("Menu", "http://example.com/menu");
            ShareTest.shareOnFacebook(scanned);
            // Each share ends with an alert showing its promotion code, and the test waits for it
            // before the next share.
            waitFor(() -> "1FB1".equals(alertMessage()));
            ShareTest.shareOnTwitter(scanned);
            waitFor(() -> "1TW1".equals(alertMessage()));

            HistoryDetailActivity detail = openRow(openHistory(), 0);
            detail.findViewById(R.id.shares_btn).performClick();
            SharesActivity shares = next(detail, SharesActivity.class);
            // Both counts are set by one reply, so waiting for one is enough before reading the
            // other.
            waitFor(() -> "1".equals(text(shares, R.id.twitter_sharing_count)));
            assertEquals("1", text(shares, R.id.facebook_sharing_count));
            // The Facebook list is shown first.
            assertEquals("ann", row(shares, 0, R.id.name_txt));
            shares.findViewById(R.id.twitter_btn).performClick();
            // Choosing Twitter selects its count and swaps the list to the Twitter sharer;
            // choosing Facebook again clears the selection.
            assertEquals(true, shares.findViewById(R.id.twitter_sharing_count).isSelected());
            assertEquals("Bob Ray", row(shares, 0, R.id.name_txt));
            assertEquals("1TW1", row(shares, 0, R.id.promotion_code_txt));
            shares.findViewById(R.id.facebook_btn).performClick();
            assertEquals(false, shares.findViewById(R.id.twitter_sharing_count).isSelected());

            shadowOf((ListView) shares.findViewById(R.id.listView)).performItemClick(0);
            ProfileActivity profile = next(shares, ProfileActivity.class);
            SharedUser user = (SharedUser) profile.getIntent().getSerializableExtra(Constants.USER);
            assertEquals("ann", text(profile, R.id.name_txt));
            // The expected age is the current year minus 1990, the sharer's birth year.
            int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
            assertEquals(age + " years", text(profile, R.id.age_txt));
            assertEquals("female", text(profile, R.id.gender_txt));
            assertEquals("ann@example.com", text(profile, R.id.email_txt));
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The expected text is the UTC dateShared shown in the default zone, so 14:05:00 UTC
            // must appear as 23:05:00 in Tokyo.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(utc.parse(user.getDateShared())),
                    text(profile, R.id.date_shared_txt));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
