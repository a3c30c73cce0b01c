package com.ralvano.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each constant pairs a driver class with a URL template for building URLs and a regex for
 * splitting them.
 */
public enum DatabaseType {
	DB2(
			"com.ibm.db2.jcc.DB2Driver",				// driver class name
			"jdbc:db2://${hp}/${d}",					// url template; hp replaced with host:port
			"jdbc:db2://([^/]*)/(.*)"),		// url pattern; 1st is host:port, 2nd is database
	MySql(
			"com.mysql.cj.jdbc.Driver",					// driver class name
			"jdbc:mysql://${hp}/${d}",					// url template; hp replaced with host:port
			"jdbc:mysql://([^/]*)/(.*)"),		// url pattern; 1st is host:port, 2nd is database
	OracleService(
			"oracle.jdbc.driver.OracleDriver",			// driver class name
			"jdbc:oracle:thin:@${hp}/${d}",				// url template; hp replaced with host:port
			"jdbc:oracle:thin:@([^/]*)/(.*)"),	// url pattern; 1st is host:port, 2nd is database
	OracleSID(
			"oracle.jdbc.driver.OracleDriver",			// driver class name
			"jdbc:oracle:thin:@${hp}:${d}",				// url template; hp replaced with host:port
			"jdbc:oracle:thin:@([^:]*:?[^:]*):(.*)"),	// url pattern; 1st is host:port, 2nd is SID
	Postgres(
			"org.postgresql.Driver",					// driver class name
			"jdbc:postgresql://${hp}/${d}",				// url template; hp replaced with host:port
			"jdbc:postgresql://([^/]*)/(.*)"),	// url pattern; 1st is host:port, 2nd is database
	SqlServer(
			"com.microsoft.sqlserver.jdbc.SQLServerDriver",	// driver class name
			"jdbc:sqlserver://${hp};databaseName=${d}",			// url template; hp replaced with host:port
			"jdbc:sqlserver://([^;]*);databaseName=(.*)"),// url pattern; 1st is host:port, 2nd is database
	HyperSqlFile(
			"org.hsqldb.jdbc.JDBCDriver",				// driver class name
			"jdbc:hsqldb:file:${f}",					// url template; f replaced with filepath
			"jdbc:hsqldb:file:(.*)"),					// url pattern; 1st is filepath
	HyperSqlMem(
			"org.hsqldb.jdbc.JDBCDriver",				// driver class name
			"jdbc:hsqldb:mem:memdb",					// url template (in memory) no substitute
			"jdbc:hsqldb:mem:memdb");	// url pattern (in memory) no groups
	
	private static String hostPlaceholder = "${hp}";
	private static String databasePlaceholder = "${d}";
	private static String fileNamePlaceholder = "${f}";
	
	private Pattern urlPattern;
	private String driverClassName;
	private String urlTemplate;
	
	DatabaseType(String driverClassName, String urlTemplate, String urlPattern) {
		this.driverClassName = driverClassName;
		this.urlTemplate = urlTemplate;
		this.urlPattern = Pattern.compile(urlPattern);
	}
	
	public final String getDriverClassName() {
		return driverClassName;
	}
	
	public final boolean isInMemory() {
		return (this == HyperSqlMem);
	}
	
	public final boolean isFileBased() {
		return (this == HyperSqlFile);
	}
	
	public final String buildUrl(String host, String port, String database, String filePath) {
		if (isInMemory())
			return urlTemplate;
		else if (isFileBased())
			return urlTemplate.replace(fileNamePlaceholder, filePath);
		else {
			// An empty port leaves the host without a colon.
			if (port.length() != 0)
				host = host + ":" + port;
			String url = urlTemplate.replace(hostPlaceholder, host);
			url = url.replace(databasePlaceholder, database);
			return url;
		}
	}
	
	public static DatabaseType fromUrl(String url) {
		// The marker must follow some prefix, so a URL starting with it is not recognised;
		// unrecognised URLs give null.
		if (url.indexOf(":db2:") > 0)
			return DB2;
		else if (url.indexOf(":mysql:") > 0)
			return MySql;
		else if (url.indexOf(":oracle:") > 0) {
			// Only the service form has a slash; the SID form separates with colons.
			if (url.indexOf('/') >= 0)
				return OracleService;
			else
				return OracleSID;
		}
		else if (url.indexOf(":postgresql:") > 0)
			return Postgres;
		else if (url.indexOf(":sqlserver:") > 0)
			return SqlServer;
		else if (url.indexOf(":hsqldb:file:") > 0)
			return HyperSqlFile;
		else if (url.indexOf(":hsqldb:mem:") > 0)
			return HyperSqlMem;
		else
			return null;
	}
	
	/**
	 * Null when the whole URL does not match this type's pattern; an empty array for the in-memory
	 * type.
	 */
	public final String[] parseUrl(String url) {
		String[] results = null;
		Matcher matcher = urlPattern.matcher(url);
		if (matcher.matches()) {
			results = new String[matcher.groupCount()];
			for (int i = 0; i < results.length; i++) {
				results[i] = matcher.group(i+1);
			}
		}
		return results;
	}
}
