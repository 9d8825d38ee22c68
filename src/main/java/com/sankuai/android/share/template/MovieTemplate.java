/*
 * Renders a movie share card: the poster, a blurred copy of it as the background, film details
 * (name, score or heat, players, duration, type) and cinema details (name, play time, language,
 * address). loadImage fetches the poster with Picasso; on success BitmapLoadCallback calls
 * bindData, which fills the views and hands the rendered layout bitmap to the callback. A bean
 * whose film part or cinema part has too little text gets the poster back unchanged. The blur
 * first shrinks the poster, then uses RenderScript when it is available and a software blur
 * otherwise.
 */
package com.sankuai.android.share.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.android.share.R;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.util.BlurUtils;
import com.sankuai.android.share.util.ImageUrlUtils;
import com.sankuai.android.share.util.RandomStrings;
import com.squareup.picasso.Picasso;

public class MovieTemplate extends ShareTemplate {
    /**
     * The blur runs on a copy shrunk by this factor; an 800×1200 poster becomes 100×150. This cuts
     * the work, and the radius below is measured in those shrunken pixels.
     */
    private static final int DOWNSCALE_FACTOR = 8;
    private static final int BLUR_RADIUS = 20;
    private ImageView imageView;
    private ImageView backgroundView;
    private TextView filmNameView;
    private TextView scoreHeatView;
    private TextView playerView;
    private TextView durationView;
    private TextView filmTypeView;
    private TextView movieNameView;
    private TextView playTimeView;
    private TextView languageView;
    private TextView addressView;
    private View contentView;

    public MovieTemplate(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Inflated with no parent. createViewBitmap measures and lays it out when the card is
        // rendered.
        contentView = LayoutInflater.from(context).inflate(R.layout.share_movie_template_layout, null);
        imageView = (ImageView) contentView.findViewById(R.id.movie_image);
        backgroundView = (ImageView) contentView.findViewById(R.id.movie_back);
        filmNameView = (TextView) contentView.findViewById(R.id.film_name);
        scoreHeatView = (TextView) contentView.findViewById(R.id.movie_score_heat);
        playerView = (TextView) contentView.findViewById(R.id.movie_player);
        durationView = (TextView) contentView.findViewById(R.id.movie_duration);
        filmTypeView = (TextView) contentView.findViewById(R.id.film_type);
        movieNameView = (TextView) contentView.findViewById(R.id.movie_name);
        playTimeView = (TextView) contentView.findViewById(R.id.movie_play_time);
        languageView = (TextView) contentView.findViewById(R.id.movie_language_type);
        addressView = (TextView) contentView.findViewById(R.id.movie_address);
    }

    @Override
    protected void bindData(MiniProgramBaseBean bean, Bitmap bitmap, TemplateCallback callback) {
        if (isSparse(bean)) {
            if (callback != null) {
                callback.onBitmapReady(bitmap);
            }
            return;
        }
        imageView.setImageBitmap(bitmap);
        // A new blurred copy is made on each bind. The sharp poster goes to the foreground view
        // and the blurred copy to the background view.
        backgroundView.setImageBitmap(blur(bitmap));
        RandomStrings.bindText(filmNameView, bean.filmName);
        RandomStrings.bindText(scoreHeatView, bean.movieScoreOrHeat);
        RandomStrings.bindText(playTimeView, bean.moviePlayTime);
        RandomStrings.bindText(playerView, bean.moviePlayer);
        RandomStrings.bindText(durationView, bean.movieDuration);
        RandomStrings.bindText(filmTypeView, bean.filmType);
        RandomStrings.bindText(movieNameView, bean.movieName);
        RandomStrings.bindText(languageView, bean.movieLanguageType);
        RandomStrings.bindText(addressView, bean.addressName);
        if (callback != null) {
            Bitmap resultBitmap = createViewBitmap(contentView);
            callback.onBitmapReady(resultBitmap);
        }
    }

    @Override
    public void loadImage(MiniProgramBaseBean bean, TemplateCallback callback) {
        Picasso.with(context)
                .load(ImageUrlUtils.convertUrl(bean.imageUrl))
                .into(new BitmapLoadCallback(bean, callback));
    }

    /**
     * determine whether the bean is sparse
     * sparse bean (less information) means,it is difficult to show on screen
     * doesn't need to show it on screen
     *
     * @return true if either the film part or the cinema part has fewer than two groups of fields with text
     */
    private boolean isSparse(MiniProgramBaseBean bean) {
        // Film details are counted first. The duration and the film type share one slot, so at
        // most four are counted, and fewer than two returns sparse without checking the cinema.
        int count = 0;
        if (!TextUtils.isEmpty(bean.filmName)) {
            count++;
        }
        if (!TextUtils.isEmpty(bean.movieScoreOrHeat)) {
            count++;
        }
        if (!TextUtils.isEmpty(bean.moviePlayer)) {
            count++;
        }
        if (!(TextUtils.isEmpty(bean.movieDuration) && TextUtils.isEmpty(bean.filmType))) {
            count++;
        }
        if (count < 2) {
            return true;
        }
        // Cinema details are counted next, with play time and language sharing one slot. For
        // example, filmName and movieScoreOrHeat pass the first check; movieName alone then gives
        // 1, so the bean is sparse, while adding addressName gives 2, so it is not sparse.
        int cinemaCount = 0;
        if (!TextUtils.isEmpty(bean.movieName)) {
            cinemaCount++;
        }
        if (!(TextUtils.isEmpty(bean.moviePlayTime) && TextUtils.isEmpty(bean.movieLanguageType))) {
            cinemaCount++;
        }
        if (!TextUtils.isEmpty(bean.addressName)) {
            cinemaCount++;
        }
        return cinemaCount < 2;
    }

    private Bitmap blur(Bitmap originalBitmap) {
        // The source must be at least 8 px on each side, because integer division gives 0 below
        // that and createBitmap rejects a zero dimension.
        Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap.getWidth() / DOWNSCALE_FACTOR,
                originalBitmap.getHeight() / DOWNSCALE_FACTOR, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // Scaling the canvas by 1/8 draws the full poster into the small bitmap, and the bitmap
        // filter flag smooths the downsampling.
        canvas.scale(1 / (float) DOWNSCALE_FACTOR, 1 / (float) DOWNSCALE_FACTOR);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        Bitmap blurredBitmap;
        // RenderScript blur is tried from API 18. If it throws RSRuntimeException, and on older
        // versions, the code falls back to BlurUtils.fastBlur with the same radius.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blurredBitmap = BlurUtils.renderScriptBlur(context, scaledBitmap, BLUR_RADIUS);
            } catch (RSRuntimeException e) {
                blurredBitmap = BlurUtils.fastBlur(scaledBitmap, BLUR_RADIUS, true);
            }
        } else {
            blurredBitmap = BlurUtils.fastBlur(scaledBitmap, BLUR_RADIUS, true);
        }
        return blurredBitmap;
    }
}
