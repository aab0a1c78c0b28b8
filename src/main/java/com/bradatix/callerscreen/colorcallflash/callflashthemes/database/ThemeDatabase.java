package com.bradatix.callerscreen.colorcallflash.callflashthemes.database;

import android.util.Log;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;

import java.util.List;

import org.a.a_2;
import org.a.b.d.d;
import org.a.b_2;

/**
 * Singleton over resourcedb.db at schema version 3. getInstance is not synchronized, so first
 * calls from two threads can build two instances.
 */
public class ThemeDatabase {

    a_2.a builder = new a_2.a()
            .a("resourcedb.db")
            .a(3)
            .a(new a_2.b() {
                @Override
                public void a(a_2 db) {
                    db.b().enableWriteAheadLogging();
                }
            })
            .a(new a_2.c() {
                @Override
                public void a(final a_2 db, int old_version, int new_version) {
                    try {
                        List<FlashTheme> flashthemes = db.a(FlashTheme.class).b();
                        //将原先表中的数据删除！
                        db.b(FlashTheme.class);
                        //更新表结构
                       db.a(flashthemes);

                        if (Logger.DEBUG) {
                            Logger.logError("wbb","数据库更新成功");
                        }
                    } catch (org.a.c.b e) {
                        Log.e("test", "数据库更新失败");
                        e.printStackTrace();
                    }
                }
            })
            .a(new a_2.d() {
                @Override
                public void a(a_2 db, d<?> table) {
                    Log.i("JAVA", "onTableCreated：" + table.d());
                }
            });
    private a_2 database;
    private static ThemeDatabase instance;
    private ThemeDatabase() {
        database=b_2.a(builder);
    }

    public static ThemeDatabase getInstance() {
        if (instance == null) {
            instance = new ThemeDatabase();
        }
        return instance;
    }

    /**
     * Updates the row whose id matches info's; the column name "themtname" must match the stored
     * column as spelled.
     */
    public void saveTheme(ContactInfo info) {
        org.a.b.c.d wb = org.a.b.c.d.a();//update where
        wb.b("id", "=", info.getId());

        org.a.a.b.b themetname = new org.a.a.b.b("themtname", info.getName());
        org.a.a.b.b type = new org.a.a.b.b("type", info.getType());
        org.a.a.b.b path = new org.a.a.b.b("path", info.getPath());
        org.a.a.b.b iconid = new org.a.a.b.b("iconid", info.getIconId());
        try {
            database.a(ContactInfo.class,
                    wb,
                    themetname,
                    type,
                    path,
                    iconid
            );
        } catch (org.a.c.b e) {
            e.printStackTrace();
        }
    }


    public void insertAll(List<ContactInfo> list) {
        if (list == null || list.size() <=0) {
            return;
        }
        try {
            database.a(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes from the FlashTheme table, not ContactInfo; returns the count, or 0 on error.
     */
    public int deleteByPath(String path) {
        try {
            return database.a(FlashTheme.class, org.a.b.c.d.a("path", "=", path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same query as getByNumber; returns the first match or null.
     */
    public ContactInfo findByNumber(String number) {
        try {
            ContactInfo lists =  database.a(ContactInfo.class).a("num", "=", number).a();
            return lists;
        } catch (org.a.c.b e) {
            e.printStackTrace();
        }
        return null;
    }

    public ContactInfo getByNumber(String number) {
        try {
            ContactInfo lists =  database.a(ContactInfo.class).a("num", "=", number).a();
            return lists;
        } catch (org.a.c.b e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes one row per entry by id; a failure on one entry is logged and the rest still run.
     */
    public void deleteAll(List<ContactInfo> list) {
        if (list == null || list.size() <=0) {
            return;
        }
        for(int i=0;i<list.size();i++){
            ContactInfo lists=list.get(i);
            org.a.b.c.d wb = org.a.b.c.d.a();//update where
            wb.b("id", "=", lists.getId());
            try {
                database.a(ContactInfo.class,
                    wb
                );
            } catch (org.a.c.b e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns null, not an empty list, if the query throws.
     */
    public List<ContactInfo> listAll() {
        List<ContactInfo> lists = null;
        try {
            lists = database.a(ContactInfo.class).b();
        } catch (org.a.c.b e) {
            e.printStackTrace();
        }
        return lists;
    }

    public boolean themeExists(ContactInfo entry) {
        try {
            List<ContactInfo> list = database.a(ContactInfo.class).a("id", "=", entry.getId()).b();
            return (list != null && list.size() > 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }



    /**
     * Excludes types 5 and 6; returns null on error.
     */
    public List<FlashTheme> listVisibleThemes() {
        List<FlashTheme> list = null;
        try {
            list = database.a(FlashTheme.class).a("type", "!=", 6).b("type", "!=", 5).b();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
