/*
 * Holds the views of one inflated item and the item model it shows; DynamicUIManager stores it as
 * that view's tag.
 */
package com.bu54.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.net.vo.AppFuncResponseItemVo;

class TemplateHolder {
    final DynamicUIManager manager;
    View background;
    ImageView icon;
    TextView title;
    TextView desc;
    TextView flag;
    AppFuncResponseItemVo data;

    TemplateHolder(DynamicUIManager manager) {
        this.manager = manager;
    }
}
