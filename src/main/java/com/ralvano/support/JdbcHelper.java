/*
 * Turns JDBC column metadata and values read from a driver into this runtime's FieldType and
 * RunElement values, and opens and closes database connections for services. sqlTypeToFieldType
 * looks up a java.sql.Types code in sqlTypeMap and may narrow DECIMAL to INTEGER or INTEGER to
 * BOOLEAN using scale or size. toRunElement picks a converter by the value's Java class and
 * rejects any result whose type differs from the one requested. openConnection and closeConnection
 * share one rule: when the runner's service uses any DbTransaction other than AUTO_COMMIT, the
 * connection is kept in the runner's transaction registry under URL plus user name, reused by
 * later opens and not closed here.
 */
package com.ralvano.support;

import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schemagen.component.DbTransaction;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.Cursor;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.dbcp2.BasicDataSource;

public final class JdbcHelper {
	/**
	 * A Types code missing from this map makes sqlTypeToFieldType return null. BIT and TINYINT
	 * start as INTEGER and may be promoted to BOOLEAN by column size.
	 */
	static Map <Integer, FieldType> sqlTypeMap = new HashMap <Integer, FieldType> ();

	static
	{
		sqlTypeMap.put (Types.BIGINT, FieldType.INTEGER);
		sqlTypeMap.put (Types.BINARY, FieldType.BINARY);
		sqlTypeMap.put (Types.BIT, FieldType.INTEGER);
		sqlTypeMap.put (Types.BLOB, FieldType.BINARY);
		sqlTypeMap.put (Types.BOOLEAN, FieldType.BOOLEAN);
		sqlTypeMap.put (Types.CHAR, FieldType.TEXT);
		sqlTypeMap.put (Types.CLOB, FieldType.TEXT);
		sqlTypeMap.put (Types.DATE, FieldType.DATE_TIME);
		sqlTypeMap.put (Types.DECIMAL, FieldType.DECIMAL);
		sqlTypeMap.put (Types.DOUBLE, FieldType.DECIMAL);
		sqlTypeMap.put (Types.FLOAT, FieldType.DECIMAL);
		sqlTypeMap.put (Types.INTEGER, FieldType.INTEGER);
		sqlTypeMap.put (Types.LONGNVARCHAR, FieldType.TEXT);
		sqlTypeMap.put (Types.LONGVARBINARY, FieldType.BINARY);
		sqlTypeMap.put (Types.LONGVARCHAR, FieldType.TEXT);
		sqlTypeMap.put (Types.NCHAR, FieldType.TEXT);
		sqlTypeMap.put (Types.NCLOB, FieldType.TEXT);
		sqlTypeMap.put (Types.NUMERIC, FieldType.DECIMAL);
		sqlTypeMap.put (Types.NVARCHAR, FieldType.TEXT);
		// Time-of-day types map to TEXT, matching the java.sql.Time converter below, which stores
		// the time as its string form.
		sqlTypeMap.put (Types.TIME_WITH_TIMEZONE, FieldType.TEXT);
		sqlTypeMap.put (Types.SQLXML, FieldType.TEXT);
		sqlTypeMap.put (Types.TINYINT, FieldType.INTEGER);
		sqlTypeMap.put (Types.VARCHAR, FieldType.TEXT);
		sqlTypeMap.put (Types.TIME, FieldType.TEXT);
		sqlTypeMap.put (Types.TIMESTAMP, FieldType.DATE_TIME);
		sqlTypeMap.put (Types.TIMESTAMP_WITH_TIMEZONE, FieldType.DATE_TIME);
		sqlTypeMap.put (Types.SMALLINT, FieldType.INTEGER);
		sqlTypeMap.put (Types.VARBINARY, FieldType.BINARY);
	}

	/**
	 * Keyed by the exact runtime class of a value. Each converter receives the value and the
	 * requested FieldType and returns a new RunElement; several ignore the requested type, and
	 * toRunElement then rejects the mismatch.
	 */
	private static Map <Class <?>, ElementConverter> converters = new HashMap <> ();

