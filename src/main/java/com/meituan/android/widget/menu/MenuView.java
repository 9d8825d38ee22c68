/*
 * Measures and draws a vertical menu of separators, wrapped title rows and price rows in one
 * custom view. Separator rows add blank space, text rows draw wrapped title text, and price rows
 * draw a wrapped name on the left with a single-line price on the right. onMeasure and onDraw walk
 * the same list with the same wrapping and padding rules, so the measured height matches what is
 * drawn. The constructor reads resource defaults and lets styled attributes override them. Until
 * setMenuItems gets a non-null list, the view measures to zero and draws nothing.
 */
package com.meituan.android.widget.menu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.android.common.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示菜单的view
 */
public class MenuView extends View {

    /**
     * Held by reference from setMenuItems. Items that are not separators, text items or price
     * items add no height and draw nothing.
     */
    private List<MenuItem2> items;
    /**
     * Vertical gap added for each separator row.
     */
    private float sepPadding;
    /**
     * Gap around a text row: before it unless it is first, after it unless it is last.
     */
    private float titlePadding;
    private float contentPadding;
    /**
     * Horizontal gap between the wrapped name and the price, taken out of the width the name may
     * use.
     */
    private float pricePadding;
    /**
     * Extra space between wrapped lines of one row, never added after its last line.
     */
    private float lineSpacing;
    /**
     * Paint for text rows; its ascent and descent set each line's height.
     */
    private Paint titlePaint;
    /**
     * Paint for price rows, used for both the name and the price.
     */
    private Paint contentPaint;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs,  R.attr.mtMenuViewStyle);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resource values are read first as fallbacks; each styled attribute below replaces one
        // only when the XML or the default style sets it.
        Resources resources = context.getResources();
        float textSize = resources.getDimension(R.dimen.commonui_menu_view_text_size);
        int titleColor = resources.getColor(R.color.commonui_menu_view_title_color);
        int contentColor = resources.getColor(R.color.commonui_menu_view_content_color);
        float sepPadding = resources.getDimension(R.dimen.commonui_menu_view_sep_padding);
        float titlePadding = resources.getDimension(R.dimen.commonui_menu_view_title_padding);
        float contentPadding = resources.getDimension(R.dimen.commonui_menu_view_content_padding);
        float pricePadding = resources.getDimension(R.dimen.commonui_menu_view_price_padding);
        float lineSpacing = resources.getDimension(R.dimen.commonui_menu_view_line_spacing);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuView, defStyleAttr, 0);
        this.sepPadding = a.getDimension(R.styleable.MenuView_sepPadding, sepPadding);
        this.titlePadding = a.getDimension(R.styleable.MenuView_menuTitlePadding, titlePadding);
        this.contentPadding = a.getDimension(R.styleable.MenuView_contentPaddingMenuView, contentPadding);
        this.pricePadding = a.getDimension(R.styleable.MenuView_pricePadding, pricePadding);
        this.lineSpacing = a.getDimension(R.styleable.MenuView_lineSpacing, lineSpacing);
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        // Title and content sizes both fall back to the same shared text size.
        float titleSize = a.getDimension(R.styleable.MenuView_titleSize, textSize);
        titlePaint.setTextSize(titleSize);
        titleColor = a.getColor(R.styleable.MenuView_titleColor, titleColor);
        titlePaint.setColor(titleColor);
        contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        float contentSize = a.getDimension(R.styleable.MenuView_contentSize, textSize);
        contentPaint.setTextSize(contentSize);
        contentColor = a.getColor(R.styleable.MenuView_contentColor, contentColor);
        contentPaint.setColor(contentColor);
        // Recycled after the last read; the TypedArray must not be used after this.
        a.recycle();
    }

    /**
     * A null list is ignored, so the items already set stay shown. The list is kept by reference,
     * and layout is requested because the measured height depends on it; a redraw is requested
     * too, since a layout that keeps the height draws nothing new.
     */
    public void setMenuItems(List<MenuItem2> items) {
        if (items == null) {
            return;
        }
        this.items = items;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (items == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        // The width is taken from the spec whatever its mode; only the height is computed.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        float targetH = 0;
        targetH += paddingTop;
        // Edge rows count their padding once and inner rows count it twice. For three one-line
        // text rows of 20 px with titlePadding 8 and no view padding: (20+8)+(20+16)+(20+8) = 92.
        for (int i = 0; i < items.size(); i++) {
            MenuItem2 item = items.get(i);
            if (item instanceof MenuSeparator) {
                targetH += sepPadding;
            } else if (item instanceof MenuTextItem) {
                MenuTextItem textItem = (MenuTextItem) item;
                String text = textItem.getText();
                // Wrap width is the space inside the left and right padding, the same width onDraw
                // wraps at since its startX equals paddingLeft.
                float textW = w - paddingLeft - paddingRight;
                float textBlockH = getTextBlockHeight(text, textW, titlePaint);
                if (i == 0 || i == items.size() - 1) {
                    targetH += textBlockH;
                    targetH += titlePadding;
                } else {
                    targetH += textBlockH;
                    targetH += titlePadding * 2;
                }
            } else if (item instanceof MenuPriceItem) {
                MenuPriceItem priceItem = (MenuPriceItem) item;
                String price = priceItem.getPrice();
                // The price is never wrapped, so its full width plus pricePadding is removed from
                // the name's wrap width.
                float priceW = contentPaint.measureText(price);
                String name = priceItem.getName();
                float nameW = w - paddingLeft - pricePadding - priceW - paddingRight;
                float textBlockHeight = getTextBlockHeight(name, nameW, contentPaint);
                if (i == 0 || i == items.size() - 1) {
                    targetH += textBlockHeight;
                    targetH += contentPadding;
                } else {
                    targetH += textBlockHeight;
                    targetH += contentPadding * 2;
                }
            }
        }
        targetH += paddingBottom;
        // The int cast truncates any fractional height.
        setMeasuredDimension(w, (int) (targetH));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null) {
            return;
        }
        // Uses the measured width so lines wrap at the same widths as in onMeasure.
        int w = getMeasuredWidth();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        float startX = paddingLeft;
        // startY is the top of the next row; each row adds its own height and padding to it.
        float startY = 0;
        startY += getPaddingTop();
        for (int i = 0; i < items.size(); i++) {
            MenuItem2 item = items.get(i);
            if (item instanceof MenuSeparator) {
                startY += sepPadding;
            } else if (item instanceof MenuTextItem) {
                MenuTextItem textItem = (MenuTextItem) item;
                String text = textItem.getText();
                float textW = w - startX - paddingRight;
                List<String> lines = wrapText(text, textW, titlePaint);
                float targetH = 0;
                // Padding goes before every row but the first and after every row but the last,
                // matching the per-row sums in onMeasure.
                if (i > 0) {
                    targetH += titlePadding;
                }
                int textLine = lines.size();
                for (int j = 0; j < textLine; j++) {
                    String line = lines.get(j);
                    // drawText takes a baseline, so subtracting the negative ascent moves from the
                    // line's top down to its baseline.
                    canvas.drawText(line, startX, startY - titlePaint.ascent() + targetH, titlePaint);
                    targetH += titlePaint.descent() - titlePaint.ascent();
                    if (j < textLine - 1) {
                        targetH += lineSpacing;
                    }
                }
                startY += targetH;

                if (i < items.size() - 1) {
                    startY += titlePadding;
                }
            } else if (item instanceof MenuPriceItem) {
                MenuPriceItem priceItem = (MenuPriceItem) item;
                String name = priceItem.getName();
                String price = priceItem.getPrice();
                float priceW = contentPaint.measureText(price);
                float nameW = w - startX - pricePadding - priceW - paddingRight;
                List<String> lines = wrapText(name, nameW, contentPaint);
                float targetH = 0;
                if (i > 0) {
                    targetH += contentPadding;
                }
                // The price is drawn once, on the baseline of the name's first line, ending at x =
                // w - startX.
                canvas.drawText(price, w - startX - priceW, startY - contentPaint.ascent() + targetH, contentPaint);
                int textLine = lines.size();
                for (int j = 0; j < textLine; j++) {
                    String line = lines.get(j);
                    canvas.drawText(line, startX, startY - contentPaint.ascent() + targetH, contentPaint);
                    targetH += contentPaint.descent() - contentPaint.ascent();
                    if (j < textLine - 1) {
                        targetH += lineSpacing;
                    }
                }
                startY += targetH;

                if (i < items.size() - 1) {
                    startY += contentPadding;
                }
            }
        }
    }

    /**
     * Height of a wrapped block is n line heights plus n-1 gaps. With 20 px lines, 3 lines and
     * lineSpacing 4, that is 60 + 8 = 68.
     */
    private float getTextBlockHeight(String str, float w, Paint paint) {
        List<String> list = wrapText(str, w, paint);
        int textLine = list.size();
        return (paint.descent() - paint.ascent()) * textLine + (textLine - 1) * lineSpacing;
    }

    /**
     * 将文字转换为文字块，分成多行
     *
     * @param str   原文字
     * @param textW 宽度
     * @param paint 画笔
     * @return 文字列表
     */
    private List<String> wrapText(String str, float textW, Paint paint) {
        // Splits greedily: each pass takes the longest prefix that fits textW, then may cut it
        // shorter at a newline.
        List<String> response = new ArrayList<String>();
        int len = str.length();
        float[] tempW = {0};
        for (int start = 0; start < len; ) {
            // breakText returns how many chars from start fit in textW, at least one so the loop
            // always advances, and adding start turns that count into an end index.
            int end = Math.max(paint.breakText(str, start, len, true, textW, tempW), 1) + start;
            // A newline after the chunk's first character ends the line there and is skipped. When
            // there is none, or it is the first character, the whole fitted chunk becomes the
            // line.
            int i = str.substring(start, end).indexOf('\n');
            if (i <= 0) {
                response.add(str.substring(start, end));
                start = end;
            } else {
                response.add(str.substring(start, start + i));
                start += i + 1;
            }
        }

        // 避免单独一行是pattern：[）]，凑成上一行
        if (response.size() > 1) {
            // Only the last line is checked. The merged line may be one character wider than
            // textW, and a single-line result is left as it is.
            String temp = response.get(response.size() - 1);
            if ("）".equals(temp) || ")".equals(temp)) {
                response.remove(response.size() - 1);
                String lastStr = response.remove(response.size() - 1);
                response.add(lastStr + temp);
            }
        }
        return response;
    }

}
