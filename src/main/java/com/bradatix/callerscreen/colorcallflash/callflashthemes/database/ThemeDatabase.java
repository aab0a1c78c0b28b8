/*
 * Keeps per-contact ContactInfo entries and FlashTheme rows in the "resourcedb.db" database
 * through xUtils. The private constructor opens the DbManager once and every method reuses it, so
 * the database field stays null if that open fails. Contacts are written with insertAll and
 * saveTheme, read by number or id, and removed by id. FlashTheme rows are listed by type and
 * deleted by path. When the stored version is older, the upgrade listener rewrites all FlashTheme
 * rows. Database errors are printed and become null, false, 0 or no change.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.database;

import android.util.Log;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ThemeDatabase {

    DbManager.DaoConfig builder = new DbManager.DaoConfig()
            .setDbName("resourcedb.db")
            .setDbVersion(3)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(final DbManager db, int oldVersion, int newVersion) {
                    try {
                        List<FlashTheme> flashthemes = db.selector(FlashTheme.class).findAll();
                        //将原先表中的数据删除！
                        db.delete(FlashTheme.class);
                        //更新表结构
                       db.save(flashthemes);

                        if (Logger.debugEnabled) {
                            Logger.logError("wbb","数据库更新成功");
                        }
                    } catch (DbException e) {
                        Log.e("test", "数据库更新失败");
                        e.printStackTrace();
                    }
                }
            })
            .setTableCreateListener(new DbManager.TableCreateListener() {
                @Override
                public void onTableCreated(DbManager db, TableEntity<?> table) {
                    Log.i("JAVA", "onTableCreated：" + table.getName());
                }
            });
    private DbManager database;
    private static ThemeDatabase instance;
    private ThemeDatabase() {
        try {
            database=x.getDb(builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static ThemeDatabase getInstance() {
        if (instance == null) {
            instance = new ThemeDatabase();
        }
        return instance;
    }

    /**
     * Updates the five listed columns of the ContactInfo row whose id matches info; other columns
     * keep their values. info must be non-null, since its id is read outside the try.
     */
    public void saveTheme(ContactInfo info) {
        WhereBuilder wb = WhereBuilder.b();//update where
        wb.and("id", "=", info.getId());

        KeyValue name = new KeyValue("themtname", info.getName());
        KeyValue type = new KeyValue("type", info.getType());
        KeyValue path = new KeyValue("path", info.getPath());
        KeyValue iconid = new KeyValue("iconid", info.getIconId());
        KeyValue note = new KeyValue("note", info.getNote());
        try {
            database.update(ContactInfo.class,
                    wb,
                    name,
                    type,
                    path,
                    iconid,
                    note
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves every entry in one call; a null or empty list returns without touching the database.
     */
    public void insertAll(List<ContactInfo> list) {
        if (list == null || list.size() <=0) {
            return;
        }
        try {
            database.save(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of FlashTheme rows deleted for this path, or 0 when the delete throws.
     */
    public int deleteByPath(String path) {
        try {
            return database.delete(FlashTheme.class, WhereBuilder.b("path", "=", path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the first ContactInfo whose num column equals number, or null when none matches or
     * the query fails; getByNumber runs the same query.
     */
    public ContactInfo findByNumber(String number) {
        try {
            return database.selector(ContactInfo.class).where("num", "=", number).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ContactInfo getByNumber(String number) {
        try {
            return database.selector(ContactInfo.class).where("num", "=", number).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes one row per entry by id; an error on one entry is logged and the loop goes on to the
     * next.
     */
    public void deleteAll(List<ContactInfo> list) {
        if (list == null || list.size() <=0) {
            return;
        }
        for(int i=0;i<list.size();i++){
            ContactInfo contact=list.get(i);
            WhereBuilder wb = WhereBuilder.b();//update where
            wb.and("id", "=", contact.getId());
            try {
                database.delete(ContactInfo.class,
                    wb
                );
            } catch (DbException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns null when the query throws.
     */
    public List<ContactInfo> listAll() {
        List<ContactInfo> lists = null;
        try {
            lists = database.selector(ContactInfo.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * True when at least one ContactInfo row shares entry's id; a null entry throws inside the try
     * and yields false.
     */
    public boolean themeExists(ContactInfo entry) {
        try {
            List<ContactInfo> list = database.selector(ContactInfo.class).where("id", "=", entry.getId()).findAll();
            return (list != null && list.size() > 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }



    /**
     * Returns FlashTheme rows whose type is neither 5 nor 6, or null when the query fails.
     */
    public List<FlashTheme> listVisibleThemes() {
        List<FlashTheme> list = null;
        try {
            list = database.selector(FlashTheme.class).where("type", "!=", 6).and("type", "!=", 5).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
