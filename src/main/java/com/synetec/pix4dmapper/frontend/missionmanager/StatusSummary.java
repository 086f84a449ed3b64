/*
 * A layout that shows a status text and icon and forwards connection-state changes to its
 * indicator child.
 */
package com.synetec.pix4dmapper.frontend.missionmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.log.Logger2;

import com.synetec.datastructs.ConnectionState;
import com.synetec.pix4dmapper.R;

public class StatusSummary extends LinearLayout {

    public StatusSummary(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void onConnectionStateChanged(final ConnectionState state) {
        Logger2.getInstance().write("StatusSummary", Logger2.LogLevel.DEBUG, "onConnectionStateUpdate " + state);

        // Children are looked up on every call, so the layout must contain a
        // ConnectionStateImageView with this id; any other view type here throws
        // ClassCastException.
        final ConnectionStateImageView connectionStateImageView = (ConnectionStateImageView) findViewById(R.id.rcConnectionStatusIndicator);
        connectionStateImageView.updateConnectionState(state);
    }

    public void setStatus(final String status, final int imageResource) {
        // Both views are looked up by id on each call, and imageResource must be a drawable
        // resource id.
        TextView statusTextView = (TextView) findViewById(R.id.statusTextView);
        statusTextView.setText(status);

        ImageView statusImageView = (ImageView) findViewById(R.id.statusImage);
        statusImageView.setImageResource(imageResource);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
