/*
 * Hands out the shared DbHelper through ORMLite's OpenHelperManager instead of constructing one
 * directly.
 */
package com.synetec.pix4dmapper.backend.storage.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DbManager {

    public static DbHelper getHelper(Context context) {
        return OpenHelperManager.getHelper(context, DbHelper.class);
    }
}
