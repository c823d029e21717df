/*
 * Keeps photo and video vault records in vault.db through xUtils DbUtils. getDb lazily creates one
 * shared handle that the other methods use. Saving and deleting are gated by VaultStore checks.
 * The list methods put a built-in default vault ahead of the stored rows and refresh each count
 * from VaultStore.
 */
package app.applock.util;

import android.content.Context;

import com.brivanix.applock.entity.VaultEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.brivanix.applock.R;

import java.util.ArrayList;
import java.util.List;

public class VaultDao {

    private static final String TAG = VaultDao.class.getSimpleName();
    private static DbUtils db;

    /**
     * Double-checked creation that locks on TAG. Only the first caller's context configures the
     * database, and later calls get that same handle whatever context they pass.
     */
    public static DbUtils getDb(Context context) {
        if (db != null) {
            return db;
        }
        synchronized (TAG) {
            if (db != null) {
                return db;
            }

            DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
            config.setDbName("vault.db");
            config.setDbVersion(1);
            db = DbUtils.create(config);
            return  db;
        }
    }

    public static boolean saveVault(Context context, VaultEntity vault) {
        try {
            // Records that fail VaultStore.validate are not written and return false, as database
            // errors do.
            if (VaultStore.validate(vault)) {
                getDb(context).saveOrUpdate(vault);
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<VaultEntity> getPhotoVaults(Context context) {
        List<VaultEntity> vaults = new ArrayList<VaultEntity>();
        // The default vault has id -1 and sits under VaultStore.photoPath. It is built here on
        // each call rather than read from the database, so it heads the list even when the query
        // fails.
        VaultEntity defaultVault = new VaultEntity();
        defaultVault.setType(0);
        defaultVault.setId(-1);
        defaultVault.setName(context.getString(R.string.my_photo));
        defaultVault.setPath(VaultStore.photoPath + "/default");
        defaultVault.setCount(VaultStore.getCount(defaultVault));
        VaultStore.validate(defaultVault);
        vaults.add(defaultVault);

        try {
            // Type 0 selects photo vaults; getVideoVaults uses type 1 the same way.
            List<VaultEntity> list = getDb(context).findAll(Selector.from(VaultEntity.class).where("type","=",0));
            for (VaultEntity vault :list) {
                vault.setCount(VaultStore.getCount(vault));
            }
            vaults.addAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return vaults;
    }

    public static List<VaultEntity> getVideoVaults(Context context) {
        List<VaultEntity> vaults = new ArrayList<VaultEntity>();
        VaultEntity defaultVault = new VaultEntity();
        defaultVault.setType(1);
        defaultVault.setId(-1);
        defaultVault.setName(context.getString(R.string.my_video));
        defaultVault.setPath(VaultStore.videoPath + "/default");
        defaultVault.setCount(VaultStore.getCount(defaultVault));
        VaultStore.validate(defaultVault);
        vaults.add(defaultVault);

        try {
            List<VaultEntity> list = getDb(context).findAll(Selector.from(VaultEntity.class).where("type","=",1));
            for (VaultEntity vault :list) {
                vault.setCount(VaultStore.getCount(vault));
            }
            vaults.addAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return vaults;
    }

    public static void deleteVault(Context context, VaultEntity vault) {
        try {
            // Only vaults that VaultStore.canDelete accepts are removed, and the caller gets no
            // sign of whether a row was deleted.
            if (VaultStore.canDelete(vault)) {
                getDb(context).delete(vault);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static boolean isPathInVault(Context context, String pathToCheck) {
        try {
            // Counts rows whose path equals the argument exactly. Any count above zero means the
            // path belongs to a vault, and a database error gives false.
            java.lang.Long count = getDb(context).count(Selector.from(VaultEntity.class).where("path","=",pathToCheck));
            if (count > 0){
                return  true;
            }
            else {
                return  false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
