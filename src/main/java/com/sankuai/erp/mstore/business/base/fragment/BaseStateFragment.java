/*
 * Title-bar fragment whose content area switches between the subclass's business view and a shared
 * notice panel of image, text and button for empty, network-error or custom states.
 * onInitContentView inflates the panel and business container, hides the panel, observes the
 * StateViewModel's state and title, and inserts the view from onInitBusinessView. Each state
 * value, whether from the view model or from setState, picks which show method runs; getEmptyText
 * and getButtonText feed the custom state.
 */
package com.sankuai.erp.mstore.business.base.fragment;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.erp.mstore.business.R;
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>页面状态，对异常状态显示进行统一处理。如加载页面，正常页面，或则是无数据，网络异常等</p>
 */
public abstract class BaseStateFragment<T extends StateViewModel> extends BaseTitleBarFragment<T> {
    /**
     * 业务内容页面
     */
    public static final int STATE_CONTENT = 1;
    /**
     * 网络异常提示页面
     */
    public static final int STATE_NETWORK_ERROR = 2;
    /**
     * 无数据提示页面
     */
    public static final int STATE_EMPTY = 3;

    /**
     * 自定义
     */
    public static final int STATE_CUSTOM = 4;

    /**
     * Source retention only: lint can check int arguments, and the annotation is absent at
     * runtime.
     */
    @IntDef({STATE_CONTENT,
            STATE_NETWORK_ERROR,
            STATE_EMPTY,
            STATE_CUSTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
    }

    private TextView noticeText;
    private Button noticeButton;
    private ImageView noticeImage;
    private ViewGroup businessContainer;
    private ViewGroup stateView;

    /**
     * Starts as STATE_CONTENT, matching the hidden state view set in onInitContentView.
     */
    private int state = STATE_CONTENT;

    @Override
    protected final View onInitContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Runs inside createView, which BaseFragment calls once per instance, so these observers
        // are registered once; the view model was already bound in onCreate.
        View view = inflater.inflate(R.layout.business_state_fragment_layout, container, false);
        stateView = view.findViewById(R.id.ng_base_state_view);
        noticeImage = view.findViewById(R.id.ng_state_notice_image);
        noticeText = view.findViewById(R.id.ng_state_notice_text);
        noticeButton = view.findViewById(R.id.ng_state_notice_button);
        stateView.setVisibility(View.GONE);
        // Null states are ignored; each non-null value redraws the panel through setState.
        getViewModel().state.observe(this, this::onStateChanged);
        // A view model title goes to the notice text, not the title bar, and the next error, empty
        // or custom state overwrites it with its own text.
        getViewModel().title.observe(this, this::showNoticeText);
        businessContainer = view.findViewById(R.id.ng_state_fragment_business);
        View businessView = onInitBusinessView(inflater, businessContainer);
        businessContainer.addView(businessView);
        return view;
    }

    private void onStateChanged(@StateType Integer state) {
        if (state == null) {
            return;
        }
        setState(state);
    }

    private void showNoticeText(String title) {
        noticeText.setText(title);
    }

    /**
     * 设置不同状态的展示页面
     *
     * @param state 状态
     */
    public void setState(@StateType int state) {
        // Stored before dispatch, so getState also returns values outside StateType, which hit
        // default and leave the display unchanged.
        this.state = state;
        switch (state) {
            case STATE_CONTENT:
                showContent();
                break;
            case STATE_NETWORK_ERROR:
                showNetworkError();
                break;
            case STATE_EMPTY:
                showEmpty();
                break;
            case STATE_CUSTOM:
                // The hooks are read on each switch; for example, the default getButtonText of ""
                // hides the button.
                showCustomState(getEmptyText(), getButtonText());
                break;
            default:
                break;
        }
    }

    protected void setNoticeText(String text) {
        noticeText.setText(text);
    }

    protected void setButtonText(String text) {
        noticeButton.setText(text);
    }

    protected void setButtonClickListener(@Nullable View.OnClickListener listener) {
        noticeButton.setOnClickListener(listener);
    }

    private void showContent() {
        stateView.setVisibility(View.GONE);
        businessContainer.setVisibility(View.VISIBLE);
    }

    private void showNetworkError() {
        stateView.setVisibility(View.VISIBLE);
        noticeText.setText(R.string.business_state_network_error);
        // The reload button is shown but gets no action here; subclasses attach one with
        // setButtonClickListener.
        noticeButton.setText(R.string.business_state_reload);
        noticeButton.setVisibility(View.VISIBLE);
        businessContainer.setVisibility(View.GONE);
        noticeImage.setImageDrawable(getResources().getDrawable(R.drawable.state_error));
    }

    private void showEmpty() {
        businessContainer.setVisibility(View.GONE);
        noticeText.setText(R.string.business_state_empty);
        // INVISIBLE keeps the button's layout space, unlike the custom state, which uses GONE.
        noticeButton.setVisibility(View.INVISIBLE);
        stateView.setVisibility(View.VISIBLE);
        noticeImage.setImageDrawable(getResources().getDrawable(R.drawable.state_empty));
    }

    private void showCustomState(String text, String buttonText) {
        businessContainer.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        noticeText.setText(text);
        // Null or empty text removes the button from layout.
        if (TextUtils.isEmpty(buttonText)) {
            noticeButton.setVisibility(View.GONE);
        } else {
            noticeButton.setVisibility(View.VISIBLE);
            noticeButton.setText(buttonText);
        }
        noticeImage.setImageDrawable(getResources().getDrawable(R.drawable.state_empty));
    }

    /**
     * 如果是无数据的展示界面，把文字传这边
     *
     * @return 缺省页面显示的文字
     */
    protected String getEmptyText() {
        // Used only by STATE_CUSTOM; STATE_EMPTY always shows the built-in string.
        return getString(R.string.business_state_empty);
    }

    /**
     * 如果是无数据或错误界面，可用获取当前界面的状态
     *
     * @return 返回当前界面的状态
     */
    @StateType
    protected int getState() {
        return state;
    }

    /**
     * <p>业务容器的view</p>
     *
     * @param inflater      布局加载器
     * @param rootContainer 根容器布局
     * @return 业务容器的view
     */
    @NonNull
    protected abstract View onInitBusinessView(@NonNull LayoutInflater inflater, @Nullable ViewGroup rootContainer);

    /**
     * Empty by default, which hides the button in the custom state.
     */
    protected String getButtonText() {
        return "";
    }

}
