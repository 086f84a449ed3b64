/*
 * ORMLite DAO for EventDs rows with Long keys. getEvents returns every event sorted by the id
 * column in ascending order, or an empty list when the table has no rows.
 */
package com.synetec.pix4dmapper.backend.storage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.synetec.pix4dmapper.backend.storage.ds.EventDs;

import java.sql.SQLException;
import java.util.List;

public class EventDao extends BaseDaoImpl<EventDs, Long> {

    public EventDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, EventDs.class);
    }

    public List<EventDs> getEvents() throws SQLException {
        QueryBuilder<EventDs, Long> queryBuilder = queryBuilder();

        List<EventDs> results;

        results = queryBuilder.orderBy("id", true).query();
        return results;
    }
}
