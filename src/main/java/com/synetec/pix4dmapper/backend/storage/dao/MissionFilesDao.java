/*
 * ORMLite DAO for MissionFileDs rows, with every query scoped to one mission_id. It finds a file
 * by name and directory, lists files uploaded but not yet registered, and checks whether a mission
 * has no file left to upload or register.
 */
package com.synetec.pix4dmapper.backend.storage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.synetec.pix4dmapper.backend.storage.ds.MissionFileDs;

import java.sql.SQLException;
import java.util.List;

public class MissionFilesDao extends BaseDaoImpl<MissionFileDs, String> {

    public MissionFilesDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, MissionFileDs.class);
    }

    /**
     * All three columns must match. The result is null when nothing matches, and the first row
     * when several do.
     */
    public MissionFileDs getImageByName(final String filename,
                                        final String directory, final long missionId) throws SQLException {
        QueryBuilder<MissionFileDs, String> queryBuilder = queryBuilder();

        Where<MissionFileDs, String> where = queryBuilder.distinct().where();

        return where.eq("filename", filename)
                .and()
                .eq("directory", directory)
                .and()
                .eq("mission_id", missionId)
                .queryForFirst();
    }

    /**
     * Returns the mission's files that are uploaded but not yet registered; if there are none, the
     * list is empty.
     */
    public List<MissionFileDs> getImageUploadedByMission(final long id) throws SQLException {
        QueryBuilder<MissionFileDs, String> queryBuilder = queryBuilder();

        Where<MissionFileDs, String> where = queryBuilder.distinct().where();

        return where.eq("mission_id", id)
                .and()
                .eq("registered", false)
                .and()
                .eq("uploaded", true)
                .query();
    }

    public boolean isFullyRegistered(final long missionId) throws SQLException {
        Where<MissionFileDs, String> where = queryBuilder().where();
        where.and(
                where.eq("mission_id", missionId),
                where.or(
                        where.eq("registered", false),
                        where.eq("uploaded", false)
                )
        );
        // Counts the mission's files still missing an upload or a registration. A count of 0
        // returns true, including for a mission with no files at all; one file with uploaded=true
        // and registered=false gives 1 and returns false.
        long count = where.countOf();

        if (count == 0) {
            return true;
        }
        return false;
    }
}
