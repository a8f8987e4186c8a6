/*
 * Fills the drawer's About group by finding four row containers by id, binding three of them
 * through NavRow and hiding the second. populate must run before any row tap, because it stores
 * the delegate that onRowSelected forwards each tap to. The share and ratings rows pass this
 * object as their RowListener, while the version row ends up with no listener, so tapping it does
 * nothing.
 */
package androidapps.angel.nav;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidapps.angel.petmedicationreminder.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AboutSection implements NavRow.RowListener {
    private Function1<? super NavAction, Unit> delegate;

    /**
     * Each call rebinds the rows and replaces the stored delegate. A null argument throws before
     * anything is bound.
     */
    public final void populate(Context context, ViewGroup viewGroup, Function1<? super NavAction, Unit> delegate) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewGroup, "vg");
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.delegate = delegate;
        ViewGroup versionRow = findGroup(viewGroup, R.id.drawer_group_about_row_1);
        String versionTitle = context.getString(R.string.action_version);
        Intrinsics.checkNotNullExpressionValue(versionTitle, "context.getString(R.string.action_version)");
        // The trailing 32 selects the default-arguments constructor, where bit 0x20 clears the
        // listener, so the version row shows the fixed summary "1.0" with no click handler.
        new NavRow(versionRow, R.drawable.ic_nav_card_giftcard_black_24dp, versionTitle, "1.0", NavAction.AppVersion, null, 32, null);
        // Row 2, the help row, is hidden and gets no NavRow.
        findGroup(viewGroup, R.id.drawer_group_about_row_2).setVisibility(View.GONE);
        ViewGroup shareRow = findGroup(viewGroup, R.id.drawer_group_about_row_3);
        String shareTitle = context.getString(R.string.action_share);
        Intrinsics.checkNotNullExpressionValue(shareTitle, "context.getString(R.string.action_share)");
        String shareSummary = context.getString(R.string.summary_share);
        new NavRow(shareRow, R.drawable.ic_nav_share_black_24dp, shareTitle, shareSummary, NavAction.Share, this);
        ViewGroup ratingsRow = findGroup(viewGroup, R.id.drawer_group_about_row_4);
        String ratingsTitle = context.getString(R.string.action_ratings);
        Intrinsics.checkNotNullExpressionValue(ratingsTitle, "context.getString(R.string.action_ratings)");
        String ratingsSummary = context.getString(R.string.summary_ratings);
        new NavRow(ratingsRow, R.drawable.ic_nav_star_border_black_24dp, ratingsTitle, ratingsSummary, NavAction.GiveRatings, this);
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a ViewGroup, and the
     * not-null check throws if the id is absent.
     */
    private final ViewGroup findGroup(View containerView, int resId) {
        View found = containerView.findViewById(resId);
        Intrinsics.checkNotNullExpressionValue(found, "containerView.findViewById(resId)");
        return (ViewGroup) found;
    }

    @Override
    public void onRowSelected(NavAction requestType) {
        Intrinsics.checkNotNullParameter(requestType, "requestType");
        // Only populate sets delegate, so a tap that arrives before populate hits the
        // uninitialized-property exception below.
        Function1<? super NavAction, Unit> delegate = this.delegate;
        if (delegate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
            throw null;
        }
        delegate.invoke(requestType);
    }
}
