/*
 * A Button that runs a seconds countdown through an epassport CountdownTimer. startCountdown
 * begins it, and the timer's callbacks disable the button, show unabledText formatted with the
 * seconds left, and on finish notify the completion listener, restore the saved original text and
 * reapply the enabled colour. Attributes are read before init builds the timer, so text and
 * colours are set when the first callback runs. The finish callback does not re-enable the button;
 * setButtonEnabled does that once the timer reports it has finished.
 */
package com.sankuai.erp.mstore.customui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.meituan.epassport.base.extra.CountdownTimer;
import com.meituan.epassport.base.theme.manager.ThemeManager;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.ResourceIds;

import java.util.Locale;

@SuppressLint("AppCompatCustomView")
public class CountdownButton extends Button {

    /**
     * Called from the timer's onFinish, before the original text is put back.
     */
    public interface CompletionListener {
        void onCompleted();
    }

    /**
     * 倒计时中（不可用时）的字体颜色
     */
    @ColorInt
    int unabledColor;
    String unabledText;
    /**
     * -1 means no override; applyThemeColor treats only values above 0 as a colour resource id,
     * otherwise it uses the theme's colour resource.
     */
    int textEnableColor = -1;
    /**
     * Gates both applyThemeColor and applyDisabledColor; when false, this class never changes the
     * text colour.
     */
    boolean needThemeColor;

    /**
     * Captured on the first onStart from the current text, or from the retrieve-code string when
     * the text is empty; later starts keep that first value, and onFinish restores it.
     */
    private String originalText;

    private CountdownTimer countDownTimer;

    private CompletionListener completionListener;

    public CountdownButton(Context context) {
        super(context);
        // This path skips initAttributes, so unabledColor is 0 and init falls back to grey, while
        // needThemeColor stays false.
        init();
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        init();
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
        init();
    }

    /**
     * Reads the disabled text, the theme-colour flag and the disabled colour (grey by default).
     * The array is recycled after reading.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Returning early leaves the fields at their defaults, which init then fills in.
        if (attrs == null) {
            return;
        }
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CountdownButton);
        unabledText = attributeArray.getString(R.styleable.CountdownButton_countdown_unabledText);
        needThemeColor = attributeArray.getBoolean(R.styleable.CountdownButton_countdown_needThemeColor, false);
        unabledColor = attributeArray.getColor(R.styleable.CountdownButton_countdown_unabledColor, getResources().getColor(R.color.epassport_color_grey));
        attributeArray.recycle();
    }

    protected void init() {
        // 0 means unset here, which also covers a fully transparent colour, since that colour is 0
        // in ARGB.
        if (unabledColor == 0) {
            unabledColor = getResources().getColor(R.color.epassport_color_grey);
        }
        countDownTimer = new CountdownTimer(new CountdownTimer.Callback() {
            @Override
            public void onStart(long secondsLeft) {
                if (TextUtils.isEmpty(originalText)) {
                    originalText = TextUtils.isEmpty(getText()) ? getResources().getString(R.string.epassport_retrieve_code) : getText().toString();
                }
                // The button stays disabled after the countdown ends until setButtonEnabled is
                // called.
                CountdownButton.this.setEnabled(false);
                // unabledText is a format string whose one argument is secondsLeft, a
                // long. An empty value falls back to the retry string.
                CountdownButton.this.unabledText = TextUtils.isEmpty(CountdownButton.this.unabledText) ? ResourceUtils.getString(R.string.epassport_timer_retry) : CountdownButton.this.unabledText;
                applyDisabledColor();
                CountdownButton.this.setText(String.format(Locale.getDefault(), CountdownButton.this.unabledText, secondsLeft));

            }

            @Override
            public void onFinish() {
                // For example, if unabledText were "%ds", tick 60 would show "60s"; on finish the
                // listener runs first and the text is restored afterwards.
                if (completionListener != null) {
                    completionListener.onCompleted();
                }
                CountdownButton.this.setText(originalText);
                applyThemeColor();
            }

            @Override
            public void onTick(long secondsLeft) {
                CountdownButton.this.unabledText = TextUtils.isEmpty(CountdownButton.this.unabledText) ? ResourceUtils.getString(R.string.epassport_timer_retry) : CountdownButton.this.unabledText;
                applyDisabledColor();
                CountdownButton.this.setText(String.format(Locale.getDefault(), CountdownButton.this.unabledText, secondsLeft));
            }
        });
        // Applies the enabled colour once, at construction; setNeedThemeColor does not reapply it,
        // so a later flag change shows at the next finish or setTextEnableColor call.
        applyThemeColor();
    }

    public void setButtonEnabled() {
        // Acts only when the timer has finished and the button is disabled, so calls made during a
        // countdown do nothing.
        if (countDownTimer.isFinished() && !isEnabled()) {
            setEnabled(true);
        }
    }

    private void applyThemeColor() {
        if (needThemeColor) {
            //主题设置了可用时字体颜色
            if (ThemeManager.getThemeColorRes() != -1) {
                if (textEnableColor > 0) {
                    this.setTextColor(ContextCompat.getColor(getContext(), textEnableColor));
                } else {
                    this.setTextColor(ContextCompat.getColor(getContext(), ThemeManager.getThemeColorRes()));
                }

            }
        }
    }

    private void applyDisabledColor() {
        if (needThemeColor) {
            setTextColor(unabledColor);
        }
    }

    public int getUnabledColor() {
        return unabledColor;
    }

    public void setUnabledColor(int unabledColor) {
        this.unabledColor = unabledColor;
    }

    public void setUnabledText(String unabledText) {
        this.unabledText = unabledText;
    }

    public void startCountdown() {
        countDownTimer.start();
    }

    public void cancel() {
        countDownTimer.cancel();
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public int getTextEnableColor() {
        return textEnableColor;
    }

    public void setTextEnableColor(int textEnableColor) {
        // Repaints at once; during a countdown with needThemeColor set, the next tick paints
        // unabledColor over it again.
        this.textEnableColor = textEnableColor;
        applyThemeColor();
    }

    public void setNeedThemeColor(boolean needThemeColor) {
        this.needThemeColor = needThemeColor;
    }
}
