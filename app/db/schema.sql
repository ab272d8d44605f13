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

-- analysis methods (PGSQLAnalysisMethodDAO): the parameter sets are one JSON list; changes are logged
create table if not exists cyto_analysis_method (
    id          varchar(255) primary key,
    name        varchar(255) not null,
    ownerid     varchar(64),
    type        varchar(64),
    disable     boolean default false,
    description text,
    shared      boolean default false,
    lastupdated timestamp default now(),
    parameters  text
);
create table if not exists cyto_analysis_method_logs (
    logtime  timestamp,
    actionid varchar(255),
    userid   varchar(64),
    action   varchar(255),
    name     varchar(255)
);

-- design mapping per design type id (RDBMSPersistenceType default settings: analysis method ids separated by
-- "; ", cyto report template, FE protocol names)
create table if not exists cyto_design_mapping (
    id                 varchar(255) primary key,
    type               varchar(64),
    analysismethod     text,
    cytoreporttemplate varchar(255),
    protocolnames      text
);

-- FE protocols, their design mapping and log, and the FE extraction history (PGSQLFEDAO; fe_history is the
-- table the DAO's own SQL names, columns in the order its mapper reads)
create table if not exists dna_protocol (
    id               integer primary key,
    name             varchar(255) unique,
    label            varchar(255),
    description      text,
    defaultmetricset integer,
    creationdate     varchar(64),
    xmlfile          text,
    lastupdated      timestamp default now(),
    ispermanent      integer default 0,
    isnotremovable   integer default 0,
    numberofpacks    integer
);
create table if not exists dna_protocol_design_mapping (
    designid   varchar(255) primary key,
    protocolid varchar(64)
);
create table if not exists dna_fe_data_logs (
    logtime  timestamp,
    actionid varchar(255),
    personid varchar(64),
    action   varchar(255),
    value    text
);
create table if not exists fe_history (
    id                           serial primary key,
    array_id                     varchar(255),
    "user"                       varchar(255),
    barcode                      varchar(255),
    fe_protocol                  varchar(255),
    extraction_date              date,
    qc_report_name               varchar(255),
    qc_report_location           text,
    data_directory_location      text,
    fe_text_output_file_location text,
    fe_version                   varchar(64)
);

-- the dummy job each design mapping change runs, by analysis method (RDBMSPersistenceType.saveJobIDForWorkflow)
create table if not exists dna_workflow_job_mapping (
    workflow_id varchar(255),
    job_id      varchar(255)
);
