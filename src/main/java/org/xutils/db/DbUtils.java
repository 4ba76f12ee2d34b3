/*
 * Hands out one shared xUtils DbManager for the SDK database, tied to the application behind
 * SmartManager's context; the method is synchronized, so concurrent callers share it.
 */
package org.xutils.db;

import android.app.Application;

import com.talvonia.android.SmartManager;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * The SDK's database (ad history) on the device, through xUtils.
 */
public class DbUtils {

    private static final DbManager.DaoConfig CONFIG = new DbManager.DaoConfig()
            .setDbName("talvonia_sdk.db")
            .setDbVersion(1);

    private static DbManager db;
    private static Application app;

    public static synchronized DbManager getDb() throws Exception {
        Application current = (Application) SmartManager.getContext().getApplicationContext();
        // When the application has changed, the old database is closed and xUtils is set up again
        // for the new one before the database is reopened.
        if (db == null || app != current) {
            if (db != null) {
                db.close();
            }
            x.Ext.init(current);
            app = current;
            db = x.getDb(CONFIG);
        }
        return db;
    }
}
