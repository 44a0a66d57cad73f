/*
 * Bitmap helpers: they encode an Android bitmap as an uncompressed 32-bit BMP byte array, compute
 * the density at which a bitmap spans a given dip size, tint drawables through their alpha, and
 * render any drawable into a bitmap. The BMP path reads all pixels with getPixels and writes the
 * 54-byte header through the little-endian helpers writeInt and writeShort. It then appends the
 * pixel rows bottom-up in BGRA byte order.
 */
package de.eldelio.robotarms.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.os.Build;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ImageUtil {

  /**
   * Creates an uncompressed BMP image byte array from the given bitmap.
   * 
   * @param bitmap
   * @return byte[] array in BMP format
   */
  public static byte[] getAsBMP(Bitmap bitmap) {
    // A null bitmap returns null; otherwise the result is the whole BMP file, header included.
    return convertAndroidBitmapToBMP(bitmap);
  }

  /**
   * Worked example: a 320-pixel-wide bitmap shown at 160 dip gives round(2.0 × 160) = 320 dpi.
   */
  public static int calcDensityForWidthDip(Bitmap bitmapB, int requiredSurfaceWidthInDip) {
    // Density in dpi is used to determine the amount of displayable pixels on
    // the surface.
    // So to have the drawable scale correctly, one needs to set it according
    // to the selected surface width.

    // * then we calculate the density of our required bitmap and set it
    // (160 is the default density for all Android devices)
    return Math.round(((float) bitmapB.getWidth() / (float) requiredSurfaceWidthInDip) * DisplayMetrics.DENSITY_DEFAULT);
  }

  /**
   * This is the same calculation applied to height: a 90-pixel-high bitmap shown at 60 dip gives
   * round(1.5 × 160) = 240.
   */
  public static int calcDensityForHeightDip(Bitmap bitmapB, int requiredSurfaceHeightInDip) {
    return Math.round(((float) bitmapB.getHeight() / (float) requiredSurfaceHeightInDip) * DisplayMetrics.DENSITY_DEFAULT);
  }

  public static Drawable getTintedDrawable(Context context, int drawableId, int tintColor) {
    return getTintedDrawable(context.getResources().getDrawable(drawableId), tintColor);
  }

  public static Drawable getTintedDrawable(Drawable drawable, int tintColor) {
    Drawable result = null;
    if (drawable != null) {
      // mutate gives the drawable its own state, so the color filter does not tint other drawables
      // loaded from the same resource. SRC_IN keeps the drawable's alpha and fills it with
      // tintColor. A null drawable yields null.
      result = drawable.mutate();
      result.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }
    return result;
  }

  private static int BYTE_PER_PIXEL = 4;
  private static int BMP_WIDTH_OF_TIMES = 4;

  private static byte[] convertAndroidBitmapToBMP(Bitmap bitmap) {
    if (null == bitmap) {
      return null;
    }
    byte[] padding = null;
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // These are the bytes per row before padding. BMP rows must be a multiple of four bytes, and
    // paddingCount is whatever brings a row up to the next multiple.
    int needPaddingIfRemainder = BYTE_PER_PIXEL * width;
    boolean hasPadding = (needPaddingIfRemainder % BMP_WIDTH_OF_TIMES > 0);
    if (hasPadding) {
      int paddingCount = BMP_WIDTH_OF_TIMES - (needPaddingIfRemainder % BMP_WIDTH_OF_TIMES);
      padding = new byte[paddingCount];
      for (int i = 0; i < paddingCount; i++) {
        padding[i] = (byte) 0xFF;
      }
    }
    int[] pixArray = new int[width * height];
    int bmpSize =
        (needPaddingIfRemainder + (hasPadding ? padding.length : 0)) * height;
    // 54 is the 14-byte file header plus the 40-byte info header. A 10×2 bitmap gives 40-byte
    // rows, a bmpSize of 80 and a fileSize of 134.
    int fileSize = 54 + bmpSize;
    bitmap.getPixels(pixArray, 0, width, 0, 0, width, height);
    ByteBuffer buffer = ByteBuffer.allocate(fileSize);
    // This writes the BM signature, then the file size, two reserved shorts and the offset 54 at
    // which pixel data starts.
    buffer.put((byte) 0x42);
    buffer.put((byte) 0x4D);
    buffer.put(writeInt(fileSize));
    buffer.put(writeShort((short) 0));
    buffer.put(writeShort((short) 0));
    buffer.put(writeInt(54));
    // The info header holds its own size 40, then width, height, one plane, 32 bits per pixel,
    // compression 0 for uncompressed, the image size, and zeros for resolution and palette counts.
    buffer.put(writeInt(40));
    buffer.put(writeInt(width + (hasPadding && padding.length == 3 ? 1 : 0)));
    buffer.put(writeInt(height));
    buffer.put(writeShort((short) 1));
    buffer.put(writeShort((short) 32));
    buffer.put(writeInt(0));
    buffer.put(writeInt(bmpSize));
    buffer.put(writeInt(0));
    buffer.put(writeInt(0));
    buffer.put(writeInt(0));
    buffer.put(writeInt(0));
    // BMP rows are stored bottom-up, so start with the last row
    int bitmapPaddingOffset = (height - 1) * width;
    byte[] bmpBytes = new byte[bmpSize];
    int count = 0;
    // Height is positive in the header, so readers expect the bottom row first. The loop therefore
    // walks pixArray from the last row upward, stepping back one width per row.
    while (height > 0) {
      for (int i = bitmapPaddingOffset; i < bitmapPaddingOffset + width; i++) {
        // Android pixels are ARGB ints, so taking the low byte first writes blue, green, red, then
        // alpha, which is the byte order of a 32-bit BMP.
        bmpBytes[count++] = (byte) (pixArray[i] & 0x000000ff);
        bmpBytes[count++] = (byte) ((pixArray[i] & 0x0000ff00) >> 8);
        bmpBytes[count++] = (byte) ((pixArray[i] & 0x00ff0000) >> 16);
        bmpBytes[count++] = (byte) ((pixArray[i] & 0xff000000) >> 24);
      }
      if (hasPadding) {
        for (int j = 0; j < padding.length; j++) {
          bmpBytes[count++] = padding[j];
        }
      }
      height--;
      bitmapPaddingOffset = bitmapPaddingOffset - width;
    }
    buffer.put(bmpBytes);
    ((Buffer) buffer).rewind();
    // allocate sized the buffer to exactly fileSize and every byte has been written, so the
    // backing array is the complete file.
    return buffer.array();
  }

  public static void normalizeAlphaMask(Bitmap bitmap) {
  }
  
  /**
   * Writes the value little-endian, as BMP fields require: 54 becomes the bytes 36 00 00 00 in
   * hex.
   */
  private static byte[] writeInt(final int value) {
    byte[] b = new byte[4];
    b[0] = (byte) (value & 0x000000ff);
    b[1] = (byte) ((value & 0x0000ff00) >> 8);
    b[2] = (byte) ((value & 0x00ff0000) >> 16);
    b[3] = (byte) ((value & 0xff000000) >> 24);
    return b;
  }

  /**
   * Two-byte little-endian counterpart of writeInt.
   */
  private static byte[] writeShort(final short value) {
    byte[] b = new byte[2];
    b[0] = (byte) (value & 0x00ff);
    b[1] = (byte) ((value & 0xff00) >> 8);
    return b;
  }

  public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
    Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
    return getBitmapFromDrawable(context, drawable);
  }

  public static Bitmap getBitmapFromDrawable(Context context, Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      // A BitmapDrawable hands back its own bitmap, not a copy, so changes made to the result show
      // in the drawable.
      return ((BitmapDrawable) drawable).getBitmap();
    }

    // Below Lollipop the drawable is wrapped through DrawableCompat and mutated, so drawing it
    // does not alter state shared with other instances.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      drawable = DrawableCompat.wrap(drawable).mutate();
    }

    // Other drawables are drawn at their intrinsic size. createBitmap throws if that size is zero
    // or negative, which is the case for drawables that report no intrinsic size.
    Bitmap bitmap =
        Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(bitmap);

    // Bounds must match the canvas; otherwise the drawable draws at whatever bounds it had before,
    // which may be empty.
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

    drawable.draw(canvas);

    return bitmap;
  }

}
