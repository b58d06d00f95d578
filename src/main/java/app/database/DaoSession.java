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

import j.a.a.g.d_2;

import java.util.Map;

public class DaoSession extends j.a.a.b {
    public final j.a.a.h.a alarmClockConfig;
    public final j.a.a.h.a appInfoConfig;
    public final j.a.a.h.a heartRateItemConfig;
    public final j.a.a.h.a hourlyMeasureConfig;
    public final j.a.a.h.a sleepDataConfig;
    public final j.a.a.h.a test2ItemConfig;
    public final j.a.a.h.a testItemConfig;

    public final AlarmClockDao alarmClockDao;
    public final AppInfoDao appInfoDao;
    public final HeartRateItemDao heartRateItemDao;
    public final HourlyMeasureDataBeanDao hourlyMeasureDataBeanDao;
    public final SleepDataDao sleepDataDao;
    public final Test2ItemDao test2ItemDao;
    public final TestItemDao testItemDao;

    public DaoSession(j.a.a.f.b db, d_2 identityScope, Map<Class<? extends j.a.a.a<?, ?>>, j.a.a.h.a> daoConfigMap) {
        super(db);
        alarmClockConfig = new j.a.a.h.a(daoConfigMap.get(AlarmClockDao.class));
        alarmClockConfig.a(identityScope);

        appInfoConfig = new j.a.a.h.a(daoConfigMap.get(AppInfoDao.class));
        appInfoConfig.a(identityScope);

        heartRateItemConfig = new j.a.a.h.a(daoConfigMap.get(HeartRateItemDao.class));
        heartRateItemConfig.a(identityScope);

        hourlyMeasureConfig = new j.a.a.h.a(daoConfigMap.get(HourlyMeasureDataBeanDao.class));
        hourlyMeasureConfig.a(identityScope);

        sleepDataConfig = new j.a.a.h.a(daoConfigMap.get(SleepDataDao.class));
        sleepDataConfig.a(identityScope);

        test2ItemConfig = new j.a.a.h.a(daoConfigMap.get(Test2ItemDao.class));
        test2ItemConfig.a(identityScope);

        testItemConfig = new j.a.a.h.a(daoConfigMap.get(TestItemDao.class));
        testItemConfig.a(identityScope);

        alarmClockDao = new AlarmClockDao(alarmClockConfig, this);
        appInfoDao = new AppInfoDao(appInfoConfig, this);
        heartRateItemDao = new HeartRateItemDao(heartRateItemConfig, this);
        hourlyMeasureDataBeanDao = new HourlyMeasureDataBeanDao(hourlyMeasureConfig, this);
        sleepDataDao = new SleepDataDao(sleepDataConfig, this);
        test2ItemDao = new Test2ItemDao(test2ItemConfig, this);
        testItemDao = new TestItemDao(testItemConfig, this);

        a.put(AlarmClock.class, alarmClockDao);
        a.put(AppInfo.class, appInfoDao);
        a.put(HeartRateItem.class, heartRateItemDao);
        a.put(HourlyMeasureDataBean.class, hourlyMeasureDataBeanDao);
        a.put(SleepData.class, sleepDataDao);
        a.put(Test2Item.class, test2ItemDao);
        a.put(TestItem.class, testItemDao);
    }
}
