/*
 * Gathers a database routine's name, return type and typed parameters from procedure-column
 * metadata. It renders them as Swing table cells and encodes them as a compact signature string,
 * which parseSignature reverses. A returnJdbcType of 0 means there is no usable return value;
 * rendering, signatures and row filtering all test for it. tableHeaders and buildTableRows give a
 * three-column table whose last two cells hold the RoutineInfo itself for the renderers.
 */
package com.ralvano.support;

import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.FlowLayout;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public final class RoutineInfo {
	private String name;
	private List<ProcedureParameter> parameters = new ArrayList<>();
	private int returnJdbcType;
	private FieldType returnType;
	
	public RoutineInfo() {
	}
	
	public RoutineInfo(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
	
	public final int getReturnJdbcType() {
		return returnJdbcType;
	}
	
	public final FieldType getReturnType() {
		return returnType;
	}

	public final List<ProcedureParameter> getParameters() {
		return parameters;
	}

	/**
	 * Handles one row of a procedure-columns result set. RESULTSET and UNKNOWN columns are
	 * ignored, and parameters whose JDBC type has no field type are dropped.
	 */
	public final void readColumn(ResultSet rs) throws SQLException {
		String paramName = rs.getString("COLUMN_NAME");
		int paramMode = rs.getInt("COLUMN_TYPE");
		int paramType = rs.getInt("DATA_TYPE");
		ParameterMode mode = ParameterMode.fromCode(paramName, paramMode);
		// Each RETURN row overwrites the return data of any earlier one, so the last one read is
		// kept.
		if (mode == ParameterMode.RETURN) {
			returnJdbcType = paramType;
			if (returnJdbcType != 0) {
				// an unmapped return type is treated as no return type
				returnType = JdbcHelper.sqlTypeToFieldType(returnJdbcType, false, rs, (short) 0, 0);
				if (returnType == null)
					returnJdbcType = 0;
			}
		}
		else if (mode == ParameterMode.IN || mode == ParameterMode.OUT || mode == ParameterMode.INOUT) {
			ProcedureParameter parameter = new ProcedureParameter(paramName, paramType, rs, mode, 
					(rs.getInt("NULLABLE") == DatabaseMetaData.procedureNoNulls));
			if (parameter.getType() != null)
				parameters.add(parameter);
		}
	}

	/**
	 * Parameters added by readColumn are always typed, but those restored by parseSignature can
	 * have a null type from the JDBC type map.
	 */
	private boolean allParamsTyped() {
		FieldType type;
		for (ProcedureParameter parameter : parameters) {
			type = parameter.getType();
			if (type == null)
				return false;
		}
		return true;
	}
	
	/**
	 * The background follows the table's selection state. Routines without a return type get an
	 * empty panel.
	 */
	public final JPanel renderReturnType(JTable table, boolean isSelected) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		panel.setBorder(null);
		
		if (returnJdbcType == 0)
			return panel;
		
		SlpField field = SlpField.newInstanceRO("", returnType, true, false);
		JLabel label = new JLabel("", field.getIcon(), SwingConstants.RIGHT);
		panel.add(label);
		return panel;
	}
	
	/**
	 * Lays out each parameter, in list order, as its mode name followed by a label with the field
	 * icon. Comma labels go between parameters.
	 */
	public final JPanel renderParameters(JTable table, boolean isSelected) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		panel.setBorder(null);
		
		int i = 0;
		for (ProcedureParameter parameter : parameters) {
			if (i != 0) {
				JLabel commaLabel = new JLabel(", ");
				panel.add(commaLabel);
			}
			JLabel modeLabel = new JLabel(parameter.getMode().name() + " ");
			panel.add(modeLabel);
			SlpField field = SlpField.newInstanceRO("", parameter.getType(), parameter.isNullable(), false);
			JLabel nameLabel = new JLabel(parameter.getName(), field.getIcon(), SwingConstants.RIGHT);
			panel.add(nameLabel);
			++i;
		}
		
		return panel;
	}

	/**
	 * Builds returnJdbc,typeOrdinal:name(param,param) and omits the return part when there is
	 * none. For example, getX returning JDBC type 4 with field ordinal 2 and one IN parameter
	 * gives 4,2:getX(IN;id;4;2;false). Without a return value the string starts with the colon.
	 */
	public final String toSignature() {
		int i = 0;
		StringBuilder sb = new StringBuilder();
		String prefix;
		
		if (returnJdbcType != 0)
			sb.append(Integer.toString(returnJdbcType) + "," + returnType.ordinal());
		sb.append(":" + name + "(");
		for (ProcedureParameter parameter : parameters) {
			prefix = (i++ == 0) ? "" : ",";
			sb.append(prefix + parameter.serialize());
		}
		
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * A colon at index 0, or no colon at all, skips the return part. The name runs from after the
	 * colon to the first parenthesis. Parameters split on commas because their own fields use
	 * semicolons. For ":getX()" the name is getX and the parameter list stays empty.
	 */
	public static RoutineInfo parseSignature(String signature) {
		RoutineInfo routine = new RoutineInfo();
		int openParen;
		int colon;
		if ((colon = signature.indexOf(':')) > 0) {
			String returnSpec = signature.substring(0, colon);
			int comma = returnSpec.indexOf(',');
			routine.returnJdbcType = Integer.parseInt(returnSpec.substring(0, comma));
			routine.returnType = FieldType.values()[Integer.parseInt(returnSpec.substring(comma + 1))];
		}
		
		openParen = signature.indexOf('(');
		routine.name = signature.substring(colon + 1, openParen);
		String paramsPart = signature.substring(openParen + 1, signature.length() - 1);
		if (paramsPart.length() > 0) {
			String parameter;
			for (String parmPart : paramsPart.split(",")) {
				parameter = parmPart;
				routine.parameters.add(ProcedureParameter.deserialize(parameter));
			}
		}
		return routine;
	}

	public static Vector<String> tableHeaders() {
		Vector<String> headers = new Vector<>();
		headers.add("Name");
		headers.add("Return Type");
		headers.add("Parameters");
		return headers;
	}
	
	/**
	 * Skips routines that have a return JDBC type without a mapped field type, and routines that
	 * have an untyped parameter.
	 */
	public static Vector<Vector<Object>> buildTableRows(List<RoutineInfo> routines) {
		Vector<Vector<Object>> rows = new Vector<>();
		boolean rowOk;
		for (RoutineInfo routineInfo : routines) {
			rowOk = (routineInfo.returnJdbcType == 0 || routineInfo.returnType != null) 
					? true : false;
			if (rowOk && routineInfo.allParamsTyped()) {
				Vector<Object> row = new Vector<>();
				row.add(routineInfo.name);
				row.add(routineInfo);
				row.add(routineInfo);
				rows.add(row);
			}
		}
		return rows;
	}
}