	static
	{
		// The stream is read to its end: as a string when TEXT is requested, otherwise as bytes
		// for a BINARY element.
		converters.put (InputStream.class, (d, ft) -> {
			InputStream inputStream = (InputStream) d;
			if (ft == FieldType.TEXT)
			{
				RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
				tf.setValue (SlurpUtils.readString (inputStream));
				return tf;
			} else
			{
				RunBinary bv = (RunBinary) RunElement.newElement (FieldType.BINARY, false);
				bv.setValue (SlurpUtils.readBytes (inputStream));
				return bv;
			}
		});
		// DECIMAL goes through doubleValue and can lose digits; INTEGER uses longValue, which
		// keeps only the low 64 bits, so 2^64 becomes 0.
		converters.put (BigInteger.class, (d, ft) -> {
			if (ft == FieldType.TEXT)
			{
				RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
				tf.setValue (((BigInteger) d).toString ());
				return tf;
			} else if (ft == FieldType.DECIMAL)
			{
				RunDecimal df = (RunDecimal) RunElement.newElement (FieldType.DECIMAL, false);
				df.setValue (((BigInteger) d).doubleValue ());
				return df;
			} else
			{
				RunInteger lf = (RunInteger) RunElement.newElement (FieldType.INTEGER, false);
				lf.setValue (((BigInteger) d).longValue ());
				return lf;
			}
		});
		// INTEGER truncates the fraction, so 12.75 becomes 12; every type other than TEXT and
		// INTEGER yields a DECIMAL element.
		converters.put (BigDecimal.class, (d, ft) -> {
			if (ft == FieldType.TEXT)
			{
				RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
				tf.setValue (((BigDecimal) d).toString ());
				return tf;
			} else if (ft == FieldType.INTEGER)
			{
				RunInteger lf = (RunInteger) RunElement.newElement (FieldType.INTEGER, false);
				lf.setValue (((BigDecimal) d).longValue ());
				return lf;
			} else
			{
				RunDecimal df = (RunDecimal) RunElement.newElement (FieldType.DECIMAL, false);
				df.setValue (((BigDecimal) d).doubleValue ());
				return df;
			}
		});
		// Always BINARY, so a Blob with TEXT requested fails the type check in toRunElement.
		converters.put (Blob.class, (d, ft) -> {
			RunBinary bv = (RunBinary) RunElement.newElement (FieldType.BINARY, false);
			bv.setValue (readBlob ((Blob) d));
			return bv;
		});
		// INTEGER gets 1 for true and 0 for false; any other requested type gives a BOOLEAN
		// element.
		converters.put (Boolean.class, (d, ft) -> {
			if (ft == FieldType.INTEGER)
			{
				RunInteger lf = (RunInteger) RunElement.newElement (FieldType.INTEGER, false);
				lf.setValue (((Boolean) d).booleanValue () ? 1L : 0L);
				return lf;
			} else
			{
				RunBoolean bf = (RunBoolean) RunElement.newElement (FieldType.BOOLEAN, false);
				bf.setValue ((Boolean) d);
				return bf;
			}
		});
		// A single Byte becomes a one-byte binary value, whatever type was requested.
		converters.put (Byte.class, (d, ft) -> {
			RunBinary bv = (RunBinary) RunElement.newElement (FieldType.BINARY, false);
			bv.setValue (new byte[] { (byte) d });
			return bv;
		});
		converters.put (byte [].class, (d, ft) -> {
			RunBinary bv = (RunBinary) RunElement.newElement (FieldType.BINARY, false);
			bv.setValue ((byte []) d);
			return bv;
		});
		converters.put (Reader.class, (d, ft) -> {
			Reader reader = (Reader) d;
			RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
			tf.setValue (SlurpUtils.readFully (reader));
			return tf;
		});
		converters.put (Clob.class, (d, ft) -> {
			RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
			tf.setValue (readClob ((Clob) d));
			return tf;
		});
		converters.put (String.class, (d, ft) -> {
			RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
			tf.setValue ((String) d);
			return tf;
		});
		// A date carries no time, so it becomes midnight at the start of that day.
		converters.put (java.sql.Date.class, (d, ft) -> {
			RunDateTime df = (RunDateTime) RunElement.newElement (FieldType.DATE_TIME, false);
			df.setValue (((java.sql.Date) d).toLocalDate ().atStartOfDay ());
			return df;
		});
		// INTEGER uses longValue, which truncates toward zero: 3.9 becomes 3 and -3.9 becomes -3.
		converters.put (Double.class, (d, ft) -> {
			if (ft == FieldType.TEXT)
			{
				RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
				tf.setValue (((Double) d).toString ());
				return tf;
			} else if (ft == FieldType.INTEGER)
			{
				RunInteger lf = (RunInteger) RunElement.newElement (FieldType.INTEGER, false);
				lf.setValue (((Double) d).longValue ());
				return lf;
			} else
			{
				RunDecimal df = (RunDecimal) RunElement.newElement (FieldType.DECIMAL, false);
				df.setValue (((Double) d).doubleValue ());
				return df;
			}
		});
		converters.put (Float.class, (d, ft) -> {
			if (ft == FieldType.TEXT)
			{
				RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
				tf.setValue (((Float) d).toString ());
				return tf;
			} else if (ft == FieldType.INTEGER)
			{
				RunInteger lf = (RunInteger) RunElement.newElement (FieldType.INTEGER, false);
				lf.setValue (((Float) d).longValue ());
				return lf;
			} else
			{
				RunDecimal df = (RunDecimal) RunElement.newElement (FieldType.DECIMAL, false);
				df.setValue (((Float) d).doubleValue ());
				return df;
			}
		});
		converters.put (Long.class, (d, ft) -> {
			if (ft == FieldType.TEXT)
			{
				RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
				tf.setValue (((Long) d).toString ());
				return tf;
			} else if (ft == FieldType.DECIMAL)
			{
				RunDecimal df = (RunDecimal) RunElement.newElement (FieldType.DECIMAL, false);
				df.setValue (((Long) d).doubleValue ());
				return df;
			} else
			{
				RunInteger lf = (RunInteger) RunElement.newElement (FieldType.INTEGER, false);
				lf.setValue (((Long) d).longValue ());
				return lf;
			}
		});
		converters.put (Integer.class, (d, ft) -> {
			if (ft == FieldType.TEXT)
			{
				RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
				tf.setValue (((Integer) d).toString ());
				return tf;
			} else if (ft == FieldType.DECIMAL)
			{
				RunDecimal df = (RunDecimal) RunElement.newElement (FieldType.DECIMAL, false);
				df.setValue (((Integer) d).doubleValue ());
				return df;
			} else
			{
				RunInteger lf = (RunInteger) RunElement.newElement (FieldType.INTEGER, false);
				lf.setValue (((Integer) d).longValue ());
				return lf;
			}
		});
		// NClob extends Clob, so both entries read characters through readClob and give the same
		// TEXT result.
		converters.put (NClob.class, (d, ft) -> {
			RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
			tf.setValue (readClob ((NClob) d));
			return tf;
		});
		converters.put (Short.class, (d, ft) -> {
			if (ft == FieldType.TEXT)
			{
				RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
				tf.setValue (((Short) d).toString ());
				return tf;
			} else if (ft == FieldType.DECIMAL)
			{
				RunDecimal df = (RunDecimal) RunElement.newElement (FieldType.DECIMAL, false);
				df.setValue (((Short) d).doubleValue ());
				return df;
			} else
			{
				RunInteger lf = (RunInteger) RunElement.newElement (FieldType.INTEGER, false);
				lf.setValue (((Short) d).longValue ());
				return lf;
			}
		});
		// Stored as text in the form hh:mm:ss, for example 14:05:00.
		converters.put (java.sql.Time.class, (d, ft) -> {
			RunText tf = (RunText) RunElement.newElement (FieldType.TEXT, false);
			tf.setValue (((java.sql.Time) d).toString ());
			return tf;
		});
		// The instant is shifted into the JVM's default zone, so the same timestamp can give
		// different local values on machines in different zones.
		converters.put (java.sql.Timestamp.class, (d, ft) -> {
			RunDateTime df = (RunDateTime) RunElement.newElement (FieldType.DATE_TIME, false);
			df.setValue (
					LocalDateTime.ofInstant (((java.sql.Timestamp) d).toInstant (), ZoneId.systemDefault ()));
			return df;
		});
	}

