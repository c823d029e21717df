/*
 * Plain record of a named number with its normalized form, label, type, note, creation time and a
 * nullable Long primary key. It is stored through the BlackNameBeanDao that BlackNameDaoSession
 * registers for this class. Natural ordering goes by normalized number through
 * compareByNormalizedNumber.
 */
package app.applock.util;

import android.text.TextUtils;

public class BlackNameBean implements Comparable {
    /**
     * A boxed Long rather than long, so an entry can exist without a key.
     */
    private Long primaryKey;
    private long createdTime;
    private String name;
    private String number;
    private String normalizedNumber;
    private String label;
    private String type;
    private String note;

    @Override
    public int compareTo(Object o) {
        // The cast means comparing with an object of any other type throws ClassCastException.
        return compareByNormalizedNumber((BlackNameBean) o);
    }

    /**
     * Takes every field in declaration order; the empty constructor below leaves them null or 0.
     */
    public BlackNameBean(Long primaryKey, long createdTime, String name, String number, String normalizedNumber, String label, String type, String note) {
        this.primaryKey = primaryKey;
        this.createdTime = createdTime;
        this.name = name;
        this.number = number;
        this.normalizedNumber = normalizedNumber;
        this.label = label;
        this.type = type;
        this.note = note;
    }

    public BlackNameBean() {
    }

    public Long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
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

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns 0, ranking the pair equal, when either normalized number is null or empty. Otherwise
     * it uses plain string order, so "100" sorts before "99" and a nameless entry's "#" comes first.
     */
    public int compareByNormalizedNumber(BlackNameBean another) {
        // Both sides are checked, so a null number on either side never reaches compareTo.
        // Example: "555" against "" gives 0, and "123" against "45" is negative because '1' comes
        // before '4'.
        if (TextUtils.isEmpty(another.getNormalizedNumber()) || TextUtils.isEmpty(normalizedNumber)) {
            return 0;
        }
        return normalizedNumber.compareTo(another.getNormalizedNumber());
    }
}
