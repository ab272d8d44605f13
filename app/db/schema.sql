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

-- history of the global settings (RDBMSPersistenceType.saveGlobalSettingsHistoryLog / getGlobalHistorySettingsLogs)
create table if not exists cyto_global_settings_history (
    id        varchar(64) primary key,
    settingid text,
    oldvalue  text,
    newvalue  text,
    date      timestamp,
    userid    varchar(64),
    type      varchar(16)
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

-- what was done to the standard notes (PGSQLStandardNotesDAO.updateDbLogs)
create table if not exists cyto_standard_notes_logs (
    logdate   timestamp,
    id        varchar(64) primary key,
    userid    varchar(64),
    operation varchar(255),
    title     varchar(255)
);

-- classifications (annotation classes) of intervals (PGSQLClassificationDAO; RecordSearchQueryCreator reads name)
create table if not exists cyto_classifications (
    id           varchar(64) primary key,
    name         varchar(255) not null,
    userid       varchar(64),
    disable      boolean default false,
    description  text,
    showintriage boolean default false,
    creationdate timestamp
);

-- what was done to the classifications (PGSQLClassificationDAO.updateDbLogs)
create table if not exists cyto_classification_logs (
    logdate   timestamp,
    id        varchar(64) primary key,
    userid    varchar(64),
    operation varchar(255),
    name      varchar(255)
);

-- customized web links (PGSQLCustomizedLinkDAO; creator GLOBAL: the program's own, read only) and their audit
create table if not exists cyto_customized_links (
    id      varchar(64) primary key,
    urlname varchar(255) not null,
    urldesc text,
    creator varchar(64),
    disable boolean default false
);
create table if not exists cyto_customized_link_logs (
    logdate        timestamp,
    id             varchar(64),
    userid         varchar(64),
    settingid      varchar(255),
    attributevalue text
);

-- spike-in probes, identifiers (each with its probe names as JSON) and their audit (PGSQLSpikeInDAO;
-- RDBMSPersistenceType.deleteSpikeInProbes names cyto_spikein_probes)
create table if not exists cyto_spikein_probes (
    probename varchar(255) primary key,
    chr       varchar(16),
    start     integer,
    stop      integer,
    userid    varchar(64),
    cytoband  varchar(64),
    threshold double precision
);
create table if not exists cyto_spikein_identifiers (
    id             varchar(64) primary key,
    identifiername varchar(255) not null unique,
    userid         varchar(64),
    probedetails   text,
    disable        boolean default false
);
create table if not exists cyto_spikein_logs (
    logdate        timestamp,
    id             varchar(64),
    userid         varchar(64),
    settingid      varchar(255),
    attributevalue text
);

-- cytogenetic report templates (PGSQLCytoReportTemplateDAO: mapping and properties as JSON), their header and
-- footer images (serialized), their audit; entity references (RDBMSPersistenceType.deleteCytoEntityReferences)
create table if not exists cyto_report_templates (
    id              varchar(64) primary key,
    name            varchar(255) not null,
    userid          varchar(64),
    type            integer,
    lastupdateddate timestamp,
    mapping         text,
    properties      text
);
create table if not exists cyto_report_template_images (
    templateid varchar(64),
    imagetype  varchar(16),
    image      bytea,
    primary key (templateid, imagetype)
);
create table if not exists cyto_report_template_logs (
    logdate   timestamp,
    id        varchar(64),
    userid    varchar(255),
    operation varchar(255),
    name      varchar(255)
);
create table if not exists cyto_entity_references (
    entity    varchar(255),
    reference varchar(255),
    type      varchar(64)
);

-- design mapping defaults per design key (RDBMSPersistenceType.getDefaultSettings / addNewDefaultSettings:
-- id, type, analysis method, report template, FE protocol names)
create table if not exists cyto_design_default_settings (
    id                 varchar(255) primary key,
    type               varchar(64),
    analysismethod     text,
    cytoreporttemplate text,
    protocolnames      text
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
-- global settings a new installation starts with (PGSQLDefaultSettingDAO rows of type Integer are read under their
-- CytoWorkspaceKeys number): job folders named by time stamp, sample folders by display name, no gain/loss threshold
insert into cyto_global_settings (id, name, value, type) values ('JOB_NAME_DIR_USE_TIME_STAMP', 'JOB_NAME_DIR_USE_TIME_STAMP', 'true', 'Integer') on conflict (id) do nothing;
insert into cyto_global_settings (id, name, value, type) values ('SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME', 'SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME', 'true', 'Integer') on conflict (id) do nothing;
insert into cyto_global_settings (id, name, value, type) values ('AMPLIFICATION_GAIN_THRESHOLD', 'AMPLIFICATION_GAIN_THRESHOLD', '0.0', 'Integer') on conflict (id) do nothing;
insert into cyto_global_settings (id, name, value, type) values ('DELETION_LOSS_THRESHOLD', 'DELETION_LOSS_THRESHOLD', '0.0', 'Integer') on conflict (id) do nothing;
