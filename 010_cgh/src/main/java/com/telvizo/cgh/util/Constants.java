/*
 * Shared string names for the two supported database types, boolean text values, file extensions,
 * and installer file and folder names; InstallerUtil compares a caller's database type against the
 * MYSQL value.
 */
package com.telvizo.cgh.util;

public interface Constants {
	String MYSQL = "MySQL";
	String POSTGRESQL = "PostgreSQL";
	String TRUE = "true";
	String FALSE = "false";
	String EXE_FILE_EXTENSION = ".exe";
	String LAX_FILE_EXTENSION = ".lax";
	String SQL_FILE_EXTENSION = ".sql";
	String MYSQL_CONFIG_FILE = "my.ini";
	String POSTGRESQL_CONFIG_FILE = "postgresql.conf";
	String PORT = "port";
	String POSTGRESQL_SERVER_FILE = "pg_ctl.exe";
	String POSTGRESQL_ADMIN_FILE = "pgAdmin3.exe";
	String BIN_FOLDER = "bin";
	String ADD_ADMIN_DETAILS_FILE = "addAdminDetails.sql";
	String CYTOGENOMICS_SERVER_FOLDER = "CytoGenomics_Server";
	String UNINSTALLER_JAR_FILE = "uninstaller.jar";
	
}
