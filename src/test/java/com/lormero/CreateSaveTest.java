/*
 * Drives the create flow from the home screen to SaveActivity against the ApiServer, then the save
 * screen's gallery and send buttons, including a gallery that fails to store the image.
 */
package com.lormero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

public class CreateSaveTest extends AppTestCase {

    /** Home, create, and the SaveActivity that shows the server's code. */
    static SaveActivity create(String title, String link) {
        MainActivity main = startMain();
        main.findViewById(R.id.create_btn).performClick();
        CreateActivity create = next(main, CreateActivity.class);
        ((EditText) create.findViewById(R.id.title_edt)).setText(title);
        ((EditText) create.findViewById(R.id.link_edt)).setText(link);
        create.findViewById(R.id.save_btn).performClick();
        // The reply is asynchronous; peekNextStartedActivity does not remove the intent, so next
        // can still take it.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        SaveActivity save = next(create, SaveActivity.class);
        // The save screen is only returned once it shows the link that was entered.
        waitFor(() -> text(save, R.id.url_txt).equals(link));
        return save;
    }

    @Test
    public void eachCreatedCodeOpensTheSaveScreenWithItsOwnTitleAndLink() {
        // Two codes in one test each show their own title, so the second save screen does not show
        // anything left from the first reply.
        assertEquals("Menu", text(create("Menu", "http://example.com/menu"), R.id.title_txt));
        assertEquals("Offers", text(create("Offers", "http://example.com/offers"), R.id.title_txt));
    }

    @Test
    public void anEmptyLinkShowsTheServersMessageAndOpensNothing() {
        MainActivity main = startMain();
        main.findViewById(R.id.create_btn).performClick();
        CreateActivity create = next(main, CreateActivity.class);
        ((EditText) create.findViewById(R.id.title_edt)).setText("No link");
        // With no link the server answers without a true meta, and showServiceError puts its
        // message in an alert.
        create.findViewById(R.id.save_btn).performClick();
        waitFor(() -> "link is required".equals(alertMessage()));
        // An error reply must start no activity at all.
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void saveAddsTheCodeToTheGalleryAndSendMailsTheLink() {
        SaveActivity save = create("Menu", "http://example.com/menu");
        // Saving the code's picture ends with the qr_saved_to_photos alert.
        save.findViewById(R.id.save_btn).performClick();
        waitFor(() -> save.getString(R.string.qr_saved_to_photos).equals(alertMessage()));

        save.findViewById(R.id.send_btn).performClick();
        waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
        // The send button starts a chooser that wraps the real send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://example.com/menu", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(save.getString(R.string.email_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The code's picture is attached as a stream next to the link and the subject.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aGalleryThatRefusesTheImageStillMailsTheLink() {
        SaveActivity save = create("Menu", "http://example.com/menu");
        ShadowContentResolver gallery = shadowOf(save.getContentResolver());
        // The next gallery insert gets the URI registered below, whose output stream throws when
        // opened.
        gallery.setNextDatabaseIdForInserts(0);
        gallery.registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), () -> {
            throw new IllegalStateException("storage full");
        });
        save.findViewById(R.id.send_btn).performClick();
        waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
        Intent send = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://example.com/menu", send.getStringExtra(Intent.EXTRA_TEXT));
        // Without a stored picture nothing is attached, yet the link is still sent.
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
