/*
 * Maps one row of the missions table: a generated id, a required cloud id and an optional key. Its
 * images collection holds the mission_files rows whose mission column points back to this mission.
 */
package com.synetec.pix4dmapper.backend.storage.ds;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.synetec.pix4dmapper.backend.storage.dao.MissionDao;

@DatabaseTable(daoClass = MissionDao.class, tableName = "missions")
public class MissionDs {

    /**
     * ORMLite needs the no-argument constructor to instantiate rows when reading.
     */
    public MissionDs() {
        // needed for ORM
    }

    public MissionDs(long cloudId, String key) {
        this.cloudId = cloudId;
        this.key = key;
    }

    /**
     * Stays 0 on a new object until the DAO creates the row and ORMLite writes back the generated
     * value.
     */
    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(canBeNull = false, columnName = "cloud_id")
    public long cloudId;

    @DatabaseField(columnName = "key")
    public String key;

    /**
     * eager = true makes ORMLite load every linked MissionFileDs whenever this mission is read, so
     * large missions bring all their file rows with them.
     */
    @ForeignCollectionField(eager = true, columnName = "mission_id")
    public ForeignCollection<MissionFileDs> images;

    public long getId() {
        return id;
    }

    public ForeignCollection<MissionFileDs> getImages() {
        return images;
    }

    public String getKey() {
        return key;
    }

    public void setImages(ForeignCollection<MissionFileDs> images) {
        this.images = images;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
