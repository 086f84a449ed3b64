/*
 * ORMLite DAO for MissionDs rows with String keys. It adds a lookup by cloud identifier and a full
 * listing of missions ordered by id.
 */
package com.synetec.pix4dmapper.backend.storage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.synetec.pix4dmapper.backend.storage.ds.MissionDs;

import java.sql.SQLException;
import java.util.List;

public class MissionDao extends BaseDaoImpl<MissionDs, String> {

    public MissionDao(final ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, MissionDs.class);
    }

    /**
     * Returns the first mission whose cloud_id equals id, or null when none matches. distinct only
     * drops duplicate result rows.
     */
    public MissionDs getMissionByCloudId(final long id) throws SQLException {
        QueryBuilder<MissionDs, String> queryBuilder = queryBuilder();

        Where<MissionDs, String> where = queryBuilder.distinct().where();

        return where.eq("cloud_id", id).queryForFirst();
    }

    public List<MissionDs> getMissions() throws SQLException {
        QueryBuilder<MissionDs, String> queryBuilder = queryBuilder();

        List<MissionDs> results;

        // Sorted by the id column in ascending order; an empty table gives an empty list.
        results = queryBuilder.orderBy("id", true).query();
        return results;
    }
}
