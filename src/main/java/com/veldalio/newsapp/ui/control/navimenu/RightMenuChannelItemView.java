/*
 * Pairs a channel name label with its check box and keeps their checked and enabled states in
 * step.
 */
package com.veldalio.newsapp.ui.control.navimenu;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 频道编辑右侧列表项的封装定义
 */
public class RightMenuChannelItemView {
    public TextView text;
    public CheckBox seleted;
    public boolean enabled;

    private void setChecked(boolean checked) {
        this.text.setSelected(checked);
        this.seleted.setChecked(checked);
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;

        this.seleted.setEnabled(this.enabled);
        this.text.setEnabled(this.enabled);
    }

    /**
     * A disabled item is always shown checked, whatever is passed; only enabled items take the
     * given checked state.
     */
    public void setStatus(boolean enabled, boolean checked) {
        if (enabled) {
            this.setChecked(checked);
        } else {
            this.setChecked(true);
        }
        this.setEnabled(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
