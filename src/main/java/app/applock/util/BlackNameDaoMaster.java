/*
 * Entry point to the greenDAO schema, at version 1, with a single DAO for BlackNameBean. The
 * constructor wraps a database and registers BlackNameBeanDao, and newSession or
 * newSessionWithScope build BlackNameDaoSession objects from the resulting daoConfigMap.
 * OpenHelper creates the table for a new database. DevOpenHelper answers any version upgrade by
 * dropping the table and recreating it, so stored rows are lost.
 */
package app.applock.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivanix.applock.db.greendao.gen.BlackNameBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class BlackNameDaoMaster extends AbstractDaoMaster {
    @Override
    public AbstractDaoSession newSession() {
        // Default sessions use IdentityScopeType.Session, so one row loaded twice in a session
        // yields the same object.
        return newDefaultSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return newSessionWithScope(type);
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BlackNameBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BlackNameBeanDao.dropTable(db, ifExists);
    }

    public BlackNameDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public BlackNameDaoMaster(Database db) {
        // Schema version 1, the same number OpenHelper passes to the open helper.
        super(db, 1);
        // Registering builds the DaoConfig that each session later clones.
        registerDaoClass(BlackNameBeanDao.class);
    }

    public BlackNameDaoSession newDefaultSession() {
        return new BlackNameDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public BlackNameDaoSession newSessionWithScope(IdentityScopeType identityScopeType) {
        return new BlackNameDaoSession(db, identityScopeType, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SQLite compares this version with the one stored in the file to decide between
            // onCreate and onUpgrade.
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // The database is new here, so no IF NOT EXISTS guard is requested.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // oldVersion and newVersion are only logged; every upgrade rebuilds an empty schema
            // through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
