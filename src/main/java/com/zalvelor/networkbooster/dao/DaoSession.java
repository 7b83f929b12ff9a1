/*
 * Opens one unit of work over a database. For each of five DAOs it copies the master's config,
 * gives the copy its own identity scope, builds the DAO on it, and maps the entity class to that
 * DAO so the session's generic entity calls find the right table. DaoSessionFactory creates
 * sessions through DaoMaster.newSession, and callers reach tables through the getters.
 */
package com.zalvelor.networkbooster.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zalvelor.networkbooster.domain.AppCleanInfo;
import com.zalvelor.networkbooster.domain.DataUsageRecord;
import com.zalvelor.networkbooster.domain.TrafficInfo;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.domain.WifiRecord;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public final class DaoSession extends AbstractDaoSession {

    private final TrafficInfoDao trafficInfoDao;
    private final TrafficRankInfoDao trafficRankInfoDao;
    private final RankPreInfoDao rankPreInfoDao;
    private final CleanedAppInfoDao cleanedAppInfoDao;

    private final WifiConfigurationBeanDao wifiConfigurationBeanDao;

    /**
     * Per-session copies of the master's configs; the identity scope lives on these, so entity
     * caches are not shared between sessions.
     */
    private final DaoConfig trafficInfoDaoConfig;
    private final DaoConfig trafficRankInfoDaoConfig;
    private final DaoConfig wifiConfigurationBeanDaoConfig;
    private final DaoConfig rankPreInfoDaoConfig;
    private final DaoConfig cleanedAppInfoDaoConfig;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?,?>>, DaoConfig> daoConfigMap) {
        super(db);

        // clone() leaves the master's shared config untouched; get returns null, and this line
        // throws, for a DAO class DaoMaster did not register.
        trafficInfoDaoConfig = daoConfigMap.get(TrafficInfoDao.class).clone();
        trafficInfoDaoConfig.initIdentityScope(type);

        trafficRankInfoDaoConfig = daoConfigMap.get(TrafficRankInfoDao.class).clone();
        trafficRankInfoDaoConfig.initIdentityScope(type);

        wifiConfigurationBeanDaoConfig = daoConfigMap.get(WifiConfigurationBeanDao.class).clone();
        wifiConfigurationBeanDaoConfig.initIdentityScope(type);

        rankPreInfoDaoConfig = daoConfigMap.get(RankPreInfoDao.class).clone();
        rankPreInfoDaoConfig.initIdentityScope(type);

        cleanedAppInfoDaoConfig = daoConfigMap.get(CleanedAppInfoDao.class).clone();
        cleanedAppInfoDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, and each takes this
        // session as its owner.
        trafficInfoDao = new TrafficInfoDao(trafficInfoDaoConfig, this);
        trafficRankInfoDao = new TrafficRankInfoDao(trafficRankInfoDaoConfig, this);
        wifiConfigurationBeanDao = new WifiConfigurationBeanDao(wifiConfigurationBeanDaoConfig, this);
        rankPreInfoDao = new RankPreInfoDao(rankPreInfoDaoConfig, this);
        cleanedAppInfoDao  = new CleanedAppInfoDao(cleanedAppInfoDaoConfig, this);

        // Entity classes differ from DAO names: WifiRecord goes to WifiConfigurationBeanDao,
        // DataUsageRecord to RankPreInfoDao and AppCleanInfo to CleanedAppInfoDao.
        registerDao(TrafficInfo.class, trafficInfoDao);
        registerDao(TrafficRankInfo.class, trafficRankInfoDao);
        registerDao(WifiRecord.class, wifiConfigurationBeanDao);
        registerDao(DataUsageRecord.class, rankPreInfoDao);
        registerDao(AppCleanInfo.class, cleanedAppInfoDao);
    }
    
    public final TrafficInfoDao getTrafficInfoDao() {
        return trafficInfoDao;
    }

    public final TrafficRankInfoDao getTrafficRankInfoDao() {
        return trafficRankInfoDao;
    }

    public final RankPreInfoDao getRankPreInfoDao() {
        return rankPreInfoDao;
    }

    public final CleanedAppInfoDao getCleanedAppInfoDao() {
        return cleanedAppInfoDao;
    }
}
