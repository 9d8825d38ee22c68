// Stand-in for the KNB/Titans web page title bar (com.dianping.titans.widget): a left (back) button,
// the title content the subclass makes, and a right button.
package com.dianping.titans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONObject;

public abstract class BaseTitleBar extends FrameLayout {

    public TitleButton mButtonLL;
    public TitleButton mButtonRR;
    protected OnTitleBarEventListener onTitleBarEventListener;
    private ITitleContent titleContent;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        mButtonLL = new TitleButton(context);
        addView(mButtonLL, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        mButtonRR = new TitleButton(context);
        addView(mButtonRR, new LayoutParams(height, height, Gravity.END | Gravity.CENTER_VERTICAL));
        titleContent = createTitleContentView();
        if (titleContent instanceof View) {
            addView((View) titleContent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public abstract ITitleContent createTitleContentView();

    public int getLayoutId() {
        return 0;
    }

    public void setTitle(String title) {
        if (titleContent != null) {
            titleContent.setTitleText(title);
        }
    }

    public interface ITitleContent {
        void setTitleText(String title);

        String getTitleText();

        int getCalculatedWidth();

        void setTitleContentParams(JSONObject paramJson);
    }

    public interface OnTitleBarEventListener {
        void onEvent(JSONObject event);
    }

    public static class TitleButton extends FrameLayout {
        public final ImageView mIv;

        public TitleButton(Context context) {
            super(context);
            mIv = new ImageView(context);
            addView(mIv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
