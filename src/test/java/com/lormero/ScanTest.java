/*
 * Drives the app's scan flows under Robolectric. Taps on the home screen start the scanner Intent,
 * and the tests answer it themselves as the scanner app would, then check which screen or message
 * follows. In these tests, the server's own code images lead to ScanDetailActivity, other text
 * leads to ScanResultActivity, and a cancelled scan starts nothing. scanCreatedCode chains three
 * steps: creating a code, decoding the server's PNG for it, and scanning that text. ShareTest
 * reuses it as its starting point. readCodeImage fetches the PNG from the address in the
 * api.base_url system property, so the server must be running and the property set before any of
 * this runs.
 */
package com.lormero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScanTest extends AppTestCase {

    /** Taps scan_btn and answers the scanner's Intent as the scanner app would. */
    static void scan(MainActivity main, int resultCode, String contents) {
        main.findViewById(R.id.scan_btn).performClick();
        // getNextStartedActivity removes the Intent from Robolectric's queue of started
        // activities, so later checks on main only see what the app starts after the scan.
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        // receiveResult hands the answer to main's onActivityResult under the request code that
        // main used to start the scanner. With RESULT_CANCELED,
        // IntentIntegrator.parseActivityResult ignores the extra and reports null contents, so
        // contents may be null here.
        shadowOf(main).receiveResult(scanner, resultCode, new Intent().putExtra("SCAN_RESULT", contents));
    }

    /** Reads the QR code image that the server made for the code, as the scanner app would. */
    static String readCodeImage(String codeId) throws Exception {
        BufferedImage image = ImageIO.read(new URL(photoUrl(codeId)));
        int width = image.getWidth();
        int height = image.getHeight();
        // getRGB returns packed ARGB ints row by row with a stride of width, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        // HybridBinarizer turns the luminance into black and white before QRCodeReader looks for
        // the code. If no code is found, decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    private static String photoUrl(String codeId) {
        return System.getProperty("api.base_url").replace("/api/service", "/media/photos/" + codeId + ".png");
    }

    /** Creates a code, scans its image from the home screen and opens the scan detail. */
    static ScanDetailActivity scanCreatedCode(String title, String link) throws Exception {
        CreateSaveTest.create(title, link);
        MainActivity main = startMain();
        // The id "1" matches only while this is the first code the server has made, because
        // ApiServer numbers codes from codes.size() + 1.
        scan(main, Activity.RESULT_OK, readCodeImage("1"));
        ScanDetailActivity detail = next(main, ScanDetailActivity.class);
        // The check goes through waitFor instead of a direct assert, because the title may not be
        // shown yet when the activity opens.
        waitFor(() -> text(detail, R.id.title_txt).equals(title));
        return detail;
    }

    @Test
    public void theServersCodeImageOpensTheDetailWhoseTermsOpenThePdfsOrAlertWithoutAViewer() throws Exception {
        ScanDetailActivity detail = scanCreatedCode("Menu", "http://example.com/menu");
        assertEquals("http://example.com/menu", text(detail, R.id.url_txt));

        TextView terms = detail.findViewById(R.id.term_of_use_txt);
        Spanned text = (Spanned) terms.getText();
        // The test expects exactly two clickable spans: the first over "privacy policy" and the
        // second over "terms and conditions".
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("privacy policy", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("terms and conditions", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        for (String pdf : new String[]{"qrme_privacypolicy.pdf", "qrme_termsandconditions.pdf"}) {
            // Picks span 0 for the privacy PDF and span 1 for the terms PDF, so each click is
            // checked against the file it should open.
            spans[pdf.contains("privacy") ? 0 : 1].onClick(terms);
            Intent viewer = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals("application/pdf", viewer.getType());
            // The viewer is handed a copy of the bundled asset in the app's files directory, not
            // the asset itself. The path and size checks pin that down.
            File copy = new File(detail.getFilesDir(), pdf);
            assertEquals(copy.getPath(), viewer.getData().getPath());
            assertEquals(detail.getAssets().open(pdf).available(), copy.length());
        }

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an Intent
        // that no installed activity handles. This makes the app find no PDF viewer, so it must
        // fall back to the url_cannot_open alert.
        shadowOf(detail.getApplication()).checkActivities(true);
        spans[1].onClick(terms);
        assertEquals(detail.getString(R.string.url_cannot_open), alertMessage());
    }

    @Test
    public void otherContentsShowTheScanResultWhichOpensOnlyValidUrls() {
        MainActivity main = startMain();
        scan(main, Activity.RESULT_OK, "http://example.com/page");
        ScanResultActivity result = next(main, ScanResultActivity.class);
        // A valid URL is opened as an ACTION_VIEW Intent whose data is the scanned text,
        // unchanged.
        result.findViewById(R.id.url_txt).performClick();
        Intent browser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/page", browser.getDataString());

        // Scans again from the same home screen. Text that is not a URL must still open
        // ScanResultActivity but give the alert on tap instead of starting a browser.
        scan(main, Activity.RESULT_OK, "just some words");
        ScanResultActivity words = next(main, ScanResultActivity.class);
        words.findViewById(R.id.url_txt).performClick();
        assertEquals(words.getString(R.string.url_cannot_open), alertMessage());
    }

    @Test
    public void aCancelledScanShowsCancelled() {
        MainActivity main = startMain();
        // The scanner Intent itself was already taken from the queue inside scan, so the null
        // check below shows that the app started nothing after the cancel.
        scan(main, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
