/*
 * A settings row that inflates a layout holding an icon, a title, an optional description and a
 * CheckBox, and fills them from XML attributes read in the constructor. Tapping anywhere on the
 * row flips the CheckBox. The checked state lives only in the CheckBox, so isCheck reflects both
 * clicks and setChecked calls. The key is kept as a plain field and is never displayed. setEnabled
 * greys the title and disables the box together with the row.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

/**
 * 带图标、标题、描述和CheckBox的设置项
 */
public class CheckPrefView extends LinearLayout {
    /** 标题名称 */
    private String title;

    /** 描述性文字 */
    private String description;

    /**
     * Read from the third attribute and only stored; getKey and setKey are its only readers and
     * writers, and nothing in the layout shows it.
     */
    private String key;

    private ImageView icon;

    /** 图标的资源Id */
    private int iconSrcId;

    /** toggle的初始化值是开启还是关闭 */
    private boolean check;

    /** 标题TextView */
    private TextView itemTitleTv;

    /** 描述信息 */
    private TextView itemDescTv;

    /** 判断的CheckBox */
    private CheckBox itemCb;

    public CheckPrefView(Context context) {
        // Passes null attrs, so every attribute takes its fallback: title, description and key
        // become null, the icon id 0, and check true.
        this(context, null);
    }

    public CheckPrefView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 综合属性
        TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.pref_view);

        // These raw indices 0 to 4 depend on the attribute order inside R.styleable.pref_view;
        // reordering that styleable makes each line read a different attribute.
        title = typedArr.getString(0);
        description = typedArr.getString(1);
        key = typedArr.getString(2);
        iconSrcId = typedArr.getResourceId(3, 0);
        // When the attribute is missing the row starts checked.
        check = typedArr.getBoolean(4, true);

        // initView applies the fields read above, so it must run after them; the TypedArray is
        // recycled last, once nothing reads from it.
        initView();

        initListener();

        typedArr.recycle();
    }

    private void initView() {
        // With this as the root, the inflated children become children of this LinearLayout, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_check_pref, this);
        itemTitleTv = (TextView) findViewById(R.id.view_set_item_title_tv);
        itemDescTv = (TextView) findViewById(R.id.view_set_item_description_tv);
        itemCb = (CheckBox) findViewById(R.id.view_set_item_cb);
        icon = (ImageView) findViewById(R.id.common_check_pref);
        itemTitleTv.setText(title);
        icon.setImageResource(iconSrcId);
        // 默认是check的
        itemCb.setChecked(check);
        // 如果description为空则不显示描述信息
        if (TextUtils.isEmpty(description)) {
            itemDescTv.setVisibility(View.GONE);
        } else {
            itemDescTv.setVisibility(View.VISIBLE);
            itemDescTv.setText(description);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the box here also fires any listener registered through
                // setOnCheckedChangeListener.
                itemCb.setChecked(!itemCb.isChecked());
            }
        });
    }

    /**
     * 设置title
     */
    public void setTitle(String title) {
        itemTitleTv.setText(title);
    }

    /**
     * 设置title
     */
    public void setTitle(int title) {
        itemTitleTv.setText(title);
    }

    /**
     * 返回title
     */
    public String getTitle() {
        // The text is trimmed, so a title set with leading or trailing spaces comes back without
        // them.
        return itemTitleTv.getText().toString().trim();
    }

    /**
     * 设置description
     */
    public void setDescription(String description) {
        // The description is shown only when it is not empty, as at inflation.
        itemDescTv.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        itemDescTv.setText(description);
    }

    /**
     * 设置description
     */
    public void setDescription(int description) {
        // Unlike the String overload, this one always shows the description and never checks the
        // text for emptiness.
        itemDescTv.setVisibility(View.VISIBLE);
        itemDescTv.setText(description);
    }

    /**
     * 返回Description
     */
    public String getDescription() {
        return itemDescTv.getText().toString().trim();
    }

    /**
     * 设置图标
     */
    public void setImageIconSrc(int resId) {
        icon.setImageResource(resId);
    }

    /**
     * 设置key值
     * @param key
     */
    public void setKey(String key) {
        // Only the stored field changes; the view is not redrawn and nothing on screen reflects
        // it.
        this.key = key;
    }

    /**
     * 返回key
     * @return
     */
    public String getKey() {
        return key;
    }

    /**
     * 返回是否check
     */
    public boolean isCheck() {
        return itemCb.isChecked();
    }

    /**
     * 设置是否checed
     */
    public void setChecked(boolean checked) {
        itemCb.setChecked(checked);
    }

    /**
     * 设置勾选状态变化的监听
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Replaces any earlier listener, which then fires for row taps as well as for setChecked
        // calls.
        itemCb.setOnCheckedChangeListener(listener);
    }

    /**
     * 设置是否不可用
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The title gets a fixed grey when disabled and black when enabled, which overrides
        // whatever color the layout gave it; the description and icon keep their look.
        itemTitleTv.setEnabled(enabled);
        if (!enabled) {
            itemTitleTv.setTextColor(Color.rgb(123, 123, 123));
        } else {
            itemTitleTv.setTextColor(Color.rgb(0, 0, 0));
        }
        itemCb.setEnabled(enabled);
        // Disabling the row itself stops its click listener from running, so the row can no longer
        // toggle the box.
        super.setEnabled(enabled);
    }
}
