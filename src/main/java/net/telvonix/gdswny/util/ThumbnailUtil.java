/*
 * Draws up to nine icons, in row order, onto a 144-pixel square bitmap with a light background.
 */
package net.telvonix.gdswny.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * A folder icon: the first icons (up to nine) in a 3 x 3 grid on a light square.
 */
public class ThumbnailUtil {
    private static final int SIZE = 144;
    private static final int CELL = SIZE / 3;
    private static final int PAD = 4;

    public static Bitmap createThumbnailByResIds(Context context, int[] drawableIds) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#EEF2F6"));
        for (int i = 0; i < drawableIds.length && i < 9; i++) {
            Drawable icon = ContextCompat.getDrawable(context, drawableIds[i]);
            // A missing drawable leaves its cell empty, and the icons after it keep their own
            // positions.
            if (icon == null) continue;
            int left = (i % 3) * CELL;
            int top = (i / 3) * CELL;
            // Cells are 48 pixels with a 4-pixel inset, so each icon is 40 pixels square; index 4
            // lands at 52,52 to 88,88, the centre cell.
            icon.setBounds(left + PAD, top + PAD, left + CELL - PAD, top + CELL - PAD);
            icon.draw(canvas);
        }
        return bitmap;
    }
}
