/*
 * Takes over the paste action only and leaves every other menu action to EditText.
 */
package com.bu54.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input box. A paste inserts the clipboard's text as plain text at the cursor,
 * replacing any selection, so no formatting from elsewhere reaches a message.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            // With no clip or an empty clip, nothing is inserted and false reports the paste as
            // not handled.
            if (clip == null || clip.getItemCount() == 0) {
                return false;
            }
            // coerceToText turns the first item, even a non-text one such as a URI, into text.
            CharSequence text = clip.getItemAt(0).coerceToText(getContext());
            // Selection ends can come in either order and can be negative, so they are ordered and
            // floored at 0. Equal ends mean an insert at the cursor.
            int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
            int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
            getEditableText().replace(start, end, text.toString());
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
