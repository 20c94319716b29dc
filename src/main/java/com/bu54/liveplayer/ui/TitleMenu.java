/*
 * Holds one title menu entry: its text, icon id, isOnRoof flag and action.
 */
package com.bu54.liveplayer.ui;

public class TitleMenu {
    public String MenuText;
    public int iconId;
    public boolean isOnRoof;
    public PlayerActionInterface action;

}
