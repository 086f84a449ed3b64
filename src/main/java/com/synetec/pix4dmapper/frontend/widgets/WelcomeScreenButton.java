/*
 * Welcome-screen tile inflated from a layout and filled from XML attributes: an optional icon, a
 * title and an optional description. setEnabled also fades the tile and passes the flag to the
 * inner layout and its direct children.
 */
package com.synetec.pix4dmapper.frontend.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.synetec.pix4dmapper.R;

public class WelcomeScreenButton extends FrameLayout {
    public WelcomeScreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.screen_welcome_button, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WelcomeScreenButton, 0, 0);

        //get icon drawable
        Drawable icon = a.getDrawable(R.styleable.WelcomeScreenButton_icon);

        //assign icon
        ImageView iconImage = (ImageView) findViewById(R.id.welcome_button_icon);
        // A missing icon attribute sets the image view to GONE, so it takes no space.
        if (icon != null) {
            iconImage.setImageDrawable(icon);
        } else {
            iconImage.setVisibility(GONE);
        }

        final String buttonName = a.getString(R.styleable.WelcomeScreenButton_buttonName);
        TextView buttonTitle = (TextView) findViewById(R.id.welcome_button_name);
        // The title view has no null check and stays shown even when the attribute is absent.
        buttonTitle.setText(buttonName);

        //assign text
        final String subtitle = a.getString(R.styleable.WelcomeScreenButton_descriptionText);
        TextView description = (TextView) findViewById(R.id.welcome_button_description);
        if (subtitle != null) {
            description.setText(subtitle);
        } else {
            description.setVisibility(GONE);
        }

        a.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // A disabled tile is drawn at 30% opacity, as SynchronizeView draws its disabled state.
        setAlpha(enabled ? 1f : 0.3f);
        ViewGroup layout = (ViewGroup) findViewById(R.id.welcome_button_layout);
        layout.setEnabled(enabled);

        // Only direct children of the inner layout are updated; deeper descendants keep their own
        // enabled state.
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setEnabled(enabled);
        }
    }
}
