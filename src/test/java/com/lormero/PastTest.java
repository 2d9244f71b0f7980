/*
 * Shares one scanned code on Facebook and then Twitter, checks the user's list of shares and the
 * detail of one, and checks the error for a share id the server does not know.
 */
package com.lormero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import utils.Constants;

public class PastTest extends AppTestCase {

    @Test
    public void listsTheUsersSharesAndShowsOnesDetail() throws Exception {
        ScanDetailActivity scanned = ScanTest.scanCreatedCode("Menu", "http://example.com/menu");
        ShareTest.shareOnFacebook(scanned);
        waitFor(() -> "1FB1".equals(alertMessage()));
        ShareTest.shareOnTwitter(scanned);
        waitFor(() -> "1TW1".equals(alertMessage()));

        MainActivity main = startMain();
        main.findViewById(R.id.past_btn).performClick();
        PastActivity past = next(main, PastActivity.class);
        // Two shares give two rows; row 1 is the Twitter share, whose detail shows 1TW1.
        waitFor(() -> HistoryTest.rows(past) == 2);
        assertEquals("Menu", HistoryTest.row(past, 1, R.id.name_txt));

        shadowOf((ListView) past.findViewById(R.id.listView)).performItemClick(1);
        PastDetailActivity detail = next(past, PastDetailActivity.class);
        waitFor(() -> "1TW1".equals(text(detail, R.id.promotion_code_txt)));
        assertEquals("Menu", text(detail, R.id.title_txt));
        // Tapping the link starts an intent whose data is the code's link.
        detail.findViewById(R.id.url_txt).performClick();
        assertEquals("http://example.com/menu", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void anUnknownShareShowsTheServersMessage() {
        // The detail screen is built straight from an intent with an id the server does not have,
        // with no home screen first.
        Intent intent = new Intent().putExtra(Constants.SHARE_ID, "99");
        Robolectric.buildActivity(PastDetailActivity.class, intent).setup();
        waitFor(() -> "Unknown shareId".equals(alertMessage()));
    }
}
