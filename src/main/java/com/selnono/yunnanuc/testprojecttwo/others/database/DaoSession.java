package com.selnono.yunnanuc.testprojecttwo.others.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session, as greenDAO's generator would write it.
 */
public class DaoSession extends AbstractDaoSession {
    private final UserProfileDao userProfileDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        DaoConfig userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);
        registerDao(UserProfile.class, userProfileDao);
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }
}
