/*
 * Formats a count of seconds as clock text, and box-blurs a bitmap in two one-dimensional passes
 * over int pixel arrays. The first pass averages across into a scratch array, and the second
 * averages down back into the first array, which is then copied into a new ARGB_8888 bitmap.
 * Neither helper uses its Context argument.
 */
package com.lanvano.creepy_pasta_enlgish.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Locale;

public class UtilFunctions {

    /** "m:ss" under ten minutes, "mm:ss" under an hour, "h:mm:ss" from an hour on. */
    public static String makeShortTimeString(Context context, long seconds) {
        // 3725 s gives hours 1, minutes 125 / 60 = 2 and seconds 5, printed as 1:02:05; 125 s
        // gives 2:05. Locale.US keeps the digits ASCII whatever the device language.
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * Returns a blurred copy of bitmap: a box blur of the given radius, across and then down, done
     * in Java so that it runs wherever the app does.
     */
    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] across = new int[width * height];
        // Pixels are stored row by row with stride width, so (x, y) sits at y * width + x in every
        // array here.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurPass(pixels, across, width, height, radius, 1, 0);
        // The down pass reads the across result and overwrites pixels, whose original values are
        // no longer needed.
        blurPass(across, pixels, width, height, radius, 0, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /** Each pixel of out becomes the mean of in's pixels within radius along (dx, dy). */
    private static void blurPass(int[] in, int[] out, int width, int height, int radius, int dx, int dy) {
        // Index c sums the byte at bits c * 8, so blue, green, red and alpha of each ARGB int are
        // averaged separately.
        int[] sum = new int[4];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Arrays.fill(sum, 0);
                int count = 0;
                for (int k = -radius; k <= radius; k++) {
                    int sx = x + k * dx;
                    int sy = y + k * dy;
                    // Samples beyond the edge are skipped rather than clamped, so edge pixels
                    // average fewer values: at radius 1, x = 0 averages two pixels, not three.
                    if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
                        int color = in[sy * width + sx];
                        for (int c = 0; c < 4; c++) {
                            sum[c] += (color >>> (c * 8)) & 0xff;
                        }
                        count++;
                    }
                }
                int mean = 0;
                for (int c = 0; c < 4; c++) {
                    // Integer division truncates, so channel values 10 and 11 average to 10; the
                    // shift returns each mean to its own byte.
                    mean |= (sum[c] / count) << (c * 8);
                }
                out[y * width + x] = mean;
            }
        }
    }
}
