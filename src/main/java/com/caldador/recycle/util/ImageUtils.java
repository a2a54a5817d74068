package com.caldador.recycle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Base64;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caldador.recycle.R;
import com.caldador.recycle.event.OnConfirmListener;
import com.caldador.recycle.widgets.GlideHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能：图片加载工具类
 */
public class ImageUtils {
  public static void loadImage(Context context, ImageView iv, Object object) {
    GlideHelper.withContext(context).load(object).into(iv);
  }

  /**
   * A null placeholder falls back to R.drawable.shape_placeholder.
   */
  public static void loadImage(Fragment fragment, ImageView iv, Object object,
                               boolean circle, OnConfirmListener listener) {
    loadImage(fragment, iv, null, object, circle, listener);
  }

  public static void loadImage(Fragment fragment, ImageView iv, Integer placeholder, Object object) {
    loadImage(fragment, iv, placeholder, object, false, null);
  }

  public static void loadImage(Fragment fragment, ImageView iv, Integer placeholder, Object object,
                               boolean circle) {
    loadImage(fragment, iv, placeholder, object, circle, null);
  }

  /**
   * listener fires only on a successful load. Both methods return false so Glide still updates the
   * target itself.
   */
  public static void loadImage(Fragment fragment, ImageView iv, Integer placeholder, Object object,
                               boolean circle, final OnConfirmListener listener) {
    GlideHelper.withFragment(fragment).load(object)
        .placeholder(placeholder == null ? R.drawable.shape_placeholder : placeholder)
        .circle(circle)
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                           DataSource dataSource, boolean isFirstResource) {
            if (listener != null) listener.onConfirm();
            return false;
          }
        })
        .into(iv);
  }

  /**
   * Writes a JPEG over the file at path, with quality as the JPEG quality from 0 to 100. A file that
   * cannot be decoded is left as it is. Errors while writing are swallowed, and a File for path is
   * always returned.
   */
  public static File compressImage(String path, int quality) {
    // 第一次采样缩放
    Bitmap bitmap = decodeSampledBitmap(path);
    if (bitmap == null) {
      // 无法解码，则不压缩
      return new File(path);
    }

    // 第二次处理旋转
    int rotate = readExifRotation(path);
    // Rotation happens after sampling, so the matrix works on the smaller bitmap.
    if (rotate != 0) {
      bitmap = rotateBitmap(bitmap, rotate);
    }

    // 得到压缩图片文件
    File file = new File(path);
    try {
      if (!file.exists()) {
        file.getParentFile().mkdirs();
      } else {
        file.delete();
      }
      FileOutputStream out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
      out.close();
    } catch (Exception e) {
      // 压缩异常，则不压缩
    }

    return new File(path);
  }

  /**
   * The first decode reads only the bounds. The second decodes the pixels scaled down toward
   * 480×800.
   */
  public static Bitmap decodeSampledBitmap(String filePath) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);
    options.inSampleSize = calculateInSampleSize(options, 480, 800);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(filePath, options);
  }

  /**
   * Only 90, 180 and 270 are mapped; flips, other orientations and unreadable files give 0.
   */
  public static int readExifRotation(String filePath) {
    int angle = 0;
    try {
      ExifInterface ex = new ExifInterface(filePath);
      int orientation = ex.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          angle = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          angle = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          angle = 270;
          break;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return angle;
  }

  /**
   * A null bitmap is returned unchanged; filter true smooths the rotated pixels.
   */
  public static Bitmap rotateBitmap(Bitmap bm, int rotation) {
    if (bm != null) {
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
    return bm;
  }

  /**
   * Each ratio is rounded, and the smaller one is used. E.g. 1920 high by 1080 wide gives
   * round(2.4) = 2 and round(2.25) = 2, so 2 is used. The decoder may round this down to a power
   * of two.
   */
  public static int calculateInSampleSize(
      BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // 源图片的高度和宽度
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {
      // 计算出实际宽高和目标宽高的比率
      final int heightRatio = Math.round((float) height / (float) reqHeight);
      final int widthRatio = Math.round((float) width / (float) reqWidth);
      // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
      // 一定都会大于等于目标的宽和高。
      inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    }
    return inSampleSize;
  }

  /**
   * Decodes a base64 image, with or without a "data:image/...;base64," prefix.
   */
  public static Bitmap base64ToBitmap(String base64) {
    byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }
}
