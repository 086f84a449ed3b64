/*
 * Maps one row of the metadata table to a name and value pair, read through getters.
 */
package com.synetec.pix4dmapper.backend.storage.ds;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.synetec.pix4dmapper.backend.storage.dao.MetadataDao;

/**
 * Data storage class that represents a single metadata.
 *
 */
@DatabaseTable(tableName = "metadata", daoClass = MetadataDao.class)
public class MetadataDs {
	/**
	 * Both columns reject null on insert, and no id field is declared, so ORMLite cannot update or
	 * delete a row by id.
	 */
	@DatabaseField(canBeNull = false)
	public String name;
	@DatabaseField(canBeNull = false)
	public String value;

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}


}
