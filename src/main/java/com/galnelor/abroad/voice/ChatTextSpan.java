/*
 * A ClickableSpan that draws its text in the paint's link colour with an underline when
 * isUnderLine is set, otherwise in black without one. onClick does nothing, so any click behaviour
 * comes from overriding it.
 */
package com.galnelor.abroad.voice;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 对TextView上的文字进行颜色设置
 * 修改相应的画笔
 */
public class ChatTextSpan extends ClickableSpan {
    private boolean isUnderLine;

    public ChatTextSpan(boolean isUnderLine) {
        this.isUnderLine = isUnderLine;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The flag controls both the colour and the underline, so they always change together.
        if (isUnderLine) {
            ds.setColor(ds.linkColor);
        } else {
            ds.setColor(Color.BLACK);
        }

        ds.setUnderlineText(isUnderLine); // 是否显示下划线
    }

    /**
     * 每个对象自己实现设置相应响应
     * @param widget
     */
    @Override
    public void onClick(View widget) {
    }
}
