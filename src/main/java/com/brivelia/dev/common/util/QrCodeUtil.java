/*
 * Encodes text as a QR code with zxing and paints its modules into an ARGB bitmap of the requested
 * size.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes as bitmaps (zxing).
 */
public class QrCodeUtil {

    /** The QR code of content, width x height pixels, black on white; null for no content. */
    public static Bitmap createBitmap(int width, int height, String content, Context context) {
        // Null or empty content returns null without calling zxing.
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Leaves a quiet zone one module wide around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            // zxing scales the code into the requested size; content too large to encode throws,
            // and the catch below turns that into null.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: with width 200, point (3, 2) lands at index
                    // 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            LogUtil.e("QrCodeUtil", "encode: " + e);
            return null;
        }
    }
}
