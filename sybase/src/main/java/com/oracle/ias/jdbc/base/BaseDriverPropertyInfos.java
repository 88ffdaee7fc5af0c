/*
 * Collects DriverPropertyInfo entries in the order put is called. toArray returns them with each
 * value taken from the given Properties where that name is set, else left at the default passed to
 * put.
 */
package com.oracle.ias.jdbc.base;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.Properties;

//=============================================================================
/** The properties a driver offers, as getPropertyInfo gives them.
 */
public class BaseDriverPropertyInfos {

	private ArrayList<DriverPropertyInfo>	infos =
	 new ArrayList<DriverPropertyInfo>();

//-----------------------------------------------------------------------------
public void put(String name, String description, String defaultValue,
 String[] choices, boolean required) {
	DriverPropertyInfo info = new DriverPropertyInfo(name, defaultValue);
	info.description = description;
	info.choices = choices;
	info.required = required;
	infos.add(info);
}
//-----------------------------------------------------------------------------
/** Values come from given, else the defaults. */
public DriverPropertyInfo[] toArray(Properties given) {
	for (DriverPropertyInfo info : infos) {
		// Entries are updated in place, so a value set by one toArray call stays in later calls
		// that do not give that name.
		if (given != null && given.getProperty(info.name) != null) {
			info.value = given.getProperty(info.name);
		}
	}
	return infos.toArray(new DriverPropertyInfo[infos.size()]);
}

} // end of BaseDriverPropertyInfos