	/**
	 * Metadata comes from one of two sources: a result-set row with DECIMAL_DIGITS and COLUMN_SIZE
	 * columns, or, when resultSet is null, the scale and size arguments. Returns null for unmapped
	 * types and logs a warning only when warn is true.
	 */
	public static FieldType sqlTypeToFieldType (int sqlType, boolean warn, ResultSet resultSet, short scale,
		int size)
	{
		FieldType fieldType = sqlTypeMap.get (sqlType);
		if (fieldType == null)
		{
			if (warn)
				Log.log (LogLevel.WARNING, "SQL type " + sqlType + " is not supported");
		} else
		{
			if (fieldType == FieldType.DECIMAL)
			{
				if (resultSet != null)
				{
					try
					{
						// DECIMAL_DIGITS 0 (for example NUMERIC(10,0)) gives INTEGER, 2 keeps
						// DECIMAL, and SQL NULL, detected by wasNull, keeps DECIMAL.
						Integer decimalDigits = resultSet.getInt ("DECIMAL_DIGITS");
						if (resultSet.wasNull ())
							decimalDigits = null;
						if (decimalDigits != null && decimalDigits.intValue () <= 0)
							fieldType = FieldType.INTEGER;
					} catch (SQLException e)
					{
						// Non-fatal
					}
				} else
				{
					// Without a result set, scale 0 or below gives INTEGER; scale 2 keeps DECIMAL.
					if (scale <= 0)
						fieldType = FieldType.INTEGER;
				}
			} else if (fieldType == FieldType.INTEGER)
			{
				if (sqlType == Types.BIT || sqlType == Types.TINYINT)
				{
					if (resultSet != null)
					{
						// Use column size 1 as a rough heuristic to determine whether it's a boolean
						try
						{
							// A BIT or TINYINT column of size 1 becomes BOOLEAN; TINYINT of size 3
							// stays INTEGER.
							Integer columnSize = resultSet.getInt ("COLUMN_SIZE");
							if (columnSize != null && columnSize.intValue () == 1)
								fieldType = FieldType.BOOLEAN;
						} catch (SQLException e)
						{
							// Non-fatal
						}
					} else
					{
						// Same size-1 rule when the size comes from the argument rather than a
						// result set.
						if (size == 1)
							fieldType = FieldType.BOOLEAN;
					}
				}
			}
		}
		return fieldType;
	}

