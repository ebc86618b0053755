/*
 * Checks createQrBitmap: empty content returns null, and with the last flag true the white margin
 * is cropped, so the top-left pixel lands on the dark corner of a finder pattern instead of white
 * quiet zone.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilsTest {

    @Test
    public void emptyContentGivesNoBitmapAndDeleteWhiteCropsTheQuietZone() {
        assertNull(QrCodeUtils.createQrBitmap("", 200, 200, 2, false));

        Bitmap framed = QrCodeUtils.createQrBitmap("https://example.com", 200, 200, 4, false);
        assertEquals(200, framed.getWidth());
        assertEquals(Color.WHITE, framed.getPixel(0, 0));
        Bitmap cropped = QrCodeUtils.createQrBitmap("https://example.com", 200, 200, 4, true);
        assertEquals(Color.BLACK, cropped.getPixel(0, 0));
    }
}
