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

-- Designs: PGSQLDesignDAO (009) and UpdateEntitiesInWorkSpace.readCytoDesigns. Rows read by column name
-- (getDesign, RDBMSConfigurationDAO.addCytoDesigns, which copies every column into a Properties, so none is null);
-- inserted in this column order (dna.insert.cyto.design).
create table if not exists cyto_designs (
    id             varchar(255) primary key,
    genomebuild    varchar(64)  default '',
    name           varchar(255) default '',
    userid         varchar(64)  default '',
    isdefault      boolean      default false,
    issnp          boolean      default false,
    type           varchar(64)  default 'cgh',
    isimported     boolean      default false,
    generationdate timestamp    default now()
);
-- per chromosome design columns, each a JSON list (PGSQLDesignDAO.saveOrUpdateDesignData names the column);
-- SNP designs ("SNP#" ids) go to the _snp table under the id without the prefix
create table if not exists cyto_design_data_cgh (
    designid varchar(255) not null,
    chromosome varchar(64) not null,
    ProbeName text, GeneName text, Description text, Accession text, ControlType text, control_type text,
    ControlByte text, ChrName text, Homology text, TM text, NumPMHits text, IsPseudoautosomal text,
    CpGCnt100 text, CpGCnt200 text, PerformanceScore text, GCPercent text, IsNQ text, Block text,
    Start text, Stop text, FeatureNum text, REPLICATESINDEXES text,
    LocalGCPercent_100 text, LocalGCPercent_500 text, LocalGCPercent_2kb text, LocalGCPercent_10kb text,
    LocalGCPercent_40kb text,
    primary key (designid, chromosome)
);
create table if not exists cyto_design_data_snp (like cyto_design_data_cgh including all);
-- design properties, JSON (ChrStartRow is read with json_object_keys)
create table if not exists cyto_design_properties (
    designid        varchar(255) primary key,
    GeneralInfo     json,
    ChrStartRow     json,
    NONUNIQUEPROBES json,
    SnpChrStartRow  json,
    additionalinfo  json
);
-- design log (CGHDBUtil.addSampleLogEnrty: dna.insert.design.logs; PGSQLDesignDAO design logs)
create table if not exists cyto_design_logs (
    logid     varchar(255),
    datetime  timestamp default now(),
    designid  varchar(255),
    userid    varchar(64),
    event     text,
    eventtype text
);
-- GEML master: the imported design files zipped in common storage (WUpdateGEMLMaster, PGSQLDesignDAO,
-- CGHDBUtil.getAllGemlMaster reads amadid, design name, design date)
create table if not exists cyto_geml_master (
    amadid_number        varchar(64),
    design_name          varchar(255) primary key,
    design_date          timestamp default now(),
    genomic_build_number varchar(64),
    application_type     varchar(64),
    array_id             bigint,
    file_location        text,
    imported_by          varchar(64),
    array_name           varchar(255),
    inserted_by          varchar(64)
);

-- Genome builds: PGSQLGenomeBuildDAO (009), MySQLGenomeBuildDAO
create table if not exists dna_genome_build_master (
    species      varchar(255) not null,
    build_number varchar(64)  not null,
    data_generated integer    default 0,  -- 0 not generated, 1 generating, 2 done (PGSQLGenomeBuildDAO)
    primary key (species, build_number)
);
-- one row per chromosome (PGSQLGenomeBuildDataMapper: build, chromosome, length, cytoband id, refseq id,
-- centromere start, stop)
create table if not exists dna_genome_build_details (
    build_number varchar(64)  not null,
    chr_name     varchar(64)  not null,
    max_chr      integer,
    cytoband_id  varchar(255),
    refseq_id    varchar(255),
    cent_start   integer,
    cent_stop    integer,
    primary key (build_number, chr_name)
);
-- cytobands of one chromosome as JSON (Label, Stain, StartStop)
create table if not exists dna_genome_build_cytoband (
    id           varchar(255) primary key,
    build_number varchar(64),
    data         text
);
-- genes (refseq) of one chromosome as JSON: Start, Stop, Symbol, exons by gene, OMIM ids, optional fields
create table if not exists dna_genome_build_refseqinfo (
    id              varchar(255) primary key,
    build_number    varchar(64),
    start           text,
    stop            text,
    symbol          text,
    gene_exons      text,
    omim_ids        text,
    optional_fields text
);
-- the gene and cytoband source files of a build in common storage (PGSQLGenomeBuildDAO imports a build
-- from them when its data is not generated yet): type (Gene, Cytoband), file, inner and outer folder
create table if not exists dna_track_file (
    genomebuild        varchar(64),
    tracktype          varchar(64),
    filename           text,
    dirinner           text,
    dirouter           text,
    commonstoragepath  text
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
-- folder of the imported GEML design zips under common storage (WUpdateGEMLMaster: storage path + this)
insert into dbschema (name, value) values ('COMMON_GEML_DIR', '/CustomGEML') on conflict (name) do nothing;
