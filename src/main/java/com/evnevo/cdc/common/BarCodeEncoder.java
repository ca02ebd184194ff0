/*
 * Renders a text string as a barcode bitmap with ZXing. The format and target size are stored on
 * the instance, then encodeAsBitmap encodes the text into a bit matrix and paints each module
 * black or white. Text with characters beyond Latin-1 is encoded as UTF-8 with a one-module
 * margin.
 */
package com.evnevo.cdc.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class BarCodeEncoder {
    private Context context;
    private BarcodeFormat format = BarcodeFormat.QR_CODE;
    /**
     * Size stays 200x200 unless setSize is called before encoding.
     */
    private int width = 200;
    private int height = 200;

    public BarCodeEncoder(Context context, BarcodeFormat format) throws WriterException {
        this.context = context;
        this.format = format;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap encodeAsBitmap(String contents) throws WriterException {
        // Null text gives a null bitmap rather than an exception, and so does an
        // IllegalArgumentException from the writer below.
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        // Hints stay null for Latin-1-only text, so such codes use the writer's default charset
        // and margin.
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
            hints.put(EncodeHintType.MARGIN, 1);
        }
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contents, format, width, height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        // Reads the size back from the matrix, shadowing the fields, because the writer can return
        // a matrix larger than the one requested when the content needs it.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Row-major fill at index y*width+x: set modules become opaque black, the rest
                // opaque white; a 200x200 matrix needs 40,000 ints.
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    private String guessAppropriateEncoding(CharSequence contents) {
        // Any character above Latin-1 needs UTF-8
        for (int i = 0; i < contents.length(); i++) {
            // Example: "Hello" has no char above 0xFF and gives null; "你好" does and gives "UTF-8".
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
