/*
 * Builder stores the option titles, cancel text and outside-touch flag in a Bundle and keeps the
 * listener separately. show() attaches both to a new fragment and shows it under the tag
 * "actionSheet". onCreateDialog then reads the Bundle and builds a vertical stack of white text
 * rows on a grey background, in a dialog window pinned to the bottom at full width. The isCancel
 * flag links the click handlers to onDismiss: an option click clears it before dismissing, so the
 * listener learns how the sheet closed.
 */
package com.caltania.www.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltania.www.R;

/**
 * 底部选项框：a sheet at the bottom of the screen with one row per option and a cancel row below
 * them. Tapping an option reports its index; every way of closing reports onDismiss, with
 * isCancel false only after an option was tapped.
 */
public class ActionSheet extends DialogFragment {

    /**
     * Bundle keys that Builder writes and onCreateDialog reads back.
     */
    private static final String ARG_TITLES = "titles";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_OUTSIDE = "outside";

    private ActionSheetListener listener;
    /**
     * Starts true and only an option click clears it. The cancel row, the back key and an outside
     * touch all leave it true when onDismiss reads it.
     */
    private boolean isCancel = true;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = getActivity();
        // Pixels per dp, used for the 50 dp row height and the 8 dp gap; for example, at density 3
        // a row is 150 px.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // This grey shows through the 1 px bottom margins and the gap above cancel, so it acts as
        // the dividers between the white rows.
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        String[] titles = args.getStringArray(ARG_TITLES);
        // With no titles set, the sheet holds only the cancel row.
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                // The anonymous listener needs an effectively final copy of i to report the right
                // position.
                final int index = i;
                TextView option = row(context, titles[i], R.color.text_blue);
                root.addView(option, rowParams(dp));
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Must happen before dismiss(), because dismissing leads to onDismiss,
                        // which reads the flag.
                        isCancel = false;
                        if (listener != null) {
                            listener.onOtherButtonClick(ActionSheet.this, index);
                        }
                        // The listener hears the index first; the close and its onDismiss callback
                        // follow.
                        dismiss();
                    }
                });
            }
        }
        LinearLayout.LayoutParams cancelParams = rowParams(dp);
        // The extra top margin sets the cancel row apart from the options.
        cancelParams.topMargin = (int) (8 * dp);
        // Uses "取消" unless setCancelButtonTitle replaced it, because the Builder constructor
        // stores that default.
        TextView cancel = row(context, args.getString(ARG_CANCEL), R.color.black);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves isCancel true, so onDismiss reports a cancel.
                dismiss();
            }
        });
        root.addView(cancel, cancelParams);

        Dialog dialog = new Dialog(context, R.style.ActionSheetDialog);
        dialog.setContentView(root);
        // Defaults to true when the Builder never stored the flag.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_OUTSIDE, true));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The rows set the height, and the bottom gravity above keeps the sheet at the screen's
        // lower edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * color is a colour resource id and is resolved here, not a raw colour value.
     */
    private static TextView row(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(17);
        view.setTextColor(context.getResources().getColor(color));
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private static LinearLayout.LayoutParams rowParams(float dp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * dp));
        // A fixed 1 px, not scaled by density.
        params.bottomMargin = 1;
        return params;
    }

    /**
     * Runs after every close, whatever caused it. The fragment's own handling runs first, then the
     * listener is told.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private ActionSheetListener listener;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            args.putString(ARG_CANCEL, "取消");
        }

        public Builder setCancelButtonTitle(String title) {
            args.putString(ARG_CANCEL, title);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            args.putStringArray(ARG_TITLES, titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            args.putBoolean(ARG_OUTSIDE, cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            // The listener goes on the field rather than into the Bundle, because a listener
            // cannot be stored in a Bundle.
            sheet.listener = listener;
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
