/*
 * Builds the greenDAO session that owns one DAO for each of the seven entity types. The
 * constructor copies each DAO's template config from the supplied map and gives the copy the
 * requested identity scope. It then builds a DAO on that config and registers the DAO under its
 * entity class. Configs and DAOs are public final fields, so callers such as the test result
 * screen use a DAO directly instead of looking it up.
 */
package app.database;

import com.fensavel.modellingstyle.greendao.AlarmClockDao;
import com.fensavel.modellingstyle.greendao.AppInfoDao;
import com.fensavel.modellingstyle.greendao.HeartRateItemDao;
import com.fensavel.modellingstyle.greendao.HourlyMeasureDataBeanDao;
import com.fensavel.modellingstyle.greendao.SleepDataDao;
import com.fensavel.modellingstyle.greendao.Test2ItemDao;
import com.fensavel.modellingstyle.greendao.TestItemDao;

import com.fensavel.modellingstyle.bean.AlarmClock;
import com.fensavel.modellingstyle.bean.AppInfo;
import com.fensavel.modellingstyle.bean.HeartRateItem;
import com.fensavel.modellingstyle.bean.HourlyMeasureDataBean;
import com.fensavel.modellingstyle.bean.SleepData;
import com.fensavel.modellingstyle.bean.Test2Item;
import com.fensavel.modellingstyle.bean.TestItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session copies of the template configs; each DAO below keeps using the copy it was built
     * with.
     */
    public final DaoConfig alarmClockConfig;
    public final DaoConfig appInfoConfig;
    public final DaoConfig heartRateItemConfig;
    public final DaoConfig hourlyMeasureConfig;
    public final DaoConfig sleepDataConfig;
    public final DaoConfig test2ItemConfig;
    public final DaoConfig testItemConfig;

    public final AlarmClockDao alarmClockDao;
    public final AppInfoDao appInfoDao;
    public final HeartRateItemDao heartRateItemDao;
    public final HourlyMeasureDataBeanDao hourlyMeasureDataBeanDao;
    public final SleepDataDao sleepDataDao;
    public final Test2ItemDao test2ItemDao;
    public final TestItemDao testItemDao;

    /**
     * daoConfigMap must hold an entry for each of the seven DAO classes used below, and
     * identityScope applies to all of them alike.
     */
    public DaoSession(Database db, IdentityScopeType identityScope, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Copying the template gives this session an identity scope of its own; initIdentityScope
        // then sets up the cache for the given type, so with a session scope the same key loads as
        // the same object within this session.
        alarmClockConfig = new DaoConfig(daoConfigMap.get(AlarmClockDao.class));
        alarmClockConfig.initIdentityScope(identityScope);

        appInfoConfig = new DaoConfig(daoConfigMap.get(AppInfoDao.class));
        appInfoConfig.initIdentityScope(identityScope);

        heartRateItemConfig = new DaoConfig(daoConfigMap.get(HeartRateItemDao.class));
        heartRateItemConfig.initIdentityScope(identityScope);

        hourlyMeasureConfig = new DaoConfig(daoConfigMap.get(HourlyMeasureDataBeanDao.class));
        hourlyMeasureConfig.initIdentityScope(identityScope);

        sleepDataConfig = new DaoConfig(daoConfigMap.get(SleepDataDao.class));
        sleepDataConfig.initIdentityScope(identityScope);

        test2ItemConfig = new DaoConfig(daoConfigMap.get(Test2ItemDao.class));
        test2ItemConfig.initIdentityScope(identityScope);

        testItemConfig = new DaoConfig(daoConfigMap.get(TestItemDao.class));
        testItemConfig.initIdentityScope(identityScope);

        // DAOs are built only after every config has its scope, since each DAO takes its config
        // when constructed.
        alarmClockDao = new AlarmClockDao(alarmClockConfig, this);
        appInfoDao = new AppInfoDao(appInfoConfig, this);
        heartRateItemDao = new HeartRateItemDao(heartRateItemConfig, this);
        hourlyMeasureDataBeanDao = new HourlyMeasureDataBeanDao(hourlyMeasureConfig, this);
        sleepDataDao = new SleepDataDao(sleepDataConfig, this);
        test2ItemDao = new Test2ItemDao(test2ItemConfig, this);
        testItemDao = new TestItemDao(testItemConfig, this);

        // registerDao maps each entity class to its DAO, so session-level calls that take an
        // entity, such as insert or delete, reach the right DAO.
        registerDao(AlarmClock.class, alarmClockDao);
        registerDao(AppInfo.class, appInfoDao);
        registerDao(HeartRateItem.class, heartRateItemDao);
        registerDao(HourlyMeasureDataBean.class, hourlyMeasureDataBeanDao);
        registerDao(SleepData.class, sleepDataDao);
        registerDao(Test2Item.class, test2ItemDao);
        registerDao(TestItem.class, testItemDao);
    }
}
