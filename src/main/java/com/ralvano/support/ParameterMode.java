/*
 * Translates the JDBC DatabaseMetaData procedure-column type codes into parameter directions.
 * RESULTSET and RETURN mark result columns and return values.
 */
package com.ralvano.support;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public enum ParameterMode {
	UNKNOWN, 
	IN, 
	OUT, 
	INOUT, 
	RETURN, 
	RESULTSET;
	
	/**
	 * Any code outside the six known constants throws, and the message names the parameter.
	 */
	public static ParameterMode fromCode(String paramName, int code) throws SQLException {
		switch (code) {
		case DatabaseMetaData.procedureColumnIn:
			return IN;
		case DatabaseMetaData.procedureColumnInOut:
			return INOUT;
		case DatabaseMetaData.procedureColumnOut:
			return OUT;
		case DatabaseMetaData.procedureColumnResult:
			return RESULTSET;
		case DatabaseMetaData.procedureColumnReturn:
			return RETURN;
		case DatabaseMetaData.procedureColumnUnknown:
			return UNKNOWN;
		default:
			throw new SQLException("Unknown type for parameter '" + paramName + "'");
		}
	}
}