	/**
	 * Returns null for null data. It tries an exact class match first, then the first key in
	 * HashMap iteration order that is a supertype of the value's class, which covers driver
	 * classes implementing Blob, Clob or InputStream. Every failure, whether no converter, a
	 * converter exception or a type mismatch, is rethrown as one message naming the Java class and
	 * requested type, without the original exception attached.
	 */
	public static RunElement toRunElement (Object data, FieldType fieldType) throws Exception
	{
		if (data == null)
			return null;

		Class <?> objectType = data.getClass ();
		ElementConverter ea = null;
		try
		{
			ea = converters.get (objectType);
			if (ea == null)
			{
				// Support conversions where the parameter type is a subclass of the specific class type
				for (Map.Entry <Class <?>, ElementConverter> entry : converters.entrySet ())
				{
					if (entry.getKey ().isAssignableFrom (objectType))
					{
						ea = entry.getValue ();
						break;
					}
				}
				if (ea == null)
					throw new Exception ();
			}
			RunElement resultElement = ea.toElement (data, fieldType);
			// Example: a Blob requested as TEXT produces a BINARY element, so this check throws.
			if (resultElement.getBaseDataType ().getType () != fieldType)
				throw new Exception ();
			return resultElement;
		} catch (Exception e)
		{
			throw new Exception ("Please email support@vendor.example: may need DB type mapping ("
					+ objectType.getName () + " -> " + fieldType + ")");
		}
	}

	/**
	 * Any failure while reading is rethrown with its message text only.
	 */
	private static byte [] readBlob (Blob blob) throws Exception
	{
		try
		{
			return SlurpUtils.readBytes (blob.getBinaryStream ());
		} catch (Exception e)
		{
			throw new Exception ("DB read failed: " + e.getMessage ());
		}
	}

	/**
	 * Only SQLException is wrapped, with the cause kept; other exceptions from reading pass
	 * through unchanged.
	 */
	private static String readClob (Clob dbClob) throws Exception
	{
		try
		{
			return SlurpUtils.readFully (dbClob.getCharacterStream ());
		} catch (SQLException e)
		{
			throw new Exception ("DB read failed", e);
		}
	}

