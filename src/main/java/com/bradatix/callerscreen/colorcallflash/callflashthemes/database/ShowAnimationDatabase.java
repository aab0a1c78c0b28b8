/*
 * Stores and queries FlashTheme rows in the "showanimation.db" database through xUtils, with
 * write-ahead logging switched on each time the database opens. getInstance hands out one shared
 * object. Before its query, every method fetches the DbManager from the shared config and stores
 * it in the public database field. isDefaultTheme and getDefaultTheme both look for rows whose
 * isdefault column is true, while updateDefaultTheme writes the row they read. Database errors are
 * printed and turned into false, null or no change rather than thrown.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.database;

import android.util.Log;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ShowAnimationDatabase {

    /**
     * Config passed to x.getDb on every call; it is version 2 and sets no upgrade listener.
     */
    DbManager.DaoConfig builder = new DbManager.DaoConfig()
            .setDbName("showanimation.db")
            .setDbVersion(2)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setTableCreateListener(new DbManager.TableCreateListener() {
                @Override
                public void onTableCreated(DbManager db, TableEntity<?> table) {
                    Log.i("JAVA", "onTableCreated：" + table.getName());
                }
            });
    public DbManager database;
    private static ShowAnimationDatabase instance;

    /**
     * Lazily creates the shared instance on first call; no lock is taken.
     */
    public static ShowAnimationDatabase getInstance() {
        if (instance == null) {
            instance = new ShowAnimationDatabase();
        }
        return instance;
    }

    /**
     * Removes every FlashTheme row whose path equals the argument; a null path does nothing.
     */
    public void deleteByPath(String path) {
        try {
            if(path!=null){
                database = x.getDb(builder);
                database.delete(FlashTheme.class, WhereBuilder.b("path", "=", path));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a row has isdefault true and the same name as the argument; a null argument
     * or a failed query gives false.
     */
    public boolean isDefaultTheme(FlashTheme flashTheme) {
        boolean isDefault=false;
        try {
            if(flashTheme!=null){
                database = x.getDb(builder);
                FlashTheme match=database.selector(FlashTheme.class).where("isdefault", "=", true).and("name","=",flashTheme.getName()).findFirst();
                if(match!=null){
                    isDefault=true;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDefault;
    }

    public FlashTheme getDefaultTheme() {
        try {
            database = x.getDb(builder);
            return database.selector(FlashTheme.class).where("isdefault", "=", true).findFirst();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites the first row in the table with the theme's selected flag, path, type, phone,
     * name and icon id, and leaves that row's isdefault value as stored. Only an empty table gets
     * a new row, saved with isdefault set to true. Example: after one call saves theme A, a later
     * call with theme B copies B's fields onto A's row, so the table still holds one row.
     */
    public void updateDefaultTheme(FlashTheme theme) {
        try {
            if (theme != null) {
                database = x.getDb(builder);
                FlashTheme stored = database.selector(FlashTheme.class).findFirst();
                if (stored != null) {
                    if (Logger.debugEnabled) {
                        Logger.logError("wbb", "更新数据0");
                    }
                    stored.setSelected(theme.isSelected());
                    stored.setPath(theme.getPath());
                    stored.setType(theme.getType());
                    stored.setPhone(theme.getPhone());
                    stored.setName(theme.getName());
                    stored.setIconId(theme.getIconId());

                    database.update(stored);
                } else {
                    theme.setDefault(true);
                    database.save(theme);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
