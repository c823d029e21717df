/*
 * An ItemSelectionSource that also takes an ItemSelectionListener.
 */
package app.applock.util;

public interface ItemSelectionHost extends ItemSelectionSource
{
   void setOnItemSelectionListener(ItemSelectionListener listener);
}
