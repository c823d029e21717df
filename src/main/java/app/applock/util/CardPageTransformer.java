/*
 * Grows and lifts the focused card while a ViewPager scrolls. attach registers this object as a
 * page-change listener and keeps the CardViewProvider. onPageScrolled splits each scroll offset
 * between the current and the next card, scaling each up to 1 + scaleAmount and raising its
 * elevation up to the provider's maximum. mLastOffset carries the previous offset between calls to
 * tell the scroll direction. transformPage and the other listener methods are empty, so the whole
 * effect comes from scroll callbacks.
 */
package app.applock.util;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

public class CardPageTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private String TAG = "QDX";
    private CardViewProvider cardProvider;
    /**
     * 0.1 means a card in full focus is drawn at 110% of its size.
     */
    private float scaleAmount = 0.1f;
    private float mLastOffset;

    public void attach(ViewPager viewPager, CardViewProvider cardViewProvider) {
        viewPager.addOnPageChangeListener(this);
        cardProvider = cardViewProvider;
    }

    public void setScaleAmount(float scaleAmount) {
        this.scaleAmount = scaleAmount;
    }

    @Override
    public void transformPage(View page, float position) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int realCurrentPosition;
        int nextPosition;
        float realOffset;
        // Direction comes from comparing with the previous callback's offset; a smaller offset now
        // means a backward swipe.
        boolean goingLeft = mLastOffset > positionOffset;

        // If we're going backwards, onPageScrolled receives the last position
        // instead of the current one
        if (goingLeft) {
            // Example: going left with position 1 and offset 0.8 makes page 2 current with
            // realOffset 0.2.
            realCurrentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            // Example: going right from page 2 with offset 0.3, page 2 scales to 1 + 0.1 × 0.7 =
            // 1.07 and page 3 to 1.03.
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }
        // Avoid crash on overscroll
        if (nextPosition > cardProvider.getCount() - 1
                || realCurrentPosition > cardProvider.getCount() - 1) {
            return;
        }

        // getCardView returns null for pages the adapter has not built yet, hence the null checks.
        CardView currentCard = cardProvider.getCardView(realCurrentPosition);

        if (currentCard != null) {
            currentCard.setScaleX((1 + scaleAmount * (1 - realOffset)));
            currentCard.setScaleY((1 + scaleAmount * (1 - realOffset)));
            // Elevation follows the same split: with a maximum of 9 and realOffset 0.3, the
            // current card gets 6.3 and the next card 2.7.
            currentCard.setCardElevation((cardProvider.getMaxCardElevation()
                    * (1 - realOffset)));
            System.out.println("currentCard.setCardElevation---------" + (cardProvider.getMaxCardElevation()
                    * (1 - realOffset)));
        }

        CardView nextCard = cardProvider.getCardView(nextPosition);

        if (nextCard != null) {
            nextCard.setScaleX((1 + scaleAmount * (realOffset)));
            nextCard.setScaleY((1 + scaleAmount * (realOffset)));
            nextCard.setCardElevation((cardProvider.getMaxCardElevation()
                    * (realOffset)));
            System.out.println("nextCard.setCardElevation---------" + (cardProvider.getMaxCardElevation()
                    * (realOffset)));
        }

        // Reset clip form neighbour
        if (realOffset == 1) {
            CardView cardView = null;
            // A card two places from nextPosition is reset to scale 1 and zero elevation; both
            // branches apply only while goingLeft.
            if (goingLeft && nextPosition + 2 < cardProvider.getCount()) {
                cardView = cardProvider.getCardView(nextPosition + 2);
            } else if (goingLeft && nextPosition - 2 > 0) {
                cardView = cardProvider.getCardView(nextPosition - 2);
            }
            if (cardView != null) {
                cardView.setCardElevation(0);
                System.out.println("cardView--------0");
                cardView.setScaleX(1f);
                cardView.setScaleY(1f);
            }
        }

        // Saved after use so the next callback can compare offsets.
        mLastOffset = positionOffset;
    }
}
