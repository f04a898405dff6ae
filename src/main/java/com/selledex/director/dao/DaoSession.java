/*
 * Holds one Settings DAO and one TextImageMeta DAO built from DaoMaster's registered configs, each
 * with its own identity scope of the requested type, and exposes them through getters.
 */
package com.selledex.director.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig settingsDaoConfig;
    private final DaoConfig textImageMetaDaoConfig;

    private final SettingsDao settingsDao;
    private final TextImageMetaDao textImageMetaDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session a private config, so its identity scope is not shared with
        // other sessions made from the same master.
        settingsDaoConfig = daoConfigMap.get(SettingsDao.class).clone();
        settingsDaoConfig.initIdentityScope(type);

        textImageMetaDaoConfig = daoConfigMap.get(TextImageMetaDao.class).clone();
        textImageMetaDaoConfig.initIdentityScope(type);

        settingsDao = new SettingsDao(settingsDaoConfig, this);
        textImageMetaDao = new TextImageMetaDao(textImageMetaDaoConfig, this);

        registerDao(Settings.class, settingsDao);
        registerDao(TextImageMeta.class, textImageMetaDao);
    }
    
    /**
     * Empties both identity scopes, so entity objects cached by this session are dropped.
     */
    public void clear() {
        settingsDaoConfig.clearIdentityScope();
        textImageMetaDaoConfig.clearIdentityScope();
    }

    public SettingsDao getSettingsDao() {
        return settingsDao;
    }

    public TextImageMetaDao getTextImageMetaDao() {
        return textImageMetaDao;
    }

}
