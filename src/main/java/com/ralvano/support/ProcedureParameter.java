/*
 * Describes one stored-procedure parameter and converts it to and from the semicolon-separated
 * text used inside routine signatures.
 */
package com.ralvano.support;

import com.ralvano.schemagen.interFace.FieldType;

import java.sql.ResultSet;

public final class ProcedureParameter {
	private String name;
	private int position;
	private FieldType type;
	private ParameterMode mode;
	private boolean nullable;
	
	/**
	 * The position field receives the JDBC type code, and the field type is mapped from that same
	 * code. The mapping can give null, which callers test for.
	 */
	public ProcedureParameter(String name, int jdbcType, ResultSet columnData, ParameterMode mode, boolean nullable) {
		this.name = name;
		this.position = jdbcType;
		this.type = JdbcHelper.sqlTypeToFieldType(jdbcType, false, columnData, (short) 0, 0);
		this.mode = mode;
		this.nullable = nullable;
	}
	
	private ProcedureParameter(String name, int position, FieldType type, 
			ParameterMode mode, boolean nullable) {
		this.name = name;
		this.position = position;
		this.type = type;
		this.mode = mode;
		this.nullable = nullable;
	}
	
	public final String getName() {
		return name;
	}
	
	public final int getPosition() {
		return position;
	}
	
	public final FieldType getType() {
		return type;
	}

	public final ParameterMode getMode() {
		return mode;
	}

	public final boolean isNullable() {
		return nullable;
	}
	
	/**
	 * Produces mode;name;position;typeOrdinal;nullable, for example IN;id;4;2;false. Because the
	 * ordinal is stored, saved text depends on the declaration order of FieldType.
	 */
	public final String serialize() {
		return mode + ";" + name + ";" + position + ";" + 
				type.ordinal() + ";" + nullable;
	}
	
	/**
	 * Three-part text takes its type from the JDBC type map keyed by the third value, and nullable
	 * defaults to false. Otherwise five parts are expected. An unknown mode name throws from
	 * valueOf.
	 */
	public static ProcedureParameter deserialize(String s) {
		String[] parts = s.split(";");
		ParameterMode mode = ParameterMode.valueOf(parts[0]);
		String name = parts[1];
		int position = Integer.parseInt(parts[2]);
		FieldType type;
		boolean nullable;
		if (parts.length == 3) {
			// type and nullable were not specified (take defaults)
			type = JdbcHelper.sqlTypeMap.get(position);
			nullable = false;
		}
		else {
			type = FieldType.values()[Integer.parseInt(parts[3])];
			nullable = Boolean.valueOf(parts[4]);
		}
		return new ProcedureParameter(name, position, type, mode, nullable);
	}
}
