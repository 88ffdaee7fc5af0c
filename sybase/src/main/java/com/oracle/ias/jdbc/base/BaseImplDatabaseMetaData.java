package com.oracle.ias.jdbc.base;

//=============================================================================
/** The protocol side of the database meta data.
 */
public class BaseImplDatabaseMetaData {

	protected BaseConnectionProperties	conProps;

public BaseImplDatabaseMetaData(BaseConnectionProperties conProps) {
	this.conProps = conProps;
}

} // end of BaseImplDatabaseMetaData
