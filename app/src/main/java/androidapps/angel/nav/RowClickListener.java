/*
 * Turns a tap on a row container into a RowListener call carrying the NavAction fixed at
 * construction. The container argument is not stored.
 */
package androidapps.angel.nav;

import android.view.View;
import android.view.ViewGroup;

final class RowClickListener implements View.OnClickListener {
    final NavRow.RowListener listener;
    final NavAction requestType;

    @Override
    public final void onClick(View v) {
       listener.onRowSelected(requestType);
    }

    RowClickListener(NavRow.RowListener listener, ViewGroup viewGroup, NavAction requestType) {
        this.listener = listener;
        this.requestType = requestType;
    }
}
