/*
 * Lists call log entries, each with a contact photo, a name line, a number line, a call type icon
 * and a call time. bindBlacklistViewHolder fills each row in order: first the photo request, then
 * the name and number with fallbacks, then the icon and text colours for the call type, then the
 * time text. The photo is fetched through the ContactCallRepository on an Rx background scheduler
 * and delivered on the main thread. A row click reads its position from the row's tag and passes
 * it to the OnEditClickListener given to the constructor.
 */
package app.applock.util;

import com.bumptech.glide.Glide;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.applock.view.SwipeItemLayout;
import com.brivanix.applock.R;

import java.text.ParseException;
import java.util.List;

public class BlacklistAdapter extends RecyclerView.Adapter {
	private OnEditClickListener editListener;
	private Context mContext;
	private List<CallLogEntity> contacts;

	private ContactCallRepository photoLoader;

	/**
	 * editListener is called without a null check on each row click, so it must be non-null
	 * whenever rows can be clicked.
	 */
	public BlacklistAdapter(Context context, List<CallLogEntity> contacts, ContactCallRepository photoLoader
			, OnEditClickListener editListener) {
		this.mContext = context;
		this.contacts = contacts;
		this.photoLoader = photoLoader;
		this.editListener = editListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createBlacklistViewHolder(parent, viewType);
	}

