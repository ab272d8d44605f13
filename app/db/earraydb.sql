-- EARRAYDB, the MySQL-type server database that the installer's custom actions read (010_cgh customcode).
-- Loaded by db/setup-mariadb.sh.

-- name/value pairs of the server (TestServerConnection: SERVER_VERSION, COMMON_STORAGE_LOCAL, COMMON_STORAGE_DIR)
create table if not exists dbschema (
    name  varchar(255) primary key,
    value text
);

-- QC metric sets and feature-extraction protocols of the server (CheckFEProtocols)
create table if not exists dna_qcchart_metricsetslist (
    GroupID   int primary key,
    GroupName varchar(255)
);
create table if not exists protocol (
    Name varchar(255) primary key
);
