/*
 * Shows blacklisted contacts in a RecyclerView with sticky headers, one row per BlackNameBean in
 * the list given to the constructor. Each bind fills name and label, loads the photo through the
 * repository, and wires clicks to the ItemActionListener using the index kept in each view's tag.
 * Rows are SwipeItemLayouts with swiping turned off. A shared list of open layouts keeps at most
 * one row open: opening or starting a swipe closes the others first. Header ids come from the
 * first character of each normalized number, so adjacent rows that share it fall under one header.
 */
package com.brivanix.applock.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.applock.R;
import com.brivanix.applock.view.SwipeItemLayout;
import com.litesuits.common.assist.Check;

import app.applock.util.StringUtils;
import io.reactivex.schedulers.Schedulers;
import app.applock.util.BlackNameBean;
import app.applock.util.ContactCallRepository;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class BlackNameAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ContactCallRepository contactRepository;
    private List<BlackNameBean> contacts;
    private ItemActionListener listener;
    /**
     * Swipe layouts reported open by their delegate; closeOpenItems empties it, and onClosed
     * removes single entries.
     */
    private List<SwipeItemLayout> openLayouts = new ArrayList<SwipeItemLayout>();

    public BlackNameAdapter(Context context, ContactCallRepository contactRepository, List<BlackNameBean> contacts,
                            ItemActionListener listener) {
        mContext = context;
        this.contactRepository = contactRepository;
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The header view
        // is inflated with no parent.
        return new RecyclerView.ViewHolder(View.inflate(mContext, R.layout.item_contact_header_layout, null)) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header text is the whole normalized number of the row at this position, not only the
        // character getHeaderId groups by.
        if (!Check.isEmpty(contacts)) {
            ((TextView) viewHolder.itemView.findViewById(R.id.tv_header)).setText(String.valueOf(contacts.get( position).getNormalizedNumber()));
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the char code of the first character, e.g. a number starting with '+' gives
        // 43. An empty list or an empty number yields 0, which puts such rows under one shared
        // header id.
        return !Check.isEmpty(contacts) && !TextUtils.isEmpty(contacts.get(position).getNormalizedNumber()) ? contacts.get( position).getNormalizedNumber().charAt(0) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((MyHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // contacts must be non-null; unlike the header methods, this does not check it.
        return contacts.size();
    }

    public MyHolder createHolder(final ViewGroup parent, final int viewType) {
        return new MyHolder(View.inflate(mContext, R.layout.item_blackname, null));
    }

    public void bindView(final MyHolder holder, final int position) {
        loadPhoto(holder.mIvPhoto, position);
        String name = contacts.get(position).getName();
        // A missing name shows the un_known string instead of leaving the field blank.
        if (StringUtils.isEmpty(name)) {
            holder.mTvName.setText(mContext.getString(R.string.un_known));
        } else {
            holder.mTvName.setText(name);
        }
        holder.mTvPhone.setText(contacts.get(position).getLabel());
        // The listener reads the index back from the tag when the click happens, converting it
        // through its string form, so the tag must hold the bound position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int pos = Integer.valueOf(String.valueOf(v.getTag()));
                listener.onItemClick(v, pos);
            }
        });
        holder.mIvEdit.setTag(position);
        holder.mIvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int pos = Integer.valueOf(String.valueOf(v.getTag()));
                listener.onEditClick(v, pos);
            }
        });
        // Swiping by hand is turned off. The delegate below still tracks any layout that opens, so
        // openLayouts stays accurate.
        holder.mRoot.setSwipeAble(false);
        holder.mRoot.setDelegate(new SwipeItemLayout.Delegate() {
            @Override
            public void onOpened(SwipeItemLayout swipeItemLayout) {
                // Other rows are closed before this one is recorded, so after the callback the
                // list holds only this layout.
                closeOpenItems();
                openLayouts.add(swipeItemLayout);
            }

            @Override
            public void onClosed(SwipeItemLayout swipeItemLayout) {
                openLayouts.remove(swipeItemLayout);
            }

            @Override
            public void onStartSwipe(SwipeItemLayout swipeItemLayout) {
                // Starting a swipe on any row closes every row that is still open.
                closeOpenItems();
            }
        });
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });
    }

    public void closeOpenItems() {
        // Each recorded layout is closed, then the whole list is cleared, so a later bind starts
        // from an empty list.
        for (SwipeItemLayout swipeItemLayout : openLayouts) {
            swipeItemLayout.close();
        }
        openLayouts.clear();
    }

    /**
     * The note field holds the contact photo URI; with no note the position-based icon is set at
     * once. The photo loads on a background scheduler and is applied on the main thread. The load
     * is kept in the view's tag, so a rebind of the view cancels the load of its earlier bind.
     */
    private void loadPhoto(final ImageView imageView, final int position) {
        // The tag holds the Disposable stored by onSubscribe during the previous bind of this
        // view.
        if (imageView.getTag() != null) {
            ((Disposable) imageView.getTag()).dispose();
        }
        if (!StringUtils.isEmpty(contacts.get(position).getNote())) {
            Uri uri = Uri.parse(contacts.get(position).getNote());
            contactRepository.loadContactPhoto(uri).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onNext(Object o) {
                    applyDrawable((Drawable) o);
                }

                @Override
                public void onSubscribe(Disposable handle) {
                    // Storing the handle here is what lets the next loadPhoto call on this view
                    // dispose this load.
                    imageView.setTag(handle);
                }

                public void applyDrawable(Drawable drawable) {
                    if(imageView != null) {
                        if(drawable != null) {
                            imageView.setImageDrawable(drawable);
                        } else {
                            // A load that completes with no drawable gets the same position-based
                            // icon as a failed one.
                            setDefaultPhoto(position, imageView);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if(imageView != null) {
                        setDefaultPhoto(position, imageView);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            setDefaultPhoto(position, imageView);
        }
    }

    private void setDefaultPhoto(final int position, ImageView imageView) {
        // The position modulo 4 chooses one of four icons, e.g. position 6 gives 2 and shows
        // icon_contact_3. Any other remainder falls into the last case.
        switch (position % 4) {
            case 0:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_contact_1));
                break;
            case 1:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_contact_2));
                break;
            case 2:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_contact_3));
                break;
            case 3:
            default:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_contact_4));
                break;
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public MyHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @Bind fields below. BlackNameAdapter$MyHolder$$ViewBinder
            // performs those lookups.
            ButterKnife.bind(this, itemView);
        }

        @Bind(R.id.iv_photo)
        ImageView mIvPhoto;
        @Bind(R.id.tv_name)
        TextView mTvName;
        @Bind(R.id.tv_phone)
        TextView mTvPhone;
        @Bind(R.id.iv_edit)
        ImageView mIvEdit;
        @Bind(R.id.item_contact_swipe_root)
        SwipeItemLayout mRoot;
        @Bind(R.id.item_contact_delete)
        TextView mDelete;
    }

    /**
     * Receives row taps and edit-icon taps, each with the adapter index of the row.
     */
    public interface ItemActionListener {
        void onItemClick(View v, int pos);

        void onEditClick(View v, int pos);
    }
}
