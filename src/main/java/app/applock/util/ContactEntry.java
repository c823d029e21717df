/*
 * Plain mutable bean for one contact phone row; every field is 0 or null until a reader sets it,
 * and no setter checks its value.
 */
package app.applock.util;

import android.net.Uri;

/**
 * One phone number of a contact, as read from the contacts provider. contactType is the
 * provider's phone type as text.
 */
public class ContactEntry {
    /**
     * A contact with several numbers yields several entries that share this id.
     */
    private long contactId;
    private String name;
    private String phone;
    private String contactType;
    private Uri avatarUri;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setAvatarUri(Uri avatarUri) {
        this.avatarUri = avatarUri;
    }
}
