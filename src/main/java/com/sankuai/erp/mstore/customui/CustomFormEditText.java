/*
 * A form field built from an inflated layout: an EditText with a clear button, an error line, a
 * divider and optional left and right view slots. Style attributes set the input type, hint, error
 * text, length limit, line mode and a format type. When formatType is 0, the text watcher
 * reformats input with ResourceUtils.formatPhone and validate requires eleven characters once
 * spaces are removed. Focus changes show or hide the keyboard, the clear button and a transparent
 * full-window overlay that onWindowFocusChanged creates; touches on that overlay outside the field
 * clear focus. validate and setErrorViewState paint the error state, and typing or refocusing
 * clears it.
 */
package com.sankuai.erp.mstore.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.epassport.base.utils.KeyboardUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.ResourceIds;

public class CustomFormEditText extends FrameLayout {

    /**
     * Format type 0 selects phone formatting; the same constant is the length threshold, so a
     * maxLength of 0 or less installs no filter.
     */
    private static final int NO_FORMAT = 0x00;
    /**
     * Default for both maxLength and formatType: no length limit, and validate checks only that
     * the text is non-empty.
     */
    private static final int INVALID_VALUE = -1;

    //EditText
    EditText editText;

    //清除按钮
    View clearButton;

    //错误文本
    TextView errorView;

    //下划线
    TextView dividerLine;

    //覆盖在根布局上的透明层，用于点击外部时取消焦点
    View overlayView;

    //右侧附加View容器
    FrameLayout rightAddViewLayout;

    //左侧附加View容器
    FrameLayout leftAddViewLayout;

    /**
     * Window root captured in onWindowFocusChanged; the overlay is added to it on focus gain and
     * removed on focus loss, and only when both are non-null.
     */
    ViewGroup rootContainer;

    /**
     * 0 means phone formatting plus the 11-character check; -1 and any other value leave validate
     * with the non-empty check only.
     */
    int formatType;

    EPassportFormEditText.OnFocusListener onEditTextFocusChangeListener;
    EPassportFormEditText.OnStatisticsListener statisticsListener;

    //防止重复格式化数据，引起死循环
    boolean textFormatting;

    //焦点锁定，为true时本控件不主动设置可获取焦点
    boolean focusLocked;

    //输入内容之后加粗
    boolean boldWhenFilled;

    //text改变Listener
    EPassportFormEditText.OnTextChangeListener textChangeListener;

    public CustomFormEditText(Context context) {
        this(context, null);
    }

