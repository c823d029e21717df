/*
 * Gives a page transformer each page's CardView by index, the full card elevation and the page
 * count.
 */
package app.applock.util;

import android.support.v7.widget.CardView;

public interface CardViewProvider {
    CardView getCardView(int position);
    int getMaxCardElevation();
    int getCount();
}
