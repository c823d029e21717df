/*
 * Reads the address book and the call log through Android content providers and returns the
 * results as RxJava Observables, whose queries run only when subscribed, plus a few synchronous
 * lookup helpers. getCallLogs walks the call log newest first and, for each kept entry, calls
 * lookupContactName and lookupContactId, so every entry costs two extra PhoneLookup queries.
 * getMatchingContacts reads every phone row of the address book and keeps those whose stripped
 * number equals a given bean's stripped label, returning them as BlackNameBean items in the shape
 * BlacklistRepository stores. loadContactPhoto turns a contact photo into a size-bounded Drawable,
 * while deleteCallLog and lookupContactUri act on single entries.
 */
package app.applock.util;

import app.util.BitmapUtils;
import io.reactivex.functions.Function;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import com.brivanix.applock.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactCallRepository {
    /**
     * Every Observable here uses this context for content queries and resources; the lookup
     * helpers take their own context argument instead.
     */
    private Context mContext;

    public ContactCallRepository(Context context) {
        mContext = context;
    }

    public Observable<Drawable> loadContactPhoto(final Uri photoUri) {
        return Observable.create(new ObservableOnSubscribe<Drawable>() {
            @Override
            public void subscribe(ObservableEmitter<Drawable> emitter) {
                InputStream input = null;
                Bitmap photo = null;
                // If opening or decoding throws, photo stays null and the default icon is emitted;
                // the stream is closed only on the path where decoding returned.
                try {
                    input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), photoUri);
                    photo = BitmapFactory.decodeStream(input);
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (photo != null) {
                    int width = 168;
                    int height = 168;
                    // Photos that fit inside 168 by 168 pass through unchanged; any larger one is
                    // scaled to exactly 168 by 168 without keeping its aspect ratio, so a 300 by
                    // 200 photo and a 100 by 200 one both come out square.
                    if (photo.getWidth() <= width && photo.getHeight() <= height) {
                        emitter.onNext(BitmapUtils.bitmapToDrawable(photo));
                    } else {
                        photo = Bitmap.createScaledBitmap(photo, width, height, true);
                        emitter.onNext(BitmapUtils.bitmapToDrawable(photo));
                    }
                } else {
                    // A null stream or an undecodable image ends here and yields the default
                    // mipmap icon instead of an error.
                    emitter.onNext(mContext.getResources().getDrawable(R.mipmap.icon_photo_default));
                }

                emitter.onComplete();
            }
        });
    }

    public Observable<List<CallLogEntity>> getCallLogs() {
        return Observable.create(new ObservableOnSubscribe<List<CallLogEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CallLogEntity>> emitter) {
                // Get calllogs
                List<CallLogEntity> callLogEntities = new ArrayList<CallLogEntity>();
                // The sort string "date desc" puts the newest calls first; a null cursor leaves
                // the list empty, and it is still emitted.
                Cursor cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date" + " desc");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            CallLogEntity callLog = new CallLogEntity();

                            callLog.setCallLogId(cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID)));
                            callLog.setNumber(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));

                            callLog.setType(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)));
                            // Entries of call type 10 are left out
                            if (callLog.getType() == 10) {
                                // continue skips the rest of the row, so no contact lookups are
                                // spent on these entries.
                                continue;
                            }

                            callLog.setDate(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
                            callLog.setDuration(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION)));

                            //lookup contact info
                            callLog.setName(lookupContactName(callLog.getNumber(), mContext));

                            callLog.setLocation(cursor.getString(cursor.getColumnIndex(CallLog.Calls.GEOCODED_LOCATION)));
                            callLog.setNumberType(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE)));
                            callLog.setNumberLabel(cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL)));

                            // When the number matches no contact the id is -1, and the avatar URI
                            // then ends in "/-1" instead of being left unset.
                            callLog.setContactId(lookupContactId(callLog.getNumber(), mContext));
                            Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
                            Uri contactUri = ContentUris.withAppendedId(contactsUri, callLog.getContactId());
                            callLog.setAvatarUri(contactUri);
                            callLogEntities.add(callLog);
                        }
                        cursor.close();
                    } catch (Exception e) {
                        // On a failure partway through the loop, the entries read so far are still
                        // emitted below, so the list can be partial rather than an error.
                        e.printStackTrace();
                        if (!cursor.isClosed()) {
                            try {
                                cursor.close();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
                emitter.onNext(callLogEntities);
                emitter.onComplete();
            }
        });
    }

    public Observable<Boolean> deleteCallLog(final CallLogEntity callLog) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                ContentResolver resolver = mContext.getContentResolver();
                try {
                    // The "_ID=?" selection is bound to the entry's id, so only the row with that
                    // id is targeted.
                    resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", new String[]{callLog.getCallLogId()});
                } catch (Exception e) {
                    // The same delete is tried once more after a failure; if it throws again the
                    // exception leaves subscribe and Observable.create passes it to onError.
                    resolver.delete(CallLog.Calls.CONTENT_URI
                            , CallLog.Calls._ID + "=?"
                            , new String[]{callLog.getCallLogId()});
                    e.printStackTrace();
                }
                // true is emitted whatever number of rows was removed, including none.
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns "Unknow" when the lookup finds no row or the cursor is null; with several matches
     * the loop keeps the display name of the last row.
     */
    public String lookupContactName(String phoneNumber, Context context) {
        String name = "Unknow";
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone._ID}, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
                }
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Same lookup as lookupContactName, but it emits an empty string instead of "Unknow" when
     * nothing matches, and it runs only on subscribe.
     */
    public Observable<String> lookupContactNameAsync(final String phoneNumber, final Context context) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                String name = "";
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                Cursor cursor = context.getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone._ID}, null, null, null);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            name = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
                        }
                    }
                    cursor.close();
                }
                emitter.onNext(name);
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns -1 when nothing matches; the _ID column is read with getInt and widened to long, and
     * with several matches the last row wins.
     */
    public long lookupContactId(String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone._ID}, null, null, null);

        long id = -1;
        while (cursor != null && cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
        }

        if (cursor != null) {
            cursor.close();
        }

        return id;
    }

    /**
     * Each result carries the stripped number as label, the contact id in createdTime, the phone
     * type as note and the contact's display name.
     */
    public Observable<List<BlackNameBean>> getMatchingContacts(final BlackNameBean blackName) {
        return Observable.create(new ObservableOnSubscribe<List<ContactEntry>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ContactEntry>> emitter) {
                List<ContactEntry> contactEntries = new ArrayList<>();
                Map<String, String> phones = new HashMap<>();
                // Every phone row of the address book is read in primary sort-key order, so the
                // results keep that order.
                Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI
                        , null
                        , null
                        , null
                        , Phone.SORT_KEY_PRIMARY);
                if (null != cursor) {
                    try {
                        int numberIndex = 0;
                        int typeIndex = 0;
                        int idIndex = 0;
                        while (cursor.moveToNext()) {
                            // The column indexes are looked up again on each row, although their
                            // values do not change between rows.
                            numberIndex = cursor.getColumnIndex(Phone.NUMBER);
                            typeIndex = cursor.getColumnIndex(Phone.TYPE);
                            idIndex = cursor.getColumnIndex(Phone.CONTACT_ID);

                            Long id = cursor.getLong(idIndex);
                            String phone = cursor.getString(numberIndex);
                            if (!StringUtils.isEmpty(phone)) {
                                // A row is skipped only when its number has been seen before for
                                // the same contact id. After (A,1) and (B,2), a row (A,2) is kept,
                                // while a second (A,1) is skipped.
                                if (!phones.containsKey(id + ";" + phone)) {
                                    phones.put(id + ";" + phone, "");

                                    String type = null;
                                    // If the type column cannot be read, the type falls back to
                                    // TYPE_OTHER written as a decimal string.
                                    try {
                                        type = cursor.getString(typeIndex);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        type = Phone.TYPE_OTHER + "";
                                    }

                                    ContactEntry entry = new ContactEntry();
                                    entry.setPhone(phone);
                                    entry.setContactType(type);
                                    entry.setContactId(id);
                                    Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
                                    Uri contactUri = ContentUris.withAppendedId(contactsUri, entry.getContactId());
                                    entry.setAvatarUri(contactUri);
                                    entry.setName(cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)));
                                    contactEntries.add(entry);
                                }
                            }
                        }
                        cursor.close();
                    } catch (Exception e) {
                        // As in getCallLogs, entries gathered before an exception are still
                        // emitted.
                        e.printStackTrace();
                        if (!cursor.isClosed()) {
                            try {
                                cursor.close();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
                emitter.onNext(contactEntries);
                emitter.onComplete();
            }
        }).map(new Function<List<ContactEntry>, List<BlackNameBean>>() {
            @Override
            public List<BlackNameBean> apply(List<ContactEntry> contactEntries) {
                // apply hands the whole list to matchContacts, which runs on the thread that
                // emitted the list.
                return matchContacts(contactEntries);
            }

            // Matches by equality after stripping, not by the LIKE containment BlacklistRepository
            // uses, so a label "5550100" does not match a contact number "15550100"; here the
            // label also loses '*' and '.', which BlacklistRepository's stripping keeps.
            public List<BlackNameBean> matchContacts(List<ContactEntry> contactEntries) {
                List<BlackNameBean> responses = new ArrayList<>();
                for (ContactEntry temp : contactEntries) {
                    // Strips formatting from the label as from the phone below, so "+1 (555) 010-99"
                    // becomes "155501099".
                    String contactNumber = blackName.getLabel().replace("*", "").replace(".", "").replace("+", "");
                    contactNumber = contactNumber.replace("-", "").replace(" ", "");
                    contactNumber = contactNumber.replace(")", "").replace("(", "");

                    String phone = temp.getPhone();
                    if (!StringUtils.isEmpty(phone)) {
                        phone = phone.replace(" ", "").replace("+", "").replace("*", "").replace(".", "")
                                .replace("-", "").replace(")", "").replace("(", "");
                        if (phone.equals(contactNumber)) {
                            BlackNameBean item = new BlackNameBean();
                            item.setLabel(contactNumber);
                            // createdTime receives the contact id, so BlacklistRepository's
                            // created-time match compares contact ids for these items.
                            item.setCreatedTime(temp.getContactId());
                            item.setNote(temp.getContactType().toString());
                            item.setName(temp.getName());
                            responses.add(item);
                        }
                    }
                }
                return responses;
            }
        });
    }

    /**
     * Looks up the contact id for a number the same way lookupContactId does, then maps that id to
     * the contact's Contacts content URI.
     */
    public Observable<Uri> lookupContactUri(final String phoneNumber, final Context context) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                Cursor cursor = context.getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone._ID}, null, null, null);

                long id = -1;
                while (cursor != null && cursor.moveToNext()) {
                    id = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
                }

                if (cursor != null) {
                    cursor.close();
                }
                emitter.onNext(id);
                emitter.onComplete();
            }
        }).map(new Function<Long, Uri>() {
            @Override
            public Uri apply(Long contactId) {
                return toUri(contactId);
            }

            public Uri toUri(Long contactId) {
                if (contactId == -1) {
                    return null;
                }
                Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
                return ContentUris.withAppendedId(contactsUri, contactId);
            }
        });
    }
}
