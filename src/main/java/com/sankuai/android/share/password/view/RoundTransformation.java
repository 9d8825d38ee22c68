/*
 * One shared instance serves every caller, since the transformation holds no state.
 */
package com.sankuai.android.share.password.view;

import android.graphics.Bitmap;

import com.sankuai.common.utils.BitmapUtils;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the loaded bitmap.
 */
public class RoundTransformation implements Transformation {

  private static final RoundTransformation INSTANCE = new RoundTransformation();

  public static RoundTransformation getInstance() {
    return INSTANCE;
  }

  @Override
  public Bitmap transform(Bitmap source) {
    // Passes the source width and 0 to BitmapUtils.getRoundedBitmap and returns its result in
    // place of the source.
    return BitmapUtils.getRoundedBitmap(source, source.getWidth(), 0);
  }

  @Override
  public String key() {
    // Picasso builds its cache key from this string, so changing the rounding without changing the
    // key would serve stale cached bitmaps.
    return "com.sankuai.android.share.password.view.RoundTransformation";
  }
}
