package com.brilatec.brainscape.activities;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilatec.brainscape.model.AgendaTrack;
import com.brilatec.moneytalks.R;

/**
 * Opens a new track filter popup on each tap, with one row per track.
 */
final class AgendaUsingTabStrip$3 implements View.OnClickListener {
    final AgendaUsingTabStrip strip;

    AgendaUsingTabStrip$3(AgendaUsingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void onClick(View v) {
        // With no tracks loaded, the tap does nothing.
        if (this.strip.tracks != null && this.strip.tracks.size() > 0) {
            View agendaLayout = this.strip.inflater.inflate(R.layout.agenda_track_item_layout, null, false);
            LinearLayout layout = (LinearLayout) agendaLayout.findViewById(R.id.ends1);
            // Stays visible while the popup is open; AgendaUsingTabStrip$6 hides it on dismiss.
            this.strip.bookmarkView.setVisibility(0);
            for (int i = 0; i < this.strip.tracks.size(); i++) {
                AgendaTrack track = (AgendaTrack) this.strip.tracks.get(i);
                View trackView = this.strip.inflater.inflate(R.layout.agenda_preview_component, null, false);
                TextView title = (TextView) trackView.findViewById(R.id.agenda_title1);
                TextView icon = (TextView) trackView.findViewById(R.id.icon_ends1);
                // Selected tracks are orange and the rest use fb_color; AgendaUsingTabStrip$4
                // keeps these colors in step when toggled.
                if (this.strip.selectedTrackIds.contains(track.getId())) {
                    icon.setTextColor(this.strip.resources.getColor(R.color.loader_orange));
                } else {
                    icon.setTextColor(this.strip.resources.getColor(R.color.fb_color));
                }
                trackView.setOnClickListener(new AgendaUsingTabStrip$4(this.strip, track, icon));
                icon.setTypeface(this.strip.iconTypeface);
                // Color.parseColor throws on a string it cannot parse, so each track color has to
                // look like "#RRGGBB".
                trackView.findViewById(R.id.post_layout).setBackgroundColor(Color.parseColor(track.getColor()));
                title.getViewTreeObserver().addOnGlobalLayoutListener(new AgendaUsingTabStrip$5(this.strip, title));
                title.setText(track.getLabel());
                layout.addView(trackView);
            }
            this.strip.popupWindow = new PopupWindow(this.strip);
            this.strip.popupWindow.setContentView(agendaLayout);
            // -2 is WRAP_CONTENT, so the popup sizes to its rows.
            this.strip.popupWindow.setWidth(-2);
            this.strip.popupWindow.setHeight(-2);
            // Focusable so the popup takes key events and a touch outside closes it.
            this.strip.popupWindow.setFocusable(true);
            TypedValue tv = new TypedValue();
            // Stays 0 if the theme has no action bar size, and the popup then sits just below the
            // status bar.
            int h = 0;
            if (this.strip.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                h = TypedValue.complexToDimensionPixelSize(tv.data, this.strip.resources.getDisplayMetrics());
            }
            // Show below the action bar and the status bar, in the top right corner
            this.strip.popupWindow.showAtLocation(agendaLayout, 53, 0, h + AgendaUsingTabStrip.getAndroidDimension(this.strip.resources, "status_bar_height"));
            this.strip.popupWindow.setOnDismissListener(new AgendaUsingTabStrip$6(this.strip));
        }
    }
}
