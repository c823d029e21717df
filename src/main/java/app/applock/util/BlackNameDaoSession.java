/*
 * Session over the black-name schema. It takes the DaoConfig that BlackNameDaoMaster registered,
 * clones it and applies the requested identity scope, then builds and registers the one
 * BlackNameBeanDao that getBlackNameBeanDao returns.
 */
package app.applock.util;

import com.brivanix.applock.db.greendao.gen.BlackNameBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class BlackNameDaoSession extends AbstractDaoSession {

    private final DaoConfig blackNameDaoConfig;

    private final BlackNameBeanDao blackNameBeanDao;

    public BlackNameDaoSession(Database db, IdentityScopeType type,
                               Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                                       daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set below private to this session instead of changing
        // the master's shared config.
        blackNameDaoConfig =
                daoConfigMap.get(BlackNameBeanDao.class).clone();
        blackNameDaoConfig.initIdentityScope(type);

        blackNameBeanDao = new BlackNameBeanDao(blackNameDaoConfig, this);

        registerDao(BlackNameBean.class, blackNameBeanDao);
    }

    public BlackNameBeanDao getBlackNameBeanDao() {
        return blackNameBeanDao;
    }
}
