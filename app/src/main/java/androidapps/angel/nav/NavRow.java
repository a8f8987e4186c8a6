/*
 * Binds one drawer row entirely in its constructor. It finds the primary text, secondary text and
 * icon views inside the container, fills or hides each one from the arguments, and optionally
 * routes a tap on the whole container to a RowListener together with the row's NavAction. The
 * container must hold row_text_primary and row_text_secondary as TextViews and row_icon as an
 * AppCompatImageView, or the casts throw. After construction the object only keeps the three view
 * references.
 */
package androidapps.angel.nav;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidapps.angel.petmedicationreminder.R;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NavRow {

    private final TextView primaryLabel;
    private final TextView secondaryLabel;
    private final AppCompatImageView icon;

    /**
     * viewGroup, primaryText and requestType must be non-null, while secondaryText and listener
     * may be null.
     */
    public NavRow(
            ViewGroup viewGroup,
            int icRes,
            String primaryText,
            String secondaryText,
            NavAction requestType,
            RowListener listener) {

        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        Intrinsics.checkNotNullParameter(primaryText, "primaryText");
        Intrinsics.checkNotNullParameter(requestType, "requestType");

        View primaryView = viewGroup.findViewById(R.id.row_text_primary);
        Intrinsics.checkNotNullExpressionValue(primaryView, "viewGroup.findViewById(R.id.row_text_primary)");
        this.primaryLabel = (TextView) primaryView;

        View secondaryView = viewGroup.findViewById(R.id.row_text_secondary);
        Intrinsics.checkNotNullExpressionValue(secondaryView, "viewGroup.findViewById(R.id.row_text_secondary)");
        this.secondaryLabel = (TextView) secondaryView;

        View iconView = viewGroup.findViewById(R.id.row_icon);
        Intrinsics.checkNotNullExpressionValue(iconView, "viewGroup.findViewById(R.id.row_icon)");
        AppCompatImageView iconImage = (AppCompatImageView) iconView;
        this.icon = iconImage;

        // An icRes of 0 means no icon. The icon view is then hidden (View.GONE) instead of
        // being left blank.
        if (icRes != 0) {
            iconImage.setImageResource(icRes);
            iconImage.setVisibility(View.VISIBLE);
        } else {
            iconImage.setVisibility(View.GONE);
        }

        this.primaryLabel.setText(primaryText);
        // Null and "" are treated alike and hide the line. Any non-empty text, even a single
        // space, shows it.
        boolean secondaryEmpty = secondaryText == null || secondaryText.length() == 0;
        if (!secondaryEmpty) {
            this.secondaryLabel.setText(secondaryText);
            this.secondaryLabel.setVisibility(View.VISIBLE);
        } else {
            this.secondaryLabel.setVisibility(View.GONE);
        }

        // With no listener, setOnClickListener is not called, so any handler already on the
        // container stays in place.
        if (listener != null) {
            viewGroup.setOnClickListener(new RowClickListener(listener, viewGroup, requestType));
        }
    }

    // Default-arguments variant: bit 0x20 of mask leaves the listener unset.
    public NavRow(
            ViewGroup viewGroup,
            int icRes,
            String primaryText,
            String secondaryText,
            NavAction requestType,
            RowListener listener,
            int mask,
            DefaultConstructorMarker marker) {
        // For example, mask 32 is 0x20, so the listener becomes null, while mask 0 passes the
        // given listener through. Other bits have no effect.
        this(viewGroup, icRes, primaryText, secondaryText, requestType, (mask & 0x20) != 0 ? null : listener);
    }

    /**
     * Receives row taps. AboutSection implements it and forwards the action to its delegate.
     */
    public interface RowListener {
        void onRowSelected(NavAction navAction);
    }
}
