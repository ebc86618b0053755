package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes with ZXing's encoder.
 */
public final class QrCodeUtils {

    private QrCodeUtils() {
    }

    /**
     * Encodes content as a black-on-white QR bitmap of width x height pixels. margin is the quiet
     * zone in modules; deleteWhite crops the bitmap to the code itself. Returns null when the
     * content cannot be encoded.
     */
    public static Bitmap createQrBitmap(String content, int width, int height, int margin,
                                        boolean deleteWhite) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width,
                    height, hints);
            int left = 0;
            int top = 0;
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            if (deleteWhite) {
                int[] rect = matrix.getEnclosingRectangle();
                left = rect[0];
                top = rect[1];
                w = rect[2];
                h = rect[3];
            }
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(left + x, top + y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
