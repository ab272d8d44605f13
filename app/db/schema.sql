-- PostgreSQL schema of the tables the start path reads before the main window shows
-- (queries in config/Queries.properties and the SQL written in the code). Database and
-- account as in config/earray/DBConfig.properties, e.g. as the postgres superuser:
--   create user cyto password 'cyto';  create database cyto owner cyto;
--   psql -h localhost -U cyto -d cyto -f db/schema.sql

-- name/value pairs of the server (AppUpgrade, getValueFromDBSchema, CytoUtil single-cell keys)
create table if not exists dbschema (
    name  varchar(255) primary key,
    value text
);

-- users (PGSQLUsersDAO: user id, name, domain, disabled, role id, serialized settings, reload-privileges flag)
create table if not exists cyto_users (
    userid           varchar(64) primary key,
    username         varchar(255),
    domain           varchar(255),
    disable          boolean default false,
    roleid           varchar(64),
    usersettings     bytea,
    isloadprivileges boolean default true
);

-- default (global) settings by name (PGSQLDefaultSettingDAO, backup/restore)
create table if not exists cyto_global_settings (
    id    varchar(64) primary key,
    name  varchar(255) not null,
    value text,
    type  varchar(64)
);

-- standard notes (PGSQLStandardNotesDAO)
create table if not exists cyto_standard_notes (
    notesid           varchar(64) primary key,
    title             varchar(255),
    text              text,
    userid            varchar(64),
    lastupdateduserid varchar(64),
    lastupdatedtime   varchar(64),
    disable           boolean default false
);

-- designs (UpdateEntitiesInWorkSpace.readCytoDesigns; genomebuild and issnp are used by other queries)
create table if not exists cyto_designs (
    id          varchar(255) primary key,
    userid      varchar(64),
    genomebuild varchar(64),
    issnp       boolean default false
);

-- genome builds per species (PGSQLGenomeBuildDAO, MySQLGenomeBuildDAO)
create table if not exists dna_genome_build_master (
    species      varchar(255) not null,
    build_number varchar(64)  not null,
    data_generated integer    default 0,  -- 0 not generated, 1 generating, 2 done (PGSQLGenomeBuildDAO)
    primary key (species, build_number)
);

-- tracks (PGSQLTracksDAO, PGSQLDnaTrackMasterMapper: id, name, build, user, color, dynamic flag, file path,
-- creation date, attributes as JSON text, exon flag)
create table if not exists dna_track_master (
    trackid      varchar(255) primary key,
    trackname    varchar(255),
    genomebuild  varchar(64),
    userid       varchar(64),
    color        varchar(64),
    isdynamic    boolean default false,
    filepath     text,
    creationdate timestamp default now(),
    attributes   text,
    isexon       boolean default false
);

-- running client processes (CommonUtil.addToActiveSession / removeActiveSession, called by
-- CGHUtil.registerProcess / deRegisterProcess): address, person id, process name, heavy flag, process id
create table if not exists cyto_active_sessions (
    ipaddress   varchar(64),
    personid    varchar(64),
    processname varchar(255),
    isheavy     integer,
    processid   varchar(255),
    starttime   timestamp default now()
);

-- CGHAnalyticsApp accepts only a server whose SERVER_VERSION starts with 6.5 (CGHUtil.isServer6Dot5,
-- AppUpgrade.getCurrentServerVersion reads this row and fails without it); the backup flag is read
-- at login (storeUserInfoInSettingForRDBMS).
insert into dbschema (name, value) values ('SERVER_VERSION', '6.5') on conflict (name) do nothing;
insert into dbschema (name, value) values ('IS_BACKUP_RESTORE_STARTED', 'false') on conflict (name) do nothing;

-- Admin: database backups and restores (BackupRestoreUtil; RDBMSPersistenceType.executeInsertSQLqueryForBackupRestore
-- inserts type BACKUP/RESTORE, user, time, location, status; the code's own SQL sets task_status by id:
-- In-Progress, Successful, Failed, Aborted)
create table if not exists cyto_backup_restore (
    id                  serial primary key,
    type                varchar(16),
    userid              varchar(64),
    backup_restore_date timestamp,
    location            text,
    task_status         varchar(32)
);

-- Admin: clients connected to the server (PGSQLUsersDAO connected-user keys: person id, login time, machine name)
create table if not exists cyto_connected_users (
    personid    varchar(64),
    logintime   timestamp,
    machinename varchar(255)
);

-- Admin: users and roles history (PGSQLUsersDAO UPDATE_USERS_LOGS inserts time, id, acting user, event, event
-- type; UsersLogHistoryMapper reads time, id, user, event type, event)
create table if not exists cyto_users_logs (
    logtime   timestamp,
    id        varchar(255) primary key,
    userid    varchar(64),
    event     text,
    eventtype varchar(64)
);

-- The server's installation time (BackupRestoreUtil.getServerInstalledDate parses dd-MMM-yyyy hh:mm:ss) and the
-- backup reminder's default of 15 days (BackupRestoreUtil.ReminderInDays, BackupNRestorePanel)
insert into dbschema (name, value) values ('INSTALLATION_TIME', to_char(now(), 'DD-Mon-YYYY HH12:MI:SS'))
    on conflict (name) do nothing;
insert into cyto_global_settings (id, name, value, type)
    select 'NEXT_DATABASE_BACKUP_REMINDER_DAYS', 'NEXT_DATABASE_BACKUP_REMINDER_DAYS', '15', 'Integer'
    where not exists (select 1 from cyto_global_settings where name = 'NEXT_DATABASE_BACKUP_REMINDER_DAYS');
