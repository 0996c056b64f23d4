/*
 * Creates ORMLite DAOs over the static connection source held by GenericDbHelper, so
 * setConnectionSource must run before either method.
 */
package com.draviria.match3.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.sql.SQLException;
import java.util.List;

public class DbHelper extends GenericDbHelper {

    public static synchronized void init() {
        try {
            List<Class> dbClasses = GenericDbHelper.getDbClasses();
            for (Class dbClass : dbClasses) {
                // DaoManager caches DAOs per connection source and class, so this pre-creates one
                // for each registered class; an SQLException ends the loop and is only printed.
                DaoManager.createDao(getConnectionSource(), dbClass);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static synchronized <T, R> Dao<T, R> getDaoForClass(Class clazz) {
        Dao<T, R> dao = null;
        try {
            dao = DaoManager.createDao(getConnectionSource(), clazz);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        // Null when DAO creation failed.
        return dao;
    }
}
