/*
 * Holds one swipe menu's ordered items and a view type. Items are added, read by position or
 * removed, and getMenuItems returns the backing list itself, so changes to it show in the menu.
 */
package com.bu54.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private Context context;
    private List<SwipeMenuItem> menuItems;
    private int viewType;


    public SwipeMenu(Context context) {
        this.context = context;
        menuItems = new ArrayList<SwipeMenuItem>();
    }


    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }


    public Context getContext() {
        return context;
    }


    public SwipeMenuItem getMenuItem(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        return menuItems.get(index);
    }


    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }


    public int getViewType() {
        return viewType;
    }


    public void removeMenuItem(SwipeMenuItem item) {
        // Removes only the first matching occurrence; absent items are ignored.
        menuItems.remove(item);
    }


    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


}