	public BlacklistViewHolder createBlacklistViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the layout parameters of the XML root are not applied to the
		// row.
		View view = View.inflate(mContext, R.layout.item_blackname, null);
		return new BlacklistViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindBlacklistViewHolder((BlacklistViewHolder) viewHolder, position);
	}

	public void bindBlacklistViewHolder(BlacklistViewHolder holder, int position) {
		// Swiping is turned off for every row this adapter binds.
		holder.swipeLayout.setSwipeAble(false);
		loadContactPhoto(holder.mIvPhoto, position);
		String contactName = contacts.get(position).getName();
		// Name fallback: with an empty name, the name line shows the number, or the literal
		// UnKnown number when the number is empty or "-1", and the number line shows the un_known
		// string. Otherwise the name and the number go on their own lines.
		if(StringUtils.isEmpty(contactName)) {
            if(StringUtils.isEmpty(contacts.get(position).getNumber()) ||
					contacts.get(position).getNumber().equals("-1")) {
                holder.mTvName.setText("UnKnown number");
            } else {
                holder.mTvName.setText(contacts.get(position).getNumber());
            }
            holder.mTvPhone.setText(mContext.getString(R.string.un_known));
        } else {
            holder.mTvName.setText(contactName);
            holder.mTvPhone.setText(contacts.get(position).getNumber());
        }
		setCallTypeIcon(holder, holder.mIvEdit, position);
		holder.mTvTime.setVisibility(View.VISIBLE);
		// call log time
		setCallTime(holder.mTvTime, position);
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag set just above holds the position as an Integer; it is read back as text
				// and parsed, giving the position from the row's last bind.
				int position = Integer.valueOf(String.valueOf(view.getTag()));
				editListener.onEditClick(view, position);
			}
		});
	}

	private void setCallTime(TextView textView, int position) {
		// Both values pass through DateUtil.dateToInt, so the differences below are in that
		// method's units. dayOfYear is the count DateUtil.daysBetween gives from the previous
		// year's last day to now. For dayOfYear 40, a difference of 40 or more shows year, month
		// and day, 0 shows hour and minute, and 1 shows yesterday. A difference from 2 to 39, or
		// any negative difference, shows month and day.
		long callLongTime = DateUtil.dateToInt(contacts.get(position).getDate());
		long longTime = DateUtil.dateToInt(System.currentTimeMillis());
		String currentYear = DateUtil.getTodayString().substring(0, 4);
		int dayOfYear = 0;
		try {
			dayOfYear = DateUtil.daysBetween(
					DateUtil.lastDayOfYear(Integer.valueOf(currentYear) - 1)
					, DateUtil.now());
		} catch (ParseException e) {
			// If parsing fails, dayOfYear stays 0, and every non-negative difference then shows
			// the full date.
			e.printStackTrace();
		}
		// Order matters: this test comes first. With dayOfYear 1 the yesterday branch is never
		// reached, and with dayOfYear 0 neither the same-day nor the yesterday branch is reached.
		if (longTime - callLongTime >= dayOfYear) {
			textView.setText(DateUtil.formatYearMonthDay(contacts.get(position).getDate()));
		} else if (longTime - callLongTime == 0) {
			textView.setText(DateUtil.formatHourMinute(contacts.get(position).getDate()));
		} else if (longTime - callLongTime == 1) {
			textView.setText(mContext.getString(R.string.yesterday));
		} else {
			textView.setText(DateUtil.formatMonthDay(contacts.get(position).getDate()));
		}
	}

	/**
	 * Every branch sets all three text colours, so a recycled row that showed a missed call in red
	 * returns to normal colours. Types other than incoming, outgoing and missed use the incoming
	 * icon.
	 */
	private void setCallTypeIcon(BlacklistViewHolder holder, ImageView imageView, int position) {
		int callType = contacts.get(position).getType();
		switch (callType) {
			case CallLog.Calls.INCOMING_TYPE:
				Glide.with(mContext).load(R.mipmap.icon_calllog_incoming).into(imageView);
				setNormalCallColors(holder);
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				Glide.with(mContext).load(R.mipmap.icon_calllog_outcoming).into(imageView);
				setNormalCallColors(holder);
				break;
			case CallLog.Calls.MISSED_TYPE:
				Glide.with(mContext).load(R.mipmap.icon_calllog_income_no).into(imageView);
				setMissedCallColors(holder);
				break;
			default:
				Glide.with(mContext).load(R.mipmap.icon_calllog_incoming).into(imageView);
				setNormalCallColors(holder);
				break;
		}
	}

	private void setMissedCallColors(BlacklistViewHolder holder) {
		holder.mTvName.setTextColor(Color.parseColor("#ff3334"));
		holder.mTvPhone.setTextColor(Color.parseColor("#ff8484"));
		holder.mTvTime.setTextColor(Color.parseColor("#ff3334"));
	}

	private void setNormalCallColors(BlacklistViewHolder holder) {
		holder.mTvName.setTextColor(Color.parseColor("#333333"));
		holder.mTvPhone.setTextColor(Color.parseColor("#666666"));
		holder.mTvTime.setTextColor(Color.parseColor("#999999"));
	}

	private void loadContactPhoto(final ImageView photoView, int position) {
		final CallLogEntity callLog = contacts.get(position);
		// Rows without an avatar URI get the default photo at once. Otherwise the default photo
		// shows until the photo, loaded on the background scheduler, is set on the main thread.
		// The row is tagged with its entry's URI, so a load that ends after the row was rebound
		// to another entry leaves it alone.
		photoView.setTag(callLog.getAvatarUri());
		if (callLog.getAvatarUri() != null) {
			photoView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_photo_default));
			photoLoader.loadContactPhoto(callLog.getAvatarUri())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer() {
						@Override
						public void onNext(Object o) {
							// Each emitted item is cast to Drawable before it is applied.
							setPhoto((Drawable) o);
						}

						@Override
						public void onError(Throwable e) {
							// The same URI check as in setPhoto keeps a failed load from resetting
							// a row that was already rebound to another entry.
							if (photoView != null && callLog.getAvatarUri().equals(photoView.getTag())) {
								photoView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_photo_default));
							}
						}

						@Override
						public void onComplete() {
						}

						@Override
						public void onSubscribe(Disposable disposable) {
						}

						public void setPhoto(Drawable drawable) {
							if (photoView != null && callLog.getAvatarUri().equals(photoView.getTag())) {
								// A null drawable from the loader falls back to the default photo.
								if (drawable != null) {
									photoView.setImageDrawable(drawable);
								} else {
									photoView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_photo_default));
								}
							}
						}
					});
		} else {
			photoView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_photo_default));
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return contacts == null ? 0 : contacts.size();
	}

	public class BlacklistViewHolder extends RecyclerView.ViewHolder {
		ImageView mIvPhoto;
		ImageView mIvEdit;
		TextView mTvName;
		TextView mTvTime;
		TextView mTvPhone;
		SwipeItemLayout swipeLayout;

		public BlacklistViewHolder(View itemView) {
			super(itemView);
			mIvPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
			mIvEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
			mTvName = (TextView) itemView.findViewById(R.id.tv_name);
			mTvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
			mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
			swipeLayout = (SwipeItemLayout) itemView.findViewById(R.id.item_contact_swipe_root);
		}
	}

	/**
	 * Receives the clicked row view and its adapter position as stored in the row tag.
	 */
	public interface OnEditClickListener {
		void onEditClick(View view, int position);
	}
}
