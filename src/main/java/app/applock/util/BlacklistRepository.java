/*
 * Stores blocked numbers in a local greenDAO table and offers reads, inserts, deletes and
 * searches, most of them as RxJava Observables whose database work runs only when subscribed. The
 * constructor opens the database and gets the DAO that every method shares. addBlackName passes
 * its bean to insertBlackNames, which splits a ";"-joined label into one row per number, copies
 * name, note and created time onto each row, and asks isBlackListed before inserting. Duplicate
 * checks, removal and search all strip "+", "-", spaces and parentheses from the number and match
 * it with a SQL LIKE "%number%" containment test rather than equality.
 */
package app.applock.util;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import android.content.Context;
import android.text.TextUtils;

import com.brivanix.applock.db.greendao.gen.BlackNameBeanDao;

import java.util.ArrayList;
import java.util.List;

public class BlacklistRepository {
    private static final String TAG = BlacklistRepository.class.getSimpleName();
    private Context mContext;
    private BlackNameBeanDao blackNameDao;
    private BlackNameDaoMaster.DevOpenHelper dbHelper;
    private BlackNameDaoSession daoSession;
    private BlackNameDaoMaster daoMaster;

    public BlacklistRepository(Context context) {
        mContext = context;
        // The writable database is opened here, so constructing the repository does disk I/O on
        // the calling thread, and each instance opens its own helper.
        dbHelper = new BlackNameDaoMaster.DevOpenHelper(mContext, "applockv3-db", null);
        daoMaster = new BlackNameDaoMaster(dbHelper.getWritableDatabase());
        daoSession = daoMaster.newDefaultSession();
        blackNameDao = daoSession.getBlackNameBeanDao();
    }

