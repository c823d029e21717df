/*
 * Holds one call log row: id, name, number, call type, date, duration, number type and label,
 * location, avatar Uri, contact id, a selected flag, a block string, a view type and a count
 * string. Natural ordering is by date with the larger date first, through compareByDate. toString
 * prints every field.
 */
package app.applock.util;

import android.net.Uri;

public class CallLogEntity implements Comparable {
    private String callLogId;
    private String name;
    private String number;
    private int type;
    private long date;
    private long duration;
    private int numberType;
    private String numberLabel;
    private String location;
    private Uri avatarUri;
    private long contactId;
    private boolean selected;
    private String block;
    private int viewType;
    /**
     * Starts as an empty string rather than null, and this class has no setter for it.
     */
    private String callLogCount = "";

    @Override
    public int compareTo(Object another) {
        return compareByDate((CallLogEntity) another);
    }

    @Override
    public String toString() {
        return "CallLogEntity{" +
                "_id='" + callLogId + '\'' +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", type=" + type +
                ", date=" + date +
                ", duration=" + duration +
                ", number_type=" + numberType +
                ", number_label='" + numberLabel + '\'' +
                ", location='" + location + '\'' +
                ", avatarUri=" + avatarUri +
                ", contactId=" + contactId +
                ", select=" + selected +
                ", block='" + block + '\'' +
                ", viewType=" + viewType +
                ", callLogCount='" + callLogCount + '\'' +
                '}';
    }

    public CallLogEntity() {
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    public void setNumberLabel(String numberLabel) {
        this.numberLabel = numberLabel;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }

    public void setAvatarUri(Uri avatarUri) {
        this.avatarUri = avatarUri;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(String callLogId) {
        this.callLogId = callLogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Sorts by date in descending order. Example: this.date 200 against 100 gives -1, so this
     * entry comes first; 100 against 200 gives 1; equal dates give 0. A null argument gives -1, so
     * a non-null entry ranks before null.
     */
    public int compareByDate(CallLogEntity another) {
        if (another != null) {
            if (date == another.getDate()) {
                return 0;
            } else if (date <= another.getDate()) {
                return 1;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
}
