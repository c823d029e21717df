package app.applock.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a cursor. With FLAG_REGISTER_CONTENT_OBSERVER a change of
 * the cursor's content calls onContentChanged, as CursorAdapter does; a loader host hands new
 * cursors in through swapCursor instead.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 2;

    private Cursor mCursor;
    private ContentObserver mObserver;

    public CursorRecyclerAdapter(Context context, Cursor cursor, int flags) {
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) != 0) {
            mObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    onContentChanged();
                }
            };
        }
        swapCursor(cursor);
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    protected void onContentChanged() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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
        if (old != null && mObserver != null) {
            old.unregisterContentObserver(mObserver);
        }
        mCursor = newCursor;
        if (newCursor != null && mObserver != null) {
            newCursor.registerContentObserver(mObserver);
        }
        notifyDataSetChanged();
        return old;
    }
}
