package com.draviria.match3.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows read by id, kept so that every caller gets the same instance of a row. Keys are compared
 * as text, so getInstance(MgLevel.class, 3) and getInstance(MgLevel.class, "3") return the same
 * row. A missing row is remembered as null until clear().
 */
public class DbObjectCache {

    private static final Map<Class<?>, Map<String, Object>> cache = new HashMap<Class<?>, Map<String, Object>>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getInstance(Class<T> clazz, Object id) {
        Map<String, Object> rows = getRows(clazz);
        String key = id.toString();
        if (!rows.containsKey(key)) {
            Dao<T, Object> dao = DbHelper.getDaoForClass(clazz);
            try {
                rows.put(key, dao.queryForId(toIdType(dao, key)));
            } catch (SQLException e) {
                e.printStackTrace();
                return null;
            }
        }
        return (T) rows.get(key);
    }

    /**
     * Swaps each row of a query result for the cached instance with the same id, caching the
     * rows not seen before.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> share(Class<T> clazz, List<T> queried) {
        Map<String, Object> rows = getRows(clazz);
        Dao<T, Object> dao = DbHelper.getDaoForClass(clazz);
        List<T> shared = new ArrayList<T>(queried.size());
        try {
            for (T row : queried) {
                String key = dao.extractId(row).toString();
                if (rows.get(key) == null) {
                    rows.put(key, row);
                }
                shared.add((T) rows.get(key));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return queried;
        }
        return shared;
    }

    public static synchronized void clear() {
        cache.clear();
    }

    private static Map<String, Object> getRows(Class<?> clazz) {
        Map<String, Object> rows = cache.get(clazz);
        if (rows == null) {
            rows = new HashMap<String, Object>();
            cache.put(clazz, rows);
        }
        return rows;
    }

    private static Object toIdType(Dao<?, ?> dao, String key) {
        Class<?> idType = ((BaseDaoImpl<?, ?>) dao).getTableInfo().getIdField().getType();
        if (idType == int.class || idType == Integer.class) {
            return Integer.valueOf(key);
        }
        if (idType == long.class || idType == Long.class) {
            return Long.valueOf(key);
        }
        return key;
    }
}
