/*
 * Shows a help dialog with an image, a fixed message and cancel/ok buttons, styled from
 * ThemeManager colors and selectors. The window background is made transparent, so the dialog's
 * look comes from its own views. The button row gets rounded bottom corners in the dialog
 * background color. Either button only closes the dialog.
 */
package app.equalizer.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import music.amplifier.volume.booster.equalizer.R;

import app.theme.ThemeManager;
import app.ui.BaseDialogFragment;

import app.util.DensityUtil;
import app.util.ViewUtils;

public class HelpDialog extends BaseDialogFragment implements View.OnClickListener {

    public static HelpDialog newInstance() {
        return new HelpDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_help, container, false);
        ThemeManager.getInstance().applyTheme(view);

        View cancel = view.findViewById(R.id.dialog_button_cancel);
        cancel.setOnClickListener(this);
        View ok = view.findViewById(R.id.dialog_button_ok);
        ok.setOnClickListener(this);

        int alertBackground = ThemeManager.getInstance().getDialogBackgroundColor(activity);
        ImageView imageView = view.findViewById(R.id.dialog_album);
        TextView textView = view.findViewById(R.id.dialog_message);
        textView.setBackgroundColor(alertBackground);
        imageView.setImageResource(R.drawable.dialog_help_album);
        textView.setText(R.string.zenlelor_failed_tip);

        View buttonLayout = view.findViewById(R.id.button_layout);
        // Rounds only the bottom corners, with an 8dp radius, using the helper below.
        buttonLayout.setBackground(createRoundedBackground(DensityUtil.dipToPx(activity, 8.0f),alertBackground));

        // The buttons use a 10dp radius; cancel gets the plain selector and ok the themed one.
        int r = DensityUtil.dipToPx(activity, 10.0f);
        ViewUtils.setBackground(cancel, ThemeManager.getInstance().createRoundedSelector(r));
        ViewUtils.setBackground(ok, ThemeManager.getInstance().createThemedRoundedSelector(r));

        return view;
    }

    private android.graphics.drawable.Drawable createRoundedBackground(int radius, int backgroundColor) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        // GradientDrawable reads the eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left, so the top stays square and only the bottom corners round.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        drawable.setColor(backgroundColor);
        return drawable;
    }

    @Override
    public void onClick(View v) {
        // Any clicked button dismisses the dialog; nothing else is done with the id.
        dismiss();
        if (v.getId() != R.id.dialog_button_cancel) {
            v.getId();
        }
    }

    @Override
    protected android.graphics.drawable.Drawable getBackgroundDrawable() {
        // A transparent window background lets the rounded view backgrounds show their corners.
        return new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT);
    }
}