    public Observable<List<BlackNameBean>> getAllBlackNames() {
        return Observable.create(new ObservableOnSubscribe<List<BlackNameBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BlackNameBean>> emitter) {
                // Rows come back newest-first by descending Id; an empty table emits an empty list
                // before completing.
                List<BlackNameBean> contacts = blackNameDao.queryBuilder().orderDesc(BlackNameBeanDao.Properties.Id).list();
                emitter.onNext(contacts);
                emitter.onComplete();
            }
        });
    }

    public Observable<Boolean> addBlackName(final BlackNameBean blackName) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                emitter.onNext(insertBlackNames(blackName));
                emitter.onComplete();
            }
        });
    }

    private boolean insertBlackNames(BlackNameBean blackName) {
        List<BlackNameBean> insertList = new ArrayList<>();
        // A label such as "111;222" becomes two rows labelled "111" and "222" that share name,
        // note and created time; split drops trailing empty pieces, so "111;" gives one row, while
        // ";222" gives an empty first label that isBlackListed reports as listed, so that piece is
        // skipped.
        if (blackName.getLabel().contains(";")) {
            String[] phoneArray = blackName.getLabel().split(";");
            for (int i = 0; i < phoneArray.length; i++) {
                BlackNameBean contact = new BlackNameBean();
                contact.setName(blackName.getName());
                //Support pinyin contact
                contact.setNormalizedNumber(StringUtils.getInitials(blackName.getName()));
                // An empty name is transliterated as "Unknow", as for a single number below.
                char[] pinyin = (TextUtils.isEmpty(blackName.getName()) ? "Unknow" : blackName.getName()).toCharArray();
                StringBuilder builder = new StringBuilder();
                // Chinese characters are replaced by PinyinUtils.toPinyin output and all other
                // characters are copied unchanged.
                for (char s : pinyin) {
                    if (PinyinUtils.isChinese(s)) {
                        builder.append(PinyinUtils.toPinyin(s));
                    } else {
                        builder.append(s);
                    }
                }
                contact.setNumber(builder.toString());
                contact.setNote(blackName.getNote());
                contact.setCreatedTime(blackName.getCreatedTime());
                contact.setLabel(phoneArray[i]);
                insertList.add(contact);
            }
        } else {
            BlackNameBean contact = new BlackNameBean();
            contact.setName(blackName.getName());

            //Support pinyin contact
            contact.setNormalizedNumber(StringUtils.getInitials(blackName.getName()));
            char[] pinyin;
            if (TextUtils.isEmpty(blackName.getName())) {
                pinyin = "Unknow".toCharArray();
            } else {
                pinyin = blackName.getName().toCharArray();
            }
            StringBuilder builder = new StringBuilder();
            for (char s : pinyin) {
                if (PinyinUtils.isChinese(s)) {
                    builder.append(PinyinUtils.toPinyin(s));
                } else {
                    builder.append(s);
                }
            }
            contact.setNumber(builder.toString());
            contact.setNote(blackName.getNote());
            contact.setCreatedTime(blackName.getCreatedTime());
            contact.setLabel(blackName.getLabel());
            insertList.add(contact);
        }

        // ret ends up as the outcome of the last row for which an insert was tried: rows already
        // listed leave it untouched, so a label whose numbers are all stored returns false.
        boolean ret = false;
        for (BlackNameBean temp : insertList) {
            String contactNumber = temp.getLabel();

            // isBlackListed strips its own copy of the label, so this check and the count below
            // query the same key of created time plus stripped number.
            if (!isBlackListed(temp)) {
                try {
                    // Stripping "+1 (555) 010-99" gives "155501099", and that stripped form is the
                    // label that gets stored.
                    contactNumber = contactNumber.replace("+", "").replace("-", "").replace(" ", "")
                            .replace("(", "").replace(")", "");
                    temp.setLabel(contactNumber);
                    // The insert happens only when no row with this created time contains the
                    // stripped number; greenDAO's insert returns the new row id, so a positive
                    // value counts as success.
                    if (blackNameDao.queryBuilder().where(blackNameDao.queryBuilder().and(
                            BlackNameBeanDao.Properties.CreatedTime.eq(temp.getCreatedTime())
                            , BlackNameBeanDao.Properties.Label.like("%" + contactNumber + "%"))).count() <= 0) {
                        ret = blackNameDao.insert(temp) > 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception on one row sets ret to false, but later rows are still tried
                    // and can set it back to true.
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Reports true when the table has a row with the same created time whose label contains this
     * contact's stripped number, and also when the label is empty per StringUtils.isEmpty, so
     * empty numbers are never inserted.
     */
    public boolean isBlackListed(BlackNameBean contact) {
        boolean ret = true;
        String phoneNumber = contact.getLabel();
        if (!StringUtils.isEmpty(phoneNumber)) {
            phoneNumber = phoneNumber.replace("+", "").replace("-", "").replace(" ", "")
                    .replace("(", "").replace(")", "");
            // The LIKE test is containment: with "15550100" stored under the same created time, a
            // new "5550100" counts as present; items from getMatchingContacts carry a contact id
            // in createdTime, so for them this becomes a per-contact check.
            if (blackNameDao.queryBuilder().where(blackNameDao.queryBuilder().and(
                    BlackNameBeanDao.Properties.CreatedTime.eq(contact.getCreatedTime())
                    , BlackNameBeanDao.Properties.Label.like("%" + phoneNumber + "%"))).count() <= 0) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Deletes every row whose label contains the normalized number and whose name equals this one.
     * Emits true, even when nothing matched, and false when the query or the delete threw.
     */
    public Observable<Boolean> removeBlackName(final BlackNameBean blackName) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                String contactNumber = blackName.getLabel();
                boolean deleted = true;
                try {
                    // A null label makes replace throw here, and the catch below turns that into
                    // an emitted false.
                    contactNumber = contactNumber.replace("+", "").replace("-", "").replace(" ", "")
                            .replace("(", "").replace(")", "");
                    // Name.isNull is used for a null name so that rows stored without a name can
                    // still be matched and deleted.
                    List<BlackNameBean> blackList = blackNameDao.queryBuilder().where(BlackNameBeanDao.Properties.Label.like("%" + contactNumber + "%")
                            , blackName.getName() == null ? BlackNameBeanDao.Properties.Name.isNull() : BlackNameBeanDao.Properties.Name.eq(blackName.getName())).list();
                    blackNameDao.deleteInTx(blackList);
                } catch (Exception e) {
                    e.printStackTrace();
                    deleted = false;
                }

                emitter.onNext(deleted);
                emitter.onComplete();
            }
        });
    }

    public Observable<List<BlackNameBean>> searchBlackNames(final String phoneNumber) {
        return Observable.create(new ObservableOnSubscribe<List<BlackNameBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BlackNameBean>> emitter) {
                // The created time is not part of this filter, so every row whose label contains
                // the stripped number is returned; a null phoneNumber throws here, and
                // Observable.create delivers that to onError.
                String contactNumber = phoneNumber.replace("+", "").replace("-", "").replace(" ", "")
                        .replace("(", "").replace(")", "");
                emitter.onNext(blackNameDao.queryBuilder().where(BlackNameBeanDao.Properties.Label.like("%" + contactNumber + "%")).list());
                emitter.onComplete();
            }
        });
    }
}
