/*
 * Parses the market JSON and, inside one transaction, writes the rows of each listed table with
 * INSERT OR REPLACE statements built from the entity's own column list. updateMarket opens the
 * transaction and applyRows does the writes. The row cache is cleared afterwards whether or not
 * the write succeeded.
 */
package com.draviria.match3.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Writes the minigame part of the market data: {"<table>":[{"<column>":value,...},...],...}.
 */
public class DatabaseLoader {

    public static void updateMarket(String json) {
        try {
            final JSONObject tables = new JSONObject(json);
            final List<Class> classes = GenericDbHelper.getDbClasses();
            if (!classes.isEmpty()) {
                // The transaction is opened on the connection source of the first class's DAO.
                ConnectionSource source = ((BaseDaoImpl<?, ?>) DbHelper.getDaoForClass(classes.get(0))).getConnectionSource();
                // An exception from applyRows rolls back every table written so far.
                TransactionManager.callInTransaction(source, new Callable<Void>() {
                    public Void call() throws Exception {
                        applyRows(tables, classes);
                        return null;
                    }
                });
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Minigame market update failed", e);
        } catch (SQLException e) {
            throw new IllegalStateException("Minigame market update failed", e);
        } finally {
            // Clearing here, even on failure, stops DbObjectCache from handing out rows read
            // before the update.
            DbObjectCache.clear();
        }
    }

    /**
     * Inserts each row of the tables of the given classes, replacing the row with the same id.
     * Tables not named and columns the entity lacks are skipped.
     */
    public static void applyRows(JSONObject tables, List<Class> classes) throws JSONException, SQLException {
        for (Class clazz : classes) {
            BaseDaoImpl<?, ?> dao = (BaseDaoImpl<?, ?>) DbHelper.getDaoForClass(clazz);
            TableInfo<?, ?> tableInfo = dao.getTableInfo();
            JSONArray rows = tables.optJSONArray(tableInfo.getTableName());
            if (rows == null) {
                continue;
            }
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                StringBuilder columns = new StringBuilder();
                StringBuilder marks = new StringBuilder();
                List<String> values = new ArrayList<String>();
                for (FieldType field : tableInfo.getFieldTypes()) {
                    String column = field.getColumnName();
                    // Absent and null values are left out of the statement; REPLACE rewrites the
                    // whole row, so those columns take their defaults instead of keeping their old
                    // values.
                    if (row.has(column) && !row.isNull(column)) {
                        Object value = row.get(column);
                        columns.append(values.isEmpty() ? "" : ",").append('`').append(column).append('`');
                        marks.append(values.isEmpty() ? "?" : ",?");
                        // Booleans become "1" or "0", and every other value is bound as its text.
                        values.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
                    }
                }
                if (!values.isEmpty()) {
                    // For example, the row {"mg_grid_row_id":4,"row_index":0,"tiles":"a,b"} in
                    // mg_grid_rows gives (`mg_grid_row_id`,`row_index`,`tiles`) VALUES (?,?,?)
                    // bound to "4","0","a,b", in the entity's field order.
                    dao.updateRaw("INSERT OR REPLACE INTO `" + tableInfo.getTableName() + "` (" + columns + ") VALUES (" + marks + ")",
                            values.toArray(new String[values.size()]));
                }
            }
        }
    }
}
