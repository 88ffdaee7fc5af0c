package com.oracle.ias.jdbc.sybase;

import com.oracle.ias.jdbc.base.BaseData;
import com.oracle.ias.util.UtilException;
import com.oracle.ias.util.UtilPagedTempBuffer;

//=============================================================================
/** A class to hold columnar data.
 * This is done because Sybase requires information about the column
 * in order to successfully bind input parameters of specific types.
 */
public class SybaseColumn {
    private static String footprint = "$Revision:   3.5.2.0  $";

//-----------------------------------------------------------------------------
    
    public SybaseMetaData		metaData = null;
    private BaseData			baseDataObject;
    public UtilPagedTempBuffer	longData;
/** Set this to true when longData is "in use", so next fetch
 * will reset buffer 
 */
    public boolean   			resetLongDataAtNextFetch = false;
    public Object				data;
	public int					baseDataType;	// one of BaseData.xxxx 
    
//-----------------------------------------------------------------------------
public SybaseColumn() {
	super();
	data = null;
	baseDataObject = null;
	longData = null;
}
//-----------------------------------------------------------------------------
public boolean isLongColumn() {
	// Native types 35 (text) and 34 (image) are the long columns.
	if (metaData.nativeType == 35 ||
     	metaData.nativeType == 34) {
			// A null metaData throws NullPointerException here.
			return true;
	} else {
		return false;
	}
}
//-----------------------------------------------------------------------------
public UtilPagedTempBuffer getLongDataContainer(int bufferSize)
 throws UtilException {
	// The buffer is created once, using the first bufferSize given. Later calls return that same
	// buffer whatever size they pass.
	if (longData == null) {
		longData = new UtilPagedTempBuffer(bufferSize);
	}
	return longData;
}
//-----------------------------------------------------------------------------
public BaseData getColumnBaseDataObject() {
	// The object is created on first use and reused for every later call.
	if (baseDataObject == null) {
		baseDataObject = new BaseData(null);
	}
	return baseDataObject;
}
//-----------------------------------------------------------------------------
public void setData(Object data, int baseDataType) {
	// Both fields are set together so that baseDataType always describes the current data.
	this.data = data;
	this.baseDataType = baseDataType;
}
//-----------------------------------------------------------------------------
}
