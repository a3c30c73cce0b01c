/*
 * Infers a field layout from CSV text by typing the values of the first data record as fields
 * named Column1, Column2 and so on. Both parse overloads set up the format the same way and can
 * treat the first record as headers, whose names getHeaderNames then returns. Input with no data
 * record yields an empty container.
 */
package com.ralvano.component.meta;

import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class CsvFieldReader {
	private String[] headerNames;

	public CsvFieldReader() {}
	
	public SlpFieldContainer parse(Reader r, CSVFormat config, char separator, boolean headerFlag) throws Exception {
		CSVFormat c=config.withDelimiter(separator);
		// With headerFlag set, the first record supplies the header names and the types come from
		// the record after it.
		if (headerFlag) c=c.withFirstRecordAsHeader();
		CSVParser parser=null;
		try {
			parser=CSVParser.parse(r, c);
			if (headerFlag) this.headerNames=parser.getHeaderNames().toArray(new String[0]);
			Iterator<CSVRecord> it=parser.iterator();
			// Only this one record is examined, so later rows never change the inferred types.
			if (it.hasNext()) return recordToContainer(it.next());
			else return SlpFieldContainer.newInstance();
		} finally {
			// The Reader overload also closes the caller's reader, but only if a parser was
			// created; any failure while closing is ignored.
			if (parser!=null) {
				try { parser.close();} catch (IOException e) {}//closing parser
				try { r.close();} catch (IOException e) {}//closing reader
			}
		}
	}

	public SlpFieldContainer parse(String s, CSVFormat config, char separator, boolean headerFlag) throws Exception {
		CSVFormat c=config.withDelimiter(separator);
		if (headerFlag) c=c.withFirstRecordAsHeader();
		CSVParser parser=null;	
		try {
			parser=CSVParser.parse(s, c);
			if (headerFlag) this.headerNames=parser.getHeaderNames().toArray(new String[0]);
			Iterator<CSVRecord> it=parser.iterator();
			if (it.hasNext()) return recordToContainer(it.next());
			else return SlpFieldContainer.newInstance();
		} finally {
			if (parser!=null) {
				try { parser.close();} catch (IOException e) {}//closing parser
			}
		}
	}

	/**
	 * Each trimmed value that neither starts nor ends with a quote becomes INTEGER if Long parses
	 * it, else DECIMAL if Double parses it, else TEXT; quoted values are TEXT. A TEXT value equal
	 * to true or false, in any case, becomes BOOLEAN. An empty value or a bare pair of quotes is
	 * marked not nullable. For example, 42, 3.5, abc and TRUE give Column1 INTEGER, Column2
	 * DECIMAL, Column3 TEXT and Column4 BOOLEAN.
	 */
	private static SlpFieldContainer recordToContainer(CSVRecord record) {
		SlpFieldContainer ret=SlpFieldContainer.newInstance();

		int i=0;
		for (String value: record.toList()) {
			i++;
			FieldType type=null;
			boolean nullable=true;
			boolean array=false;
			String val=value.trim();

			if (!(val.startsWith("\"") || val.endsWith("\""))) {
				try {
					long v=Long.parseLong(val);
					type=FieldType.INTEGER;
				} catch (NumberFormatException e) {}
				if (type==null)
					try {
						double v=Double.parseDouble(val);
						type=FieldType.DECIMAL;
					} catch (NumberFormatException e) {
						type=FieldType.TEXT;
					}
			} else type=FieldType.TEXT;
			if (type==FieldType.TEXT) {
				if (val.length()==0 || val.equals("\"\"")) nullable=false;
				else {
					if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false")) type=FieldType.BOOLEAN;
				}
			}
			ret.getFields().add(SlpField.newInstance("Column".concat(String.valueOf(i)), type, nullable, array));
		}
		return ret;
	}

	/**
	 * Returns the header names from the last parse run with headerFlag set; null until such a
	 * parse has run.
	 */
	public String[] getHeaderNames() {
		return headerNames;
	}
}
