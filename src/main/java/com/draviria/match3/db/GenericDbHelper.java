/*
 * Holds the shared static connection source and the fixed list of persisted entity classes, and
 * builds or rebuilds their tables through ORMLite's TableUtils. getDbClasses fills the list on
 * first use and later calls return the same list. createSchema and updateSchema walk that list in
 * order, while DbHelper reads the source stored by setConnectionSource.
 */
package com.draviria.match3.db;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.jewelmountain.Config;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GenericDbHelper {

    private static ConnectionSource connectionSource;
    private static List<Class> dbClasses = null;

    public static void setConnectionSource(ConnectionSource _connectionSource) {
        connectionSource = _connectionSource;
    }

    protected static ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public static void createSchema(ConnectionSource _connectionSource) throws SQLException {
        for (Class clazz : getDbClasses()) {
            // Plain createTable has no if-not-exists guard, so an existing table makes the
            // database reject the statement and the exception ends the loop, leaving later classes
            // untouched.
            TableUtils.createTable(_connectionSource, clazz);
        }
    }

    public static void updateSchema(ConnectionSource _connectionSource) throws SQLException {
        for (Class clazz : getDbClasses()) {
            if (Config.DEBUG)
                System.out.println("Schema Update:: Drop and Create - " + clazz.getName());

            // ignoreErrors is true so a missing table does not stop the rebuild; every table comes
            // back empty, losing its rows.
            TableUtils.dropTable(_connectionSource, clazz, true);
            TableUtils.createTable(_connectionSource, clazz);
        }
    }
    
    public static List<Class> getDbClasses() {
        if (dbClasses == null) {
            dbClasses = new ArrayList();
            // This order sets the order of table creation in both schema methods and of DAO
            // creation in DbHelper.init.
            Class[] tmpClassList = {Jewel.class, MgTile.class, MgLevel.class, JewelSprite.class, BombSprite.class, MgBomb.class, MgGrid.class, MgGridRow.class, Powerup.class, MgGameParam.class, PowerupParam.class};
            for (Class clazz : tmpClassList) {
                dbClasses.add(clazz);
            }
        }
        return dbClasses;
    }

    @Deprecated
    public static void createTable(ConnectionSource source, Class clazz) {
        try {
            TableUtils.createTableIfNotExists(source, clazz);
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

}
