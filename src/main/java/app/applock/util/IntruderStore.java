/*
 * Stores IntruderEntity records in a lazily created xUtils SQLite database named intruder.db, with
 * helpers to save, delete, look up, list, count and update them. Every helper first calls getDb,
 * which builds one shared DbUtils. The helpers then print any database error and carry on, so
 * callers get null, false or no effect instead of an exception.
 */
package app.applock.util;

import android.content.Context;

import com.brivanix.applock.entity.IntruderEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class IntruderStore {
	/**
	 * Shared by all callers once set; it is built from the Context passed to the first getDb call.
	 */
	private static DbUtils sDbInstance;

	public static DbUtils getDb(Context context) {
		if (sDbInstance == null) {
			synchronized (String.class) {
				// The second null check, made inside the lock, stops two threads that both saw
				// null from each creating an instance.
				if (sDbInstance == null) {
					DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
					config.setDbName("intruder.db");
					config.setDbVersion(1);
					sDbInstance = DbUtils.create(config);
				}
			}
		}
		return sDbInstance;
	}

	public static void saveIntruder(Context context, IntruderEntity intruderEntity) {
		try {
			DbUtils db = getDb(context);
			db.save(intruderEntity);
		} catch (DbException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void deleteIntruder(Context context, IntruderEntity entity) {
		try {
			DbUtils db = getDb(context);
			db.delete(entity);
		} catch (DbException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void deleteAllIntruders(Context context) {
		try {
			DbUtils db = getDb(context);
			db.deleteAll(IntruderEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * orderBy with true sorts descending, so this returns the matching row with the highest row_id
	 * for the package and read flag; null when nothing matches or the query throws.
	 */
	public static IntruderEntity findIntruder(Context context, String packageName, String readFlag) {
		IntruderEntity entity = null;
		try {
			DbUtils db = getDb(context);
			entity = db.findFirst(Selector.from(IntruderEntity.class)
					.where("intruder_package_name", "=", packageName)
					.and("read_flag", "=", readFlag)
					.orderBy("row_id", true));
		} catch (DbException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Same newest-by-row_id lookup without the read flag; unlike the other helpers, a
	 * NullPointerException is not caught here.
	 */
	public static IntruderEntity findLatestIntruder(Context context, String packageName) {
		IntruderEntity entity = null;
		try {
			DbUtils db = getDb(context);
			entity = db.findFirst(Selector.from(IntruderEntity.class)
					.where("intruder_package_name", "=", packageName)
					.orderBy("row_id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entity;
	}

	public static List<IntruderEntity> getAllIntruders(Context context) {
		List<IntruderEntity> intruders = null;
		try {
			DbUtils db = getDb(context);
			// Newest date_taken first; the result stays null rather than becoming an empty list if
			// the query throws.
			intruders = db.findAll(Selector.from(IntruderEntity.class)
					.orderBy("date_taken", true));
		} catch (DbException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return intruders;
	}

	public static boolean isIntruderTableEmpty(Context context) {
		boolean isEmpty = false;
		// On a DbException isEmpty stays false, so a table that can't be counted reads as
		// non-empty.
		DbUtils db = getDb(context);
		try {
			long count = db.count(IntruderEntity.class);
			isEmpty = count <= 0;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isEmpty;
	}

	public static void updateIntruder(Context context, IntruderEntity intruder) {
		try {
			DbUtils db = getDb(context);
			db.update(intruder);
		} catch (DbException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

}
