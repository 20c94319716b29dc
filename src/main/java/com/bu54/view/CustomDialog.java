/*
 * The Builder collects settings, and create() builds the whole view tree in code. The tree is a
 * vertical panel holding an optional title bar with a close mark, either the custom view or a
 * message text, and a row of buttons under a thin line. create() then sizes the window, applies
 * cancelability and hooks analytics events to show and dismiss. Buttons call their listener with
 * the dialog and the button constant, or dismiss the dialog when no listener is given. Nothing is
 * built until create(), so all setters must come before it.
 */
package com.bu54.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's common dialog: a title, a message or a custom content view, and up to two buttons
 * (negative on the left, positive on the right). Built with {@link Builder}; its views are made in code.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * theme is a style resource; create() uses this constructor only when setStyle gave a non-zero
     * value.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Text colour of the positive button while rightGreen is on.
         */
        private static final int GREEN = Color.parseColor("#50D8C0");
        private static final int TEXT = Color.parseColor("#333333");
        /**
         * Colour of the line above the buttons and of the divider between them.
         */
        private static final int LINE = Color.parseColor("#E0E0E0");

        private final Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private boolean cancelable = true;
        /**
         * Default message alignment is left and vertically centred.
         */
        private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        private boolean showXX;
        private boolean rightGreen = true;
        private boolean rightBold;
        private String umengEnterKey;
        private String umengDismissKey;
        /**
         * Zero means the default theme; in that case create() also sets the window to 4/5 of the
         * screen width.
         */
        private int style;
        /**
         * Zero means the panel gets the default white background with 6dp rounded corners.
         */
        private int bgColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Shows this view in place of the message. */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Gravity of the message text. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Shows a close mark at the title's right end. */
        public Builder setShowXX(boolean showXX) {
            this.showXX = showXX;
            return this;
        }

        /** Whether the right (positive) button text is green; it is by default. */
        public Builder setRightGreen(boolean rightGreen) {
            this.rightGreen = rightGreen;
            return this;
        }

        public Builder setRightisBold(boolean rightBold) {
            this.rightBold = rightBold;
            return this;
        }

        /** Analytics event sent when the dialog is shown. */
        public Builder setUmengEnterKey(String key) {
            this.umengEnterKey = key;
            return this;
        }

        /** Analytics event sent when the dialog is dismissed. */
        public Builder setUmengDismissKey(String key) {
            this.umengDismissKey = key;
            return this;
        }

        /** Theme of the dialog window. */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /** Colour resource of the dialog's panel. */
        public Builder setBgColor(int colorRes) {
            this.bgColor = colorRes;
            return this;
        }

        private int dp(float v) {
            // Converts dp to pixels using the screen density, truncating the result; e.g. at
            // density 2, dp(6) is 12 and dp(48) is 96.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                    context.getResources().getDisplayMetrics());
        }

        public CustomDialog create() {
            // Without a style, the platform's default dialog theme is used.
            final CustomDialog dialog = style != 0 ? new CustomDialog(context, style) : new CustomDialog(context);
            // This must come before setContentView below, because a window feature can't be
            // requested once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (bgColor != 0) {
                // bgColor is a colour resource id, resolved here; with it the panel has square
                // corners.
                root.setBackgroundColor(context.getResources().getColor(bgColor));
            } else {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.WHITE);
                bg.setCornerRadius(dp(6));
                root.setBackgroundDrawable(bg);
            }

            // The title bar appears when there is a title or a close mark. With only the close
            // mark, the empty title still gives the bar its padding as height.
            if (!TextUtils.isEmpty(title) || showXX) {
                FrameLayout titleBar = new FrameLayout(context);
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(TEXT);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setGravity(Gravity.CENTER);
                // Equal 40dp side padding keeps the title centred and clear of the close mark at
                // the top right.
                titleView.setPadding(dp(40), dp(14), dp(40), dp(6));
                titleBar.addView(titleView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (showXX) {
                    TextView close = new TextView(context);
                    // A multiplication sign serves as the close mark. Tapping it dismisses the
                    // dialog without calling any button listener.
                    close.setText("\u00D7");
                    close.setTextColor(TEXT);
                    close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    close.setPadding(dp(12), dp(6), dp(12), dp(6));
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    titleBar.addView(close, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.RIGHT | Gravity.TOP));
                }
                root.addView(titleBar, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (contentView != null) {
                // A view can have only one parent, so one still attached elsewhere, such as in an
                // earlier dialog, is detached first; addView would throw otherwise.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                root.addView(contentView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(TEXT);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                messageView.setGravity(gravity);
                messageView.setPadding(dp(20), dp(16), dp(20), dp(20));
                messageView.setMinHeight(dp(60));
                root.addView(messageView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The button row exists only when at least one button text is non-null. A null text
            // leaves that button out, while an empty text still creates it.
            if (positiveButtonText != null || negativeButtonText != null) {
                View line = new View(context);
                line.setBackgroundColor(LINE);
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                if (negativeButtonText != null) {
                    // Width 0 with weight 1 splits the row equally: one button fills it and two
                    // get half each, each 48dp high.
                    buttons.addView(makeButton(dialog, negativeButtonText, negativeButtonClickListener,
                            DialogInterface.BUTTON_NEGATIVE, TEXT, false),
                            new LinearLayout.LayoutParams(0, dp(48), 1));
                }
                // The 1px divider goes between the buttons only when both exist.
                if (negativeButtonText != null && positiveButtonText != null) {
                    View divider = new View(context);
                    divider.setBackgroundColor(LINE);
                    buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (positiveButtonText != null) {
                    buttons.addView(makeButton(dialog, positiveButtonText, positiveButtonClickListener,
                            DialogInterface.BUTTON_POSITIVE, rightGreen ? GREEN : TEXT, rightBold),
                            new LinearLayout.LayoutParams(0, dp(48), 1));
                }
                root.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // The window's own background is made transparent so only the panel, with its
                // rounded corners, shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (style == 0) {
                    // For example, a 1080px-wide screen gives an 864px-wide dialog; with a custom
                    // style the width is left to that theme.
                    window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            // When false, the back key and touches outside no longer close the dialog; the buttons
            // and the close mark still do.
            dialog.setCancelable(cancelable);
            if (umengEnterKey != null) {
                // The key is fixed at create() time, so later Builder calls don't change a dialog
                // already built.
                final String key = umengEnterKey;
                // A Dialog holds one show listener, so a later setOnShowListener on the returned
                // dialog replaces this event.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        MobclickAgent.onEvent(context, key);
                    }
                });
            }
            if (umengDismissKey != null) {
                final String key = umengDismissKey;
                // Likewise, a later setOnDismissListener replaces this one. Dismissal through the
                // close mark, a button without a listener or a cancel all fire it.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        MobclickAgent.onEvent(context, key);
                    }
                });
            }
            return dialog;
        }

        /** A button with no listener dismisses the dialog; one with a listener leaves that to it. */
        private TextView makeButton(final CustomDialog dialog, String text,
                final DialogInterface.OnClickListener listener, final int which, int color, boolean bold) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (bold) {
                button.setTypeface(Typeface.DEFAULT_BOLD);
            }
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE, so one
                        // listener can tell the two buttons apart.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
