package com.bradatix.callerscreen.colorcallflash.callflashthemes.database;

import android.util.Log;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;

import org.a.a_2;
import org.a.b.d.d;
import org.a.b_2;

/**
 * Singleton over showanimation.db, version 2, with no upgrade handler. Every method reassigns
 * database before use, so the public field is only set after a first call.
 */
public class ShowAnimationDatabase {

    a_2.a builder = new a_2.a()
            .a("showanimation.db")
            .a(2)
            .a(new a_2.b() {
                @Override
                public void a(a_2 db) {
                    db.b().enableWriteAheadLogging();
                }
            })
            .a(new a_2.d() {
                @Override
                public void a(a_2 db, d<?> table) {
                    Log.i("JAVA", "onTableCreated：" + table.d());
                }
            });
    public a_2 database;
    private static ShowAnimationDatabase instance;

    public static ShowAnimationDatabase getInstance() {
        if (instance == null) {
            instance = new ShowAnimationDatabase();
        }
        return instance;
    }

    /**
     * A null path is a no-op.
     */
    public void deleteByPath(String path) {
        try {
            if(path!=null){
                database = b_2.a(builder);
                database.a(FlashTheme.class, org.a.b.c.d.a("path", "=", path));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDefaultTheme(FlashTheme flashTheme) {
        boolean isDataHave=false;
        try {
            if(flashTheme!=null){
                database = b_2.a(builder);
                FlashTheme flash=database.a(FlashTheme.class).a("isdefault", "=", true).b("name","=",flashTheme.getName()).a();
                if(flash!=null){
                    isDataHave=true;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDataHave;
    }

    public FlashTheme getDefaultTheme() {
        try {
            database = b_2.a(builder);
            // Returns the first row with isdefault true, or null.
            return database.a(FlashTheme.class).a("isdefault", "=", true).a();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites the first FlashTheme row found, whether or not it is flagged default, copying
     * every field except the default flag. Only an empty table gets the theme inserted with
     * isdefault set true, so at most one row is written this way.
     */
    public void updateDefaultTheme(FlashTheme theme) {
        try {
            if (theme != null) {
                database = b_2.a(builder);
                FlashTheme infos = database.a(FlashTheme.class).a();
                if (infos != null) {
                    if (Logger.DEBUG) {
                        Logger.logError("wbb", "更新数据0");
                    }
                    infos.setSelected(theme.isSelected());
                    infos.setPath(theme.getPath());
                    infos.setType(theme.getType());
                    infos.setPhone(theme.getPhone());
                    infos.setName(theme.getName());
                    infos.setIconId(theme.getIconId());

                    database.a(infos, new String[0]);
                } else {
                    theme.setDefault(true);
                    database.a(theme);
                }
            }
        } catch (org.a.c.b e) {
            e.printStackTrace();
        }
    }
}
