/*
 * Implemented by components that can be asked to reload through onRefresh.
 */
package app.applock.util;

public interface Refreshable
{
   void onRefresh();
}
