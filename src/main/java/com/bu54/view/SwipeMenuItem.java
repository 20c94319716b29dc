/*
 * Holds the display settings of one swipe-menu item: id, title text, size and color, icon,
 * background and width. Resource-id setters resolve through the Context given at construction at
 * the moment they are called. Unset ints stay 0, and unset drawables and title stay null.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private Context context;
    private int id;

    private String title;
    private int titleSize;
    private int titleColor;

    private Drawable icon;
    private Drawable background;
    private int width;


    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Drawable getBackground() {
        return background;
    }


    public Drawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }


    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }


    public int getTitleSize() {
        return titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }


    public void setBackground(int resId) {
        // An unknown id throws Resources.NotFoundException; the drawable is loaded once and
        // stored.
        this.background = context.getResources().getDrawable(resId);

    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        // Goes through setTitle(String), so both setters fill the same field.
        setTitle(context.getString(resId));
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }


}
