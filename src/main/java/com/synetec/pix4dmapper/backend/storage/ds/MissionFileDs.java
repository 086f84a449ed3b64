/*
 * Maps one row of the mission_files table: a file name and directory, flags for whether the file
 * is uploaded and registered, and the mission it belongs to. The mission field is the foreign key
 * that fills MissionDs.images. Setters change only the in-memory object, and the row changes once
 * the DAO updates it.
 */
package com.synetec.pix4dmapper.backend.storage.ds;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.synetec.pix4dmapper.backend.storage.dao.MissionFilesDao;

@DatabaseTable(daoClass = MissionFilesDao.class, tableName = "mission_files")
public class MissionFileDs {

    public MissionFileDs() {
        // ORM
    }

    /**
     * fileName and directory must not be null because their columns reject null. The booleans are
     * primitives and always have a value.
     */
    public MissionFileDs(String fileName, String directory, boolean uploaded, boolean registered, MissionDs mission) {
        this.fileName = fileName;
        this.directory = directory;
        this.uploaded = uploaded;
        this.registered = registered;
        this.mission = mission;
    }

    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(canBeNull = false, columnName = "filename")
    public String fileName;

    @DatabaseField(canBeNull = false, columnName = "directory")
    public String directory;

    @DatabaseField(canBeNull = false, columnName = "uploaded")
    public boolean uploaded;

    @DatabaseField(canBeNull = false, columnName = "registered")
    public boolean registered;

    /**
     * Only the mission's id is stored in this column. foreignAutoRefresh makes ORMLite query the
     * full mission row whenever a file row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public MissionDs mission;

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public MissionDs getMission() {
        return mission;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setMission(MissionDs mission) {
        this.mission = mission;
    }


    /**
     * Changing a flag here does not touch the database until the object is passed to the DAO's
     * update.
     */
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
