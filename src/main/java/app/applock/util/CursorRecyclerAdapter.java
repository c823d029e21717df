/*
 * Binds rows by moving the cursor to each adapter position and passing it to the subclass's
 * bindViewHolder; the item count follows the current cursor and drops to zero when there is none
 * or it is closed.
 */
package app.applock.util;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a cursor; a loader host hands new cursors in through
 * swapCursor.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Cursor mCursor;

    /**
     * context and flags are not kept; the initial cursor, which may be null, goes through
     * swapCursor like later ones.
     */
    public CursorRecyclerAdapter(Context context, Cursor cursor, int flags) {
        swapCursor(cursor);
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    /** A hook for subclasses; nothing calls it, as new content comes in through swapCursor. */
    protected void onContentChanged() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position the cursor cannot reach leaves the holder unbound, so it keeps showing
        // whatever it held before.
        if (mCursor != null && mCursor.moveToPosition(position)) {
            bindViewHolder(holder, mCursor);
        }
    }

    @Override
    public int getItemCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    /** Puts newCursor in place of the current one and returns the old one, which is not closed. */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = mCursor;
        mCursor = newCursor;
        notifyDataSetChanged();
        return old;
    }
}
