package com.welromex.wallpapers.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
  /**
   * Fits the bitmap into a width × height ARGB_8888 image, centred and cropped or padded. Returns
   * null when scaling fails five times.
   */
  public static Bitmap scaleBitmap(
    Bitmap bitmap, int width, int height,
    int scale, boolean ensure) {
    if (bitmap == null) {
      return null;
    }
    float w, h;
    int bw, bh, n, aw, ah;
    int cx = 0, cy = 0;
    int dx = 0, dy = 0;
    Bitmap scaled = null;
    Bitmap temp = null;
    Canvas dc = null;
    Rect src = null;
    Rect dst = null;
    Paint paint = null;
    float scalew = (float) bitmap.getWidth();
    float scaleh = (float) bitmap.getHeight();

    // Calculate how much we need to scale the image, getting the
    // specified aspect ratio while trying to fill the whole
    // desired image size
    if(ensure) {
      // With ensure the raw ratios are kept, so values below 1 enlarge the image. Otherwise they
      // are clamped at 1 and small images keep their size.
      scalew /= (float) width;
      scaleh /= (float) height;
    } else {
      scalew = Math.max(1.0f, scalew / (float) width);
      scaleh = Math.max(1.0f, scaleh / (float) height);
    }

    if(!ensure) {
      // Without ensure the caller's scale is ignored. A width ratio of exactly 1 keeps the
      // original size, and anything else fits inside the target.
      scale = scalew==1.0f ? 0 : 1;
    }

    // Calculate the new dimensions using the scale
    // calculated earlier
    switch(scale) {
      case 0:
        aw = bitmap.getWidth();
        ah = bitmap.getHeight();
      break;
      // Fits by the larger ratio. 2000×1000 into 500×500 gives ratios 4 and 2, so the result is
      // 500×250.
      case 1:
        if(scalew>=scaleh) {
          aw = width;
          ah = Math.round(
            (float) bitmap.getHeight()/scalew);
        } else {
          aw = Math.round(
            (float) bitmap.getWidth()/scaleh);
          ah = height;
        }
      break;
      // Fills by the smaller ratio. The same input gives 1000×500, which is later cropped to
      // 500×500.
      case 2:
        if(scalew>=scaleh) {
          aw = Math.round(
            (float) bitmap.getWidth()/scaleh);
          ah = height;
        } else {
          aw = width;
          ah = Math.round(
            (float) bitmap.getHeight()/scalew);
        }
      break;
      // Any other scale gives 0×0.
      default:
        ah = aw = 0;
    }

    // Basing the srcRect and destRect on the
    // desired dimensions we determine if the
    // final image needs to be shortened
    if(aw>=width) {
      cx = (aw-width)/2;
      bw = width;
    } else {
      dx = (width-aw)/2;
      bw = aw;
    }

    if(ah>=height) {
      cy = (ah-height)/2;
      bh = height;
    } else {
      dy = (height-ah)/2;
      bh = ah;
    }

    // Create the scaled bitmap, use
    // try-catch to cover for possible
    // out of memory errors
    scaled = null;
    n = 5;
    wallpapers.doNothing();
    // At most five attempts, and each OutOfMemoryError uses one. A GC pass follows every attempt.
    while(scaled==null && n>0) {
      try {
        scaled = Bitmap.createScaledBitmap(bitmap, aw, ah, false);
        wallpapers.doNothing();
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
        n--;
      } finally {
        System.runFinalization();
        System.gc();
        Runtime.getRuntime().gc();
      }
    }

    // Release the bitmap from
    // memory
    if (scaled == null) {
      return null;
    }

    // createScaledBitmap may return the same object when the size is unchanged, so only a distinct
    // copy leads to recycling the input.
    if (scaled != bitmap) {
      bitmap.recycle();
      System.runFinalization();
      System.gc();
      Runtime.getRuntime().gc();
    }
    wallpapers.doNothing();

    // Create the destination bitmap, use
    // try-catch to cover for possible
    // out of memory errors
    temp = null;
    n = 5;
    while(temp==null && n>0) {
      try {
        wallpapers.doNothing();
        temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        dc = new Canvas(temp);
        src = new Rect(cx, cy, cx + bw, cy + bh);
        dst = new Rect(0, 0, bw, bh);
        dst.offset(dx, dy);
        paint = new Paint();
        paint.setDither(true);
        dc.drawBitmap(scaled, src, dst, paint);

        src = null;
        dst = null;
        paint = null;
        dc = null;
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
        // A partly drawn target is recycled before the next try.
        if(temp!=null) {
          temp.recycle();
          temp = null;
        }
        n--;
      } finally {
        System.runFinalization();
        System.gc();
        Runtime.getRuntime().gc();
      }
    }

    // release the intermediate
    // scaled bitmap
    if(scaled!=null) {
      scaled.recycle();
      scaled = null;
    }
    wallpapers.doNothing();
    return temp;
  }

  /**
   * Decodes the file near width × height, fits it with scaleBitmap and returns JPEG bytes at
   * quality 80. Returns null when decoding or scaling fails.
   */
  public static ByteArrayBuffer decodeSampledBitmap(
    String filePath, int width, int height,
    int scale, boolean ensure) {
    wallpapers.controller.clearMemory();
    // First decode with inJustDecodeBounds=true to check dimensions
    BitmapFactory.Options options
      = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    options.inInputShareable = true;
    options.inPurgeable = true;
    BitmapFactory.decodeFile(filePath, options);

    float scaleWidth = 1.0f;
    float scaleHeight = 1.0f;

    scaleWidth = ((float) options.outWidth/width);
    scaleHeight = ((float) options.outHeight/height);
    // The smaller ratio drives sampling, and the floor of 1 prevents upsampling. 4000×3000 into
    // 1000×1000 gives ratios 4 and 3, so inSampleSize is 3.
    scaleWidth = Math.min(scaleWidth, scaleHeight);
    scaleWidth = Math.max(1.0f, scaleWidth);

    // Decode bitmap with inSampleSize set
    Bitmap bitmap
      = null;
    options.inJustDecodeBounds = false;
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inDither = false;
    options.inSampleSize = (int) Math.ceil(scaleWidth);

    int n = 3;
    while(bitmap==null&&n>0) {
      try {
        System.gc();
        bitmap=BitmapFactory.decodeFile(filePath, options);
        // A file that does not decode ends the attempts.
        if(bitmap==null) break;
      } catch(OutOfMemoryError e) {
        e.printStackTrace();
        if (bitmap != null) {
          bitmap.recycle();
          bitmap = null;
        }
        // Each OutOfMemoryError raises inSampleSize by one and forces ensure, so scaleBitmap then
        // uses the caller's scale. Three attempts in total.
        options.inSampleSize++;
        n -= 1;
        ensure = true;
      } finally {
        System.runFinalization();
        System.gc();
        Runtime.getRuntime().gc();
      }
    }
    if(bitmap==null) { return null; }

    // Scale and crop the image to the
    // requested size
    Bitmap scaled = BitmapUtils.scaleBitmap(bitmap,
        width, height, scale, ensure);
    // determine if the scaling process was successful
    if(scaled==null) { return null; }
    // clear the original full-sized bitmap
    if(bitmap!=null) {
      bitmap.recycle();
      System.gc();
      bitmap = null;
    }
    // Compress bitmap to JPEG format and return as a buffer
    ByteArrayBuffer db = null;
    ByteArrayOutputStream out
      = new ByteArrayOutputStream();
    scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);

    db = new ByteArrayBuffer(0);
    db.append(out.toByteArray(), 0, out.toByteArray().length);
    try {
      out.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    out = null;
    scaled.recycle();
    scaled = null;
    return db;
  }
}