	/**
	 * Synchronized on the class, so opens and closes from all threads run one at a time. A new
	 * BasicDataSource is built for each call and its driver is loaded through PluginClassLoader.
	 */
	public synchronized static Connection openConnection (DatabaseSettings databaseSettings, ServiceRunner runner)
			throws SQLException
	{
		Connection connection = null;

		// Inside a transaction, reuse the connection the runner already holds for this URL and user
		boolean transactional = runner != null
				&& runner.getService ().getDbTransaction () != DbTransaction.AUTO_COMMIT;
		if (transactional)
		{
			// The key is the URL concatenated directly with the user name, the same key used by
			// register below.
			connection = runner.getDbTransactions ().getConnection (
					databaseSettings.getUrl () + databaseSettings.getUsername ());
			if (connection != null)
				return connection;
		}

		// The apache BasicDataSource object is a type of connector that provides connection pooling
		boolean ok = true;
		BasicDataSource basicDataSource = new BasicDataSource ();
		basicDataSource.setDriverClassName (databaseSettings.getDriverClass ());
		basicDataSource.setDriverClassLoader (PluginClassLoader.getInstance ());
		basicDataSource.setUrl (databaseSettings.getUrl ());
		basicDataSource.setUsername (databaseSettings.getUsername ());
		basicDataSource.setPassword (databaseSettings.getPassword ());
		try
		{
			connection = basicDataSource.getConnection ();
			if (transactional)
			{
				// Auto-commit is switched off before the isolation level is set and the connection
				// is registered, so statements stay in one transaction until the registry's owner
				// ends it.
				connection.setAutoCommit (false);

				int dbCod;
				// AUTO_COMMIT cannot reach this switch because transactional excludes it; an
				// unknown value gives -1.
				switch (runner.getService ().getDbTransaction ())
				{
				case AUTO_COMMIT:
					dbCod = Connection.TRANSACTION_NONE;
					break;
				case READ_UNCOMMITTED:
					dbCod = Connection.TRANSACTION_READ_UNCOMMITTED;
					break;
				case READ_COMMITTED:
					dbCod = Connection.TRANSACTION_READ_COMMITTED;
					break;
				case REPEATABLE_READ:
					dbCod = Connection.TRANSACTION_REPEATABLE_READ;
					break;
				case SERIALIZABLE:
					dbCod = Connection.TRANSACTION_SERIALIZABLE;
					break;
				default:
					dbCod = -1;
				}
				connection.setTransactionIsolation (dbCod);
				// Registering under the same URL plus user key lets later calls for this runner
				// return this connection from the lookup above.
				runner.getDbTransactions ().register (runner,
						databaseSettings.getUrl () + databaseSettings.getUsername (), connection);
			}
		} catch (Throwable e)
		{
			// Marks failure so the finally block closes a half-configured connection, for example
			// one whose isolation level was refused, before the exception propagates.
			ok = false;
			throw e;
		} finally
		{
			try
			{
				// The data source is closed as soon as a connection has been obtained from it.
				basicDataSource.close ();
			} catch (SQLException sqle)
			{
				// Ignore exception on close
			}
			if (!ok && connection != null)
			{
				try
				{
					connection.close ();
				} catch (SQLException sqle)
				{
					// Ignore exception on close
				}
			}
		}
		return connection;
	}

	/**
	 * Callers must pass the same runner used to open the connection; transactional connections
	 * stay open for the transaction registry, and a null connection is ignored.
	 */
	public synchronized static void closeConnection (Connection connection, ServiceRunner runner)
	{
		boolean transactional = runner != null
				&& runner.getService ().getDbTransaction () != DbTransaction.AUTO_COMMIT;
		if (!transactional && connection != null)
		{
			try
			{
				connection.close ();
			} catch (SQLException e)
			{
				// Non-fatal
			}
		}
	}

	/**
	 * Uses a null runner, so the test always opens a fresh non-transactional connection and closes
	 * it straight away. Returns true only when a connection was opened; SQLException and Error
	 * messages are shown to the user.
	 */
	public static boolean testConnection (DialogPanel callingForm, DatabaseSettings databaseSettings, ServiceRunner runner)
	{
		Cursor saveCursor = callingForm.getCursor ();
		callingForm.setCursor (new Cursor (Cursor.WAIT_CURSOR));
		Connection connection = null;
		try
		{
			connection = JdbcHelper.openConnection (databaseSettings, null);
		} catch (SQLException | Error e)
		{
			SlurpUtils.showWrappedMessage (e.getMessage ());
		} finally
		{
			if (connection != null)
				JdbcHelper.closeConnection (connection, null);
		}
		callingForm.setCursor (saveCursor);
		return connection != null;
	}

	/**
	 * Counts distinct non-empty table names over the 1-based column indexes; columns reporting a
	 * null or empty table name are ignored, so true means at least two named tables.
	 */
	public static boolean hasMultipleTables (ResultSetMetaData rsmd) throws SQLException
	{
		int nCols = rsmd.getColumnCount ();
		Set <String> tableNames = new TreeSet <String> ();
		for (int col = 1; col <= nCols; col++)
		{
			String tableName = rsmd.getTableName (col);
			if (tableName != null && !tableName.isEmpty ())
				tableNames.add (tableName);
		}
		return tableNames.size () > 1;
	}

	/**
	 * Example: (true, "a/b", "c") gives "a/b/c", while a false flag or an empty sourcePath gives
	 * "c". sourcePath must be non-null when the flag is true.
	 */
	public static String joinPath (boolean introduceSourcePath, String sourcePath, String attributeName)
	{
		String s = attributeName;
		if (introduceSourcePath && sourcePath.length () != 0)
			s = sourcePath + "/" + attributeName;
		return s;
	}

	// Return the names of the allowed transactions
	public static String [] transactionNames ()
	{
		// Names follow the enum's declaration order.
		DbTransaction [] dbtTypes = DbTransaction.values ();
		String [] names = new String [dbtTypes.length];
		for (int i = 0; i < dbtTypes.length; i++)
			names [i] = dbtTypes [i].value ();
		return names;
	}
}
