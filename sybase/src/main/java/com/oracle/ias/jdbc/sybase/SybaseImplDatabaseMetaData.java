/*
 * Sybase flavour of the base database meta data. The constructor only hands the connection
 * properties to the base class and adds no behaviour of its own.
 */
package com.oracle.ias.jdbc.sybase;

import com.oracle.ias.jdbc.base.BaseConnectionProperties;
import com.oracle.ias.jdbc.base.BaseImplDatabaseMetaData;

//=============================================================================
/** The Sybase database meta data.
 */
public class SybaseImplDatabaseMetaData extends BaseImplDatabaseMetaData {

public SybaseImplDatabaseMetaData(BaseConnectionProperties conProps) {
	super(conProps);
}

} // end of SybaseImplDatabaseMetaData
