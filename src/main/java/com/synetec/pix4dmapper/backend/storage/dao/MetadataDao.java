/*
 * ORMLite DAO for MetadataDs rows with String keys; it only uses the CRUD and query methods
 * inherited from BaseDaoImpl.
 */
package com.synetec.pix4dmapper.backend.storage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.synetec.pix4dmapper.backend.storage.ds.MetadataDs;

import java.sql.SQLException;

public class MetadataDao extends BaseDaoImpl<MetadataDs, String> {

    public MetadataDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, MetadataDs.class);
    }
}
