// Stand-in for the player SDK's view helper (com.baijiahulian.player.utils.ViewBinder): small working replacement.
// id() selects a child of the root view; the other calls act on the selected view.
package com.baijiahulian.player.utils;

import android.view.View;
import android.widget.TextView;

public class ViewBinder {
    private final View rootView;
    private View view;

    private ViewBinder(View rootView) {
        this.rootView = rootView;
        this.view = rootView;
    }

    public static ViewBinder with(View rootView) {
        return new ViewBinder(rootView);
    }

    public ViewBinder id(int id) {
        view = rootView.findViewById(id);
        return this;
    }

    public ViewBinder clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public ViewBinder show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ViewBinder hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public ViewBinder text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public View getView() {
        return view;
    }

    public View getRootView() {
        return rootView;
    }
}