    public CustomFormEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All inflation and listener wiring happens inside initAttributes, so every constructor
        // ends with the views in place.
        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.EPassportFormEditText);
        String errorMsg = typedArray.getString(R.styleable.EPassportFormEditText_form_h_errorText);
        int inputType = typedArray.getInt(R.styleable.EPassportFormEditText_form_d_inputType, 0);
        String placeHolder = typedArray.getString(R.styleable.EPassportFormEditText_form_a_hint);
        int limitTextLength = typedArray.getInt(R.styleable.EPassportFormEditText_form_c_maxLength, INVALID_VALUE);
        formatType = typedArray.getInt(R.styleable.EPassportFormEditText_form_i_formatType, INVALID_VALUE);
        focusLocked = typedArray.getBoolean(R.styleable.EPassportFormEditText_form_f_focusLock, false);

        //自定义属性
        boolean showLine = typedArray.getBoolean(R.styleable.EPassportFormEditText_form_l_showDivider, true);
        boldWhenFilled = typedArray.getBoolean(R.styleable.EPassportFormEditText_form_j_boldWhenFilled, false);
        boolean isEnterEnable = typedArray.getBoolean(R.styleable.EPassportFormEditText_form_b_enterEnable, false);
        typedArray.recycle();

        // Inflates with attachToRoot so the children belong to this FrameLayout; this must come
        // before the findViewById lookups below.
        LayoutInflater.from(context).inflate(R.layout.custom_form_edit_text_layout, this, true);

        // When focusLocked is set, the container stays non-focusable until its edit text first
        // gains focus, as handled in the focus listener.
        if (!focusLocked) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        editText = findViewById(R.id.input);
        clearButton = findViewById(R.id.clear);
        errorView = findViewById(R.id.error_message);
        dividerLine = findViewById(R.id.edit_divider_line);
        rightAddViewLayout = findViewById(R.id.right_add_view_layout);
        leftAddViewLayout = findViewById(R.id.left_add_view_layout);

        if (showLine) {
            dividerLine.setVisibility(VISIBLE);
        } else {
            dividerLine.setVisibility(GONE);
        }
        dividerLine.setSelected(false);

        editText.setInputType(inputType);
        editText.setHint(placeHolder);
        errorView.setText(errorMsg);
        //自定义属性
        if (isEnterEnable) {
            // enterEnable gives a single line that scrolls horizontally.
            editText.setSingleLine();
            editText.setMaxLines(1);
            editText.setHorizontallyScrolling(true);
            editText.setVerticalScrollBarEnabled(false);
        } else {
            // Without enterEnable, text wraps over at most three lines.
            editText.setSingleLine(false);
            editText.setMaxLines(3);
            editText.setHorizontallyScrolling(false);
            editText.setVerticalScrollBarEnabled(true);
        }

        // For example, maxLength 11 installs a LengthFilter of 11; with -1 or 0, any existing
        // filters are replaced by an empty array.
        if (limitTextLength > NO_FORMAT) {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(limitTextLength)
            });
        } else {
            //不传值，需清空已设置的值
            editText.setFilters(new InputFilter[0]);
        }

        // Starts at normal weight, so boldWhenFilled switches to bold only once text is present.
        editText.setTypeface(Typeface.DEFAULT);
        bindListeners();
    }

    /**
     * 设置下划线是否显示
     *
     * @param isVisible 是否可见
     */
    public void setLineVisible(boolean isVisible) {
        if (isVisible) {
            dividerLine.setVisibility(VISIBLE);
        } else {
            dividerLine.setVisibility(GONE);
        }
    }

    /**
     * Wires text, focus, clear-button and touch handling; the text and focus handlers share the
     * error-state reset and the textFormatting flag.
     */
    private void bindListeners() {
        // 文本变化时更新字体、清除按钮和错误状态，并格式化手机号
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //no op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text returns to normal weight and hides the clear button.
                if (TextUtils.isEmpty(s)) {
                    if (boldWhenFilled) {
                        editText.setTypeface(Typeface.DEFAULT);
                    }
                    clearButton.setVisibility(GONE);
                } else {
                    if (boldWhenFilled) {
                        editText.setTypeface(Typeface.DEFAULT_BOLD);
                    }

                    // The clear button appears only for a focused field, so a setText on an
                    // unfocused field leaves it hidden.
                    if (editText.isFocused()) {
                        clearButton.setVisibility(VISIBLE);
                    }

                    // Typing into a focused field removes a visible error, restoring the normal
                    // text colour and divider.
                    if (editText.isFocused() && errorView.getVisibility() == View.VISIBLE) {
                        errorView.setVisibility(View.GONE);
                        editText.setTextColor(getContext().getResources().getColor(R.color.color_111111));
                        dividerLine.setBackgroundResource(R.drawable.epassport_edit_line_bg);
                    }

                    String formatResult = null;
                    String rowData = getText();
                    // The raw text is read back from the edit text, which at this point already
                    // holds s.
                    if (formatType == NO_FORMAT) {
                        formatResult = ResourceUtils.formatPhone(rowData);
                    }

                    if (formatType == NO_FORMAT && !textFormatting) {
                        textFormatting = true;
                        if (formatResult == null) {
                            return;
                        }
                        // setText re-enters onTextChanged at once; the nested call sees
                        // textFormatting true and only resets it, which stops the formatting from
                        // repeating.
                        editText.setText(formatResult);
                        // cursorIndex is the end of the inserted text in s; for example, one
                        // character inserted at index 3 gives 4. A space just before it steps the
                        // cursor back on deletion (before > 0) and forward on insertion.
                        // afterTextChanged later moves the cursor to the end when formatType is 0.
                        int cursorIndex = start + count;
                        if (cursorIndex < formatResult.length() && cursorIndex < s.length()) {
                            if (before > 0 && (cursorIndex - 1 >= 0 && formatResult.charAt(cursorIndex - 1) == ' ')) {
                                editText.setSelection(cursorIndex - 1);
                            } else if (cursorIndex - 1 >= 0 && formatResult.charAt(cursorIndex - 1) == ' ') {
                                editText.setSelection(cursorIndex + 1);
                            } else {
                                editText.setSelection(cursorIndex);
                            }
                        } else if (formatResult.length() > s.length()) {
                            editText.setSelection(s.length());
                        } else {
                            editText.setSelection(formatResult.length());
                        }


                    } else if (textFormatting) {
                        textFormatting = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged for the same change, so this end position is where the
                // cursor finally lands.
                if (formatType == NO_FORMAT) {
                    //有格式化的情况下需要把光标线置于EditText末尾
                    if (editText.getText() != null) {
                        editText.setSelection(editText.getText().length());
                    }
                }
                // The external listener is told only after the cursor has been placed.
                if (textChangeListener == null)
                    return;

                textChangeListener.afterTextChanged(s);
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (onEditTextFocusChangeListener != null) {
                    onEditTextFocusChangeListener.onFocusChanged(hasFocus);
                }

                if (hasFocus && statisticsListener != null) {
                    statisticsListener.onStatistics();
                }

                // Shown only when the field is both focused and non-empty.
                boolean isFocusContentFilled = !TextUtils.isEmpty(editText.getText()) && hasFocus;
                clearButton.setVisibility(isFocusContentFilled ? VISIBLE : GONE);


                if (hasFocus) {
                    if (errorView.getVisibility() == View.VISIBLE) {
                        errorView.setVisibility(View.GONE);
                        editText.setTextColor(getContext().getResources().getColor(R.color.color_111111));
                        dividerLine.setBackgroundResource(R.drawable.epassport_edit_line_bg);
                    }

                    // A focus-locked field makes the container focusable only at this point.
                    if (focusLocked) {
                        setFocusable(true);
                        setFocusableInTouchMode(true);
                    }
                    editText.requestFocus();
                    KeyboardUtils.showKeyboard(editText);
                    // The overlay exists only after the window has had focus once; added to the
                    // root, it catches touches made anywhere else.
                    if (overlayView != null && rootContainer != null) {
                        rootContainer.addView(overlayView);
                    }
                } else {
                    // On focus loss: deselect the divider, hide the keyboard and take the overlay
                    // off the root.
                    dividerLine.setSelected(false);
                    editText.clearFocus();
                    KeyboardUtils.hideKeyboard(editText);
                    if (overlayView != null && rootContainer != null) {
                        rootContainer.removeView(overlayView);
                    }
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to this view and the comparisons are strict, so a touch
                // on an edge or beyond counts as outside. Returning false leaves the touch
                // unconsumed.
                if (!(event.getX() > 0 && event.getX() < v.getWidth()
                        && event.getY() > 0 && event.getY() < v.getHeight())) {
                    editText.clearFocus();
                }
                return false;
            }
        });
    }

    /**
     * 获取当前文本
     *
     * @return 输入框中的文本
     */
    public String getText() {
        if (editText.getText() == null) {
            return "";
        }
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 设置CustomFormEditText文本内容
     *
     * @param text 文本
     */
    public void setText(CharSequence text) {
        editText.setText(text);
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        // Key events go to the inner edit text, not to this container.
        editText.setOnKeyListener(onKeyListener);
    }

    /**
     * 设置错误提示信息
     *
     * @param errorMsg 提示文本
     */
    public void setErrorMsg(String errorMsg) {
        errorView.setText(errorMsg);
    }

    /**
     * 设置EditText的提示文本
     *
     * @param contentViewHint 提示文本
     */
    public void setContentViewHint(String contentViewHint) {
        editText.setHint(contentViewHint);
    }

    /**
     * 添加右边的View
     *
     * @param view 添加在右方的view
     */
    public void addRightView(View view) {
        // Null only when the inflated layout lacks the container, in which case the view is
        // dropped.
        if (rightAddViewLayout == null) {
            return;
        }
        rightAddViewLayout.setVisibility(VISIBLE);
        rightAddViewLayout.addView(view);
    }

    /**
     * 添加左边的View
     *
     * @param view 添加在左方的view
     */
    public void addLeftView(View view) {
        if (leftAddViewLayout == null) {
            return;
        }
        leftAddViewLayout.setVisibility(VISIBLE);
        leftAddViewLayout.addView(view);
    }

    /**
     * 手动验证内容是否有效（手机号格式时校验位数）
     *
     * @return boolean 返回内容是否有效
     */
    public boolean validate() {
        // For example, with formatType 0, a 13-character text holding two spaces leaves 11
        // characters and passes, while 7 characters fail.
        boolean isSuccessful = !ResourceUtils.isEmpty(getText());

        //添加手机号格式校验
        if (isSuccessful && formatType != INVALID_VALUE) {
            // Format types other than 0 and -1 pass once the text is non-empty.
            if (formatType == NO_FORMAT) {
                String phone = getText().replace(" ", "");
                if (phone.length() == 11) {
                    isSuccessful = true;
                } else {
                    isSuccessful = false;
                }
            }
        }
        if (!isSuccessful) {
            // Error state: mark the edit text selected, show the error, and paint the text and
            // divider in the error view's current colour.
            editText.setSelected(true);
            errorView.setVisibility(View.VISIBLE);
            //设置为错误信息的颜色
            editText.setTextColor(errorView.getCurrentTextColor());
            dividerLine.setBackgroundColor(errorView.getCurrentTextColor());
        }

        if (isSuccessful) {
            if (errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.GONE);
                editText.setTextColor(getContext().getResources().getColor(R.color.color_111111));
                dividerLine.setBackgroundResource(R.drawable.epassport_edit_line_bg);
            }
        }
        return isSuccessful;
    }

    public void setErrorViewState() {
        // Paints the same error state as a failed validate, without checking content or changing
        // selection.
        errorView.setVisibility(View.VISIBLE);
        editText.setTextColor(errorView.getCurrentTextColor());
        dividerLine.setBackgroundColor(errorView.getCurrentTextColor());
    }

    public boolean isFilled() {
        return ResourceUtils.isNotEmpty(getText());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // The root is read again on every window focus gain and cast to ViewGroup.
            rootContainer = (ViewGroup) getRootView();

            // Created once and reused: a transparent view sized to fill the root.
            if (overlayView == null) {
                overlayView = new View(getContext());
                FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                overlayView.setBackgroundColor(getResources().getColor(R.color.epassport_color_transparent));
                overlayView.setLayoutParams(layoutParams);
                overlayView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The event's x and y are compared with this view's window position, which
                        // fits an overlay that spans the root. Returning false leaves the touch
                        // unconsumed, so views beneath can still handle it.
                        if (isTouchOutside(CustomFormEditText.this, event, getContext())) {
                            KeyboardUtils.hideKeyboard(editText);
                            editText.clearFocus();
                        }
                        return false;

                    }
                });
            }
        }
    }

    /**
     * Strict bounds: for a view at window x 100 and width 200, x 100 and x 300 count as outside,
     * while 101 to 299 count as inside.
     */
    boolean isTouchOutside(View view, MotionEvent event, Context context) {
        int[] location = new int[]{0, 0};
        view.getLocationInWindow(location);
        int viewX = location[0];
        int viewY = location[1];
        int bottomY = viewY + view.getHeight();
        int rightX = viewX + view.getWidth();

        return !(event.getX() > viewX
                && event.getX() < rightX
                && event.getY() > viewY
                && event.getY() < bottomY);

    }

    /**
     * 点击输入框外部时取消输入框焦点
     *
     * @param event 点击事件
     */
    public void handleTouchOutside(MotionEvent event) {
        // Tests against the inner edit text's bounds rather than this container's, and expects
        // event coordinates in window space.
        if (isTouchOutside(editText, event, getContext())) {
            editText.clearFocus();
        }
    }

    public void setOnEditTextFocusChangeListener(EPassportFormEditText.OnFocusListener onEditTextFocusChangeListener) {
        this.onEditTextFocusChangeListener = onEditTextFocusChangeListener;
    }

    public void setStatisticsListener(EPassportFormEditText.OnStatisticsListener statisticsListener) {
        this.statisticsListener = statisticsListener;
    }

    public void setTextChangeListener(EPassportFormEditText.OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public interface FocusChangeListener {
        void onFocusChange(boolean focus);
    }

    public interface StatisticsListener {
        void onStatistics();
    }

    public interface TextChangeListener {
        void onTextChanged(Editable s);
    }
}
