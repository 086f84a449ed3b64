/*
 * Opens the SQLite journal database through ORMLite and creates the event, metadata, mission and
 * mission-file tables on first install. On an upgrade from a schema older than version 2 it
 * rebuilds only the events table. The three DAO getters ask ORMLite for the DAO of their entity
 * class and turn a SQLException into an unchecked RuntimeException after logging it.
 */
package com.synetec.pix4dmapper.backend.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.synetec.pix4dmapper.backend.storage.dao.EventDao;
import com.synetec.pix4dmapper.backend.storage.dao.MissionDao;
import com.synetec.pix4dmapper.backend.storage.dao.MissionFilesDao;
import com.synetec.pix4dmapper.backend.storage.ds.EventDs;
import com.synetec.pix4dmapper.backend.storage.ds.MetadataDs;
import com.synetec.pix4dmapper.backend.storage.ds.MissionDs;
import com.synetec.pix4dmapper.backend.storage.ds.MissionFileDs;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbHelper extends OrmLiteSqliteOpenHelper {

    public static final Logger log = LoggerFactory.getLogger(DbHelper.class);

    public static final String	DATABASE_NAME	= "capture.storage-journal.db";
    /**
     * The open helper calls onUpgrade with the stored and new version numbers when they differ;
     * onUpgrade here acts only when the stored version is below 2.
     */
    public static final int	DATABASE_VERSION = 2;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase dabase, ConnectionSource connectionSource) {
        // The tables are created one at a time, so a failure stops creation and any later tables
        // in this list are not created.
        try {
            TableUtils.createTable(connectionSource, EventDs.class);
            TableUtils.createTable(connectionSource, MetadataDs.class);
            TableUtils.createTable(connectionSource, MissionDs.class);
            TableUtils.createTable(connectionSource, MissionFileDs.class);
        } catch (SQLException e) {
            throw new RuntimeException("Can't create database", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase dabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        // Example: stored version 1, new 2, so events is dropped and recreated, losing its rows
        // while the other tables keep theirs; stored version 2 or higher does nothing.
        if (oldVer < 2) {
            // we'll drop events table and create it again
            dabase.execSQL("DROP TABLE IF EXISTS `events`");
            try {
                TableUtils.createTable(connectionSource, EventDs.class);
            } catch (SQLException e) {
                throw new RuntimeException("Can't create database", e);
            }
        }
    }

    public EventDao getEventDao() {
        try {
            // The returned DAO is typed through the generic return, so it relies on the entity's
            // table annotation naming EventDao as its daoClass, as MissionDs and MissionFileDs do
            // for their DAOs.
            return super.getDao(EventDs.class);
        } catch (SQLException e) {
            log.error("Can't get event table", e);
            throw new RuntimeException("Can't get event table", e);
        }
    }

    public MissionDao getMissionDao() {
        try {
            return super.getDao(MissionDs.class);
        } catch (SQLException e) {
            log.error("Can't get missions table", e);
            throw new RuntimeException("Can't get missions table", e);
        }
    }

    public MissionFilesDao getMissionFilesDao() {
        try {
            return super.getDao(MissionFileDs.class);
        } catch (SQLException e) {
            log.error("Can't get mission_files table", e);
            throw new RuntimeException("Can't get mission_files table", e);
        }
    }
}
