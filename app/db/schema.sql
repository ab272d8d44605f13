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

-- server updates the software updater applied (BatchDatabaseUpdater.logUpdateInDB: old version, new version,
-- date, host), one row per version it raised SERVER_VERSION to
create table if not exists upgrade_details (
    old_version varchar(64),
    new_version varchar(64),
    upgraded_on date,
    host        varchar(255)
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

-- roles (PGSQLUsersDAO: role id, name, privileges as JSON {"Privilege Ids":"id,id,..."}, disable);
-- cyto_users.roleid holds a user's role ids joined by ", "
create table if not exists cyto_user_roles (
    roleid     varchar(64) primary key,
    rolename   varchar(255),
    privileges text,
    disable    boolean default false
);

-- privileges by id and the name the code checks (UserPrivilegesUtil.isCurrentUserHasPrvlg)
create table if not exists cyto_privileges (
    privilegeid   varchar(64) primary key,
    privilegename varchar(255)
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

-- sample and record attributes (PGSQLAttributesDAO; the code's own SQL reads id, name, editable, recordattribute)
-- and their audit
create table if not exists cyto_application_attributes (
    id              varchar(255) primary key,
    name            varchar(255) not null,
    userid          varchar(64),
    datatype        integer,
    attributetype   varchar(64),
    attvalues       text,
    editable        boolean default false,
    recordattribute boolean default false,
    creationdate    timestamp
);
create table if not exists cyto_attribute_logs (
    logdate        timestamp,
    id             varchar(64),
    userid         varchar(64),
    settingid      varchar(255),
    attributevalue text
);

-- sample attribute file (SAF) mapping templates (PGSQLSAFDAO: the mapping of file columns to attributes as JSON,
-- one default), their audit; SAF rows of arrays and their log
create table if not exists cyto_saf_mapping_templates (
    id         varchar(255) primary key,
    name       varchar(255) not null,
    userid     varchar(64),
    mapping    text,
    setdefault boolean default false
);
create table if not exists cyto_saf_mapping_template_logs (
    logdate        timestamp,
    id             varchar(64),
    userid         varchar(64),
    settingid      varchar(255),
    attributevalue text
);
create table if not exists cyto_saf (
    arrayid     varchar(255),
    displayname varchar(255),
    polarity    integer,
    redsample   varchar(255),
    greensample varchar(255),
    userid      varchar(64),
    parameters  text
);
create table if not exists cyto_saf_data_logs (
    logdate   timestamp,
    arrayid   varchar(255),
    userid    varchar(64),
    operation varchar(255),
    value     text
);

-- display names of the feature extraction statistics and parameters (RDBMSPersistenceType.getStatsParamList,
-- getFEAttributesNamesByType: the code's own SQL), offered by the report template wizard and the QC metrics
create table if not exists cyto_dispnames_statsparams (
    id          varchar(255),
    displayname varchar(255),
    isstat      boolean,
    type        varchar(64)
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

-- cytogenetic report templates (PGSQLCytoReportTemplateDAO: the sections (the template mapping) and properties as
-- JSON; the table and column the code's own SQL names: "select name from cyto_cytoreport_template where
-- sections::text like ?"), their header and footer images (serialized), their audit; entity references
-- (RDBMSPersistenceType.deleteCytoEntityReferences)
create table if not exists cyto_cytoreport_template (
    id              varchar(64) primary key,
    name            varchar(255) not null,
    userid          varchar(64),
    type            integer,
    lastupdateddate timestamp,
    sections        text,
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

-- QC metric sets (PGSQLMetricSetDAO; the tables and columns its own SQL names: "update dna_qcchart_thresholds set
-- (upperlimitvalue, ...) = ... where metricsetid = (select groupid from dna_qcchart_metricsetslist where
-- groupname = ...) and metricid = (select metricid from dna_qcchart_metrics where metricname = ...)"; its migration
-- reads "select *", so the columns stand in the order its row mappers read them); a set lists the ids of its
-- metrics joined by ","; the audit of the QC metrics page. The metrics the metric set dialog lists are the
-- program's own (CreateMetricSetDialog): each evaluates the feature extraction statistic of its name.
create table if not exists dna_qcchart_metricsetslist (
    groupid       serial primary key,
    groupname     varchar(255) not null unique,
    createdon     varchar(64),
    owner         varchar(255),
    metricsettype varchar(64),
    description   text,
    listofmetrics text default ''
);
create table if not exists dna_qcchart_metrics (
    metricid      serial primary key,
    metricname    varchar(255) not null unique,
    expression    text,
    isstandard    integer default 0,
    owner         varchar(255),
    createdon     varchar(64),
    lastupdatedon varchar(64),
    description   text
);
create table if not exists dna_qcchart_thresholds (
    thresholdtype             integer,
    calculationtype           integer,
    metricsetid               integer,
    metricid                  integer,
    upperlimitconstant        double precision,
    upperwarninglimitconstant double precision,
    lowerwarninglimitconstant double precision,
    lowerlimitconstant        double precision,
    upperlimitvalue           double precision,
    upperwarninglimitvalue    double precision,
    lowerwarninglimitvalue    double precision,
    lowerlimitvalue           double precision,
    queryname                 varchar(255),
    owner                     varchar(255),
    isevaluator               integer,
    creationdate              varchar(64),
    lastupdated               varchar(64),
    primary key (metricsetid, metricid)
);
create table if not exists dna_qcchart_metrics_logs (
    logtime       timestamp,
    logid         varchar(64),
    userid        varchar(255),
    action        varchar(255),
    metricsetname varchar(255)
);
insert into dna_qcchart_metrics (metricname, expression, isstandard)
select name, name, 1 from unnest(array['IsGoodGrid', 'AnyColorPrcntFeatNonUnifOL', 'DerivativeLR_Spread', 'gRepro',
    'g_BGNoise', 'g_Signal2Noise', 'g_SignalIntensity', 'rRepro', 'r_BGNoise', 'r_Signal2Noise', 'r_SignalIntensity',
    'RestrictionControl', 'LogRatioImbalance']) with ordinality as m(name, n)
where not exists (select 1 from dna_qcchart_metrics where metricname = m.name) order by n;
-- the metric sets the program names by a design's pack count (CGHUtil.getMetricSetName, QCMetricTableData): a record
-- whose design has no metric set is evaluated with the one of its pack count. Each holds the program's own metrics;
-- the code gives them no limits.
with s as (
    insert into dna_qcchart_metricsetslist (groupname, listofmetrics)
    select n.name, (select string_agg(metricid::text, ',' order by metricid) from dna_qcchart_metrics where isstandard = 1)
    from unnest(array['CytoCGH_QCMT_1x_Nov17', 'CytoCGH_QCMT_2x_Nov17', 'CytoCGH_QCMT_4x_Nov17', 'CytoCGH_QCMT_8x_Nov17',
        'CytoCGH_QCMT_16x_Oct22', 'CytoCGH_QCMT_24x_Oct22']) with ordinality as n(name, i)
    where not exists (select 1 from dna_qcchart_metricsetslist where groupname = n.name) order by i
    returning groupid)
insert into dna_qcchart_thresholds (metricsetid, metricid)
select s.groupid, m.metricid from s join dna_qcchart_metrics m on m.isstandard = 1;

-- design mapping defaults per design key (RDBMSPersistenceType.getDefaultSettings / addNewDefaultSettings:
-- id, type, analysis method, report template, FE protocol names)
create table if not exists cyto_design_default_settings (
    id                 varchar(255) primary key,
    type               varchar(64),
    analysismethod     text,
    cytoreporttemplate text,
    protocolnames      text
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

-- Microarrays (PGSQLMicroArrayDAO): one row per array (id, empty name, owner, array id, global display name,
-- samples, polarity, other attributes as JSON, design, gender), its FE statistics and parameters, and its data per
-- chromosome: log ratios in a column per chromosome (the DAO names chr1 ... chrY), the other columns in a row per
-- chromosome, for CGH arrays and the SNP part of a CGH+SNP array
create table if not exists cyto_microarray (
    id          varchar(255) primary key,
    name        varchar(255),
    userid      varchar(255),
    arrayid     varchar(255),
    gdn         varchar(255),
    greensample varchar(255),
    redsample   varchar(255),
    polarity    integer default 1,
    properties  json,
    designid    varchar(255),
    gender      varchar(64),
    dlrsd       varchar(64)
);
create table if not exists cyto_microarray_statparams (
    microid varchar(255) primary key,
    stat    text,
    param   text
);
create table if not exists cyto_microarray_logratio_cgh (
    id      varchar(255) primary key,
    chr1 json,
    chr2 json,
    chr3 json,
    chr4 json,
    chr5 json,
    chr6 json,
    chr7 json,
    chr8 json,
    chr9 json,
    chr10 json,
    chr11 json,
    chr12 json,
    chr13 json,
    chr14 json,
    chr15 json,
    chr16 json,
    chr17 json,
    chr18 json,
    chr19 json,
    chr20 json,
    chr21 json,
    chr22 json,
    chrX json,
    chrY json,
    logdate date
);
create table if not exists cyto_microarray_logratio_snp (like cyto_microarray_logratio_cgh including all);
create table if not exists cyto_microarray_othercolumnsdata_cgh (
    id                    varchar(255),
    chromosome            varchar(64),
    logratioerror         json,
    greensignalintensity  json,
    redsignalintensity    json,
    logdate               date,
    primary key (id, chromosome)
);
create table if not exists cyto_microarray_othercolumnsdata_snp (like cyto_microarray_othercolumnsdata_cgh including all);
-- the update the DAO calls for a chromosome's data after the first one (executeUpdateQueryFunctionForLogRatiosAndOtherColumns):
-- kind 0 sets the log ratio column named by col, kind 1 the column named by criteria in the row of chromosome chrval;
-- the value, id and chromosome arrive quoted as SQL literals
create or replace function cyto_microarray_logratio_and_othercolumnsdata_forupdatequeries(col text, val text, idval text,
        logdate date, criteria text, tablename text, chrval text, kind integer) returns void as $$
begin
    if kind = 0 then
        execute format('update %I set %I = to_json(%s::json), logdate = %L where id = %s', tablename, col, val, logdate, idval);
    else
        execute format('insert into %I (id, chromosome, %I, logdate) values (%s, %s, to_json(%s::json), %L) '
            || 'on conflict (id, chromosome) do update set %I = excluded.%I, logdate = excluded.logdate',
            tablename, lower(criteria), idval, chrval, val, logdate, lower(criteria), lower(criteria));
    end if;
end
$$ language plpgsql;

-- a run's aberration results (MySQLAberrationResultDAO through Hibernate, DnaAberrationResult.hbm.xml): the
-- serialized aberration, normalizer and analyzer of a result id, and its other values by column name
create table if not exists dna_aberration_result (
    aberration_id varchar(255) primary key,
    analyzer      bytea,
    aberration    bytea,
    normalizer    bytea,
    person_id     varchar(64)
);
-- the aberrant intervals of a result (PGSQLAberrantIntervalDAO: result id, kind ("ZScore"), chromosome index, start,
-- stop, mean)
create table if not exists dna_aberrant_interval (
    result_id varchar(255),
    kind      varchar(64),
    chr       integer,
    start     integer,
    stop      integer,
    mean      real
);
create table if not exists dna_generic_blob (
    id          varchar(255),
    column_name varchar(255),
    parent_id   varchar(255),
    data        bytea,
    person_id   varchar(64),
    primary key (id, column_name)
);

-- Tracks: PGSQLTracksDAO (007). The table the code's own SQL names (cyto_tracks: "update cyto_tracks set
-- attributes = ? where id = ?", "select name from cyto_tracks"); PGSQLDnaTrackMasterMapper reads id, name, build,
-- user, color (packed RGB as text), dynamic flag, file path, creation date, attributes (JSON), exon flag. The
-- annotations of a track are tabix files under common storage Tracks/<id>/.
create table if not exists cyto_tracks (
    id           varchar(255) primary key,
    name         varchar(255),
    genomebuild  varchar(64),
    userid       varchar(64),
    color        varchar(64),
    isdynamic    boolean default false,
    filepath     text,
    creationdate timestamp default now(),
    attributes   text,
    isexon       boolean default false
);
-- intervals of records lifted over to other builds (ImportLiftOverAnnotationsDialog inserts them; sign off and
-- unlock of a record set isunlocked, the triage joins them on intervalid)
create table if not exists cyto_tracks_liftover_annotations (
    intervalid   varchar(255),
    recordid     varchar(255),
    chr          varchar(64),
    hg17_start   integer,
    hg17_stop    integer,
    hg18_start   integer,
    hg18_stop    integer,
    hg19_start   integer,
    hg19_stop    integer,
    hg38_start   integer,
    hg38_stop    integer,
    actualgenome varchar(255),
    isunlocked   boolean
);

-- Track updates (RDBMSPersistenceType, configure): the global tracks the update check found (the code's own SQL
-- "select track_name from cyto_auto_update_tracks"): name, date of the last change ("dd-MMM-yyyy hh:mm:ss"),
-- state (1 selected / outdated, 0 not), user
create table if not exists cyto_auto_update_tracks (
    track_name   varchar(255) primary key,
    lastupdated  varchar(64),
    currentstate integer default 0,
    userid       varchar(64)
);

-- Gene lists: PGSQLGeneListDAO (009); PGSQLDnaGeneListMapper reads id, name, description, owner, color (int),
-- genes (JSON list)
create table if not exists cyto_gene_lists (
    genelistid  varchar(255) primary key,
    name        varchar(255),
    description text default '',
    personid    varchar(64),
    color       integer default -1,
    data        text
);
-- gene list log (updateDbLogs: time, log id, person, action, gene list name)
create table if not exists cyto_gene_list_logs (
    logtime      timestamp,
    logid        varchar(255),
    personid     varchar(64),
    action       varchar(255),
    genelistname varchar(255)
);

-- Probe-ID lists: PGSQLProbeIdListDAO (009); PGSQLDnaProbeIdListMapper reads id, name, description, owner, probes
-- (JSON list)
create table if not exists cyto_probe_id_lists (
    id          varchar(255) primary key,
    name        varchar(255),
    description text default '',
    userid      varchar(64),
    probes      text
);
create table if not exists cyto_probe_id_list_logs (
    logtime timestamp,
    logid   varchar(255),
    userid  varchar(64),
    action  varchar(255),
    details text
);

-- Genotype references: PGSQLGenotypeReferenceDAO (009); master (PGSQLDnaGenotypeReferenceMasterMapper: id, name,
-- owner, build, header JSON) and one details row of JSON lists per reference (the column names the DAO's own
-- SQL names)
create table if not exists cyto_genotype_reference (
    id          varchar(255) primary key,
    name        varchar(255),
    userid      varchar(64),
    genomebuild varchar(64),
    headerinfo  text default '{}'
);
create table if not exists cyto_genotype_reference_data (
    id          varchar(255) primary key,
    probeid     text,
    snpid       text,
    cutallele   text,
    uncutallele text,
    genotype    text,
    isdoublycut text
);
create table if not exists cyto_genotype_reference_logs (
    logtime     timestamp,
    logid       varchar(255),
    userid      varchar(64),
    action      varchar(255),
    referenceid varchar(255)
);

-- Single-cell external references: PGSQLSingleCellExternalReferenceDAO (007), columns as its inserts and row
-- mappers (18, by position) and its own SQL name them; the _temp table holds a reference being saved
create table if not exists cyto_single_cell_external_reference (
    reference_id        varchar(255) primary key,
    name                varchar(255),
    amaded              varchar(64) default '',
    design_id           varchar(255) default '',
    array_position      varchar(64),
    channel_name        varchar(64),
    saved_by            varchar(255),
    creation_date       date,
    no_of_time_used     integer default 0,
    is_favorite         boolean default false,
    header              text,
    global_display_name text,
    is_tiff_image       boolean default false,
    barcode             varchar(255),
    reference_file_path text,
    tiff_image_name     text,
    reference_number    varchar(64),
    description         text default ''
);
create table if not exists cyto_single_cell_external_reference_temp (like cyto_single_cell_external_reference including defaults);
create sequence if not exists cyto_single_cell_external_reference_seq;

-- Reference samples: PGSQLReferenceSampleDAO (009), a track and a genotype reference under one name
create table if not exists cyto_reference_samples (
    sample_id   varchar(255) primary key,
    name        varchar(255) unique,
    userid      varchar(64),
    track_id    varchar(255),
    genotype_id varchar(255)
);

-- Analysis package (.apz) import log: WAPZEntityImporter, one row per imported entity
create table if not exists cyto_analysis_package_logs (
    mappingid  varchar(255),
    entityname varchar(255),
    entitytype varchar(64),
    zipname    varchar(255),
    owner      varchar(255),
    importtime timestamp,
    action     integer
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

-- auto processing (PGSQLAutoProcessingDAO, AutoProcessingUIDialog, RunAutomation): whether a machine runs it
-- (host names lowercased), and one summary row per run (AutoProcessingDataRowMapper order: machine, user,
-- start, stop, last image attempt, last SAF attempt, id, images processed/failed, samples processed, the
-- run's workflow job ids as "id,id" kept by PGSQLWorkflowJobDAO)
create table if not exists cyto_ontime_wf_status (
    machine_name         varchar(255) primary key,
    auto_process_running boolean default false
);
create table if not exists cyto_ontime_wf_summary (
    autoworkflowid          integer primary key,
    machine_name            varchar(255),
    personid                varchar(64),
    start_time              timestamp,
    stop_time               timestamp,
    last_image_attempt_time timestamp,
    last_saf_attempt_time   timestamp,
    images_processed        integer default 0,
    images_failed           integer default 0,
    samples_processed       integer default 0,
    workflowids             text
);
-- the auto-processing folders the server starts with (AutoProcessingSettingsPanel keeps at least one input
-- folder in each list; PGSQLWorkflowJobDAO writes auto-processing jobs to the output folder), under the
-- program's data folder until an administrator sets others
insert into cyto_global_settings (id, name, value, type)
    select d.name, d.name, d.value, 'Integer' from (values
        ('SAF_FILE_INPUT_DIR', 'data/Auto Processing/SAF Input'), ('TIFF_IMAGE_INPUT_DIR', 'data/Auto Processing/Tiff Input'),
        ('SAF_ARCHIVE_DIR', 'data/Auto Processing/SAF Archive'), ('TIFF_IMAGE_ARCHIVE_DIR', 'data/Auto Processing/Tiff Archive'),
        ('AUTOMATED_WORKFLOW_OUTPUT_DIR', 'data/Auto Processing/Output')) as d (name, value)
    where not exists (select 1 from cyto_global_settings g where g.name = d.name);

-- CGHAnalyticsApp accepts only a server whose SERVER_VERSION starts with 6.5 (CGHUtil.isServer6Dot5,
-- AppUpgrade.getCurrentServerVersion reads this row and fails without it); the backup flag is read
-- at login (storeUserInfoInSettingForRDBMS).
insert into dbschema (name, value) values ('SERVER_VERSION', '6.5') on conflict (name) do nothing;
insert into dbschema (name, value) values ('IS_BACKUP_RESTORE_STARTED', 'false') on conflict (name) do nothing;

-- workflow jobs (PGSQLWorkflowJobDAO dna.saveorupdate.workflow.job: job id, array, analysis method, parent job,
-- submitting user, name, description, submission time, type (1 automated, 2 manual, 4 single-cell reference,
-- 5 reanalyzed, 6 single cell), output and log folders, other settings as JSON, status 0 running, 1 waiting,
-- 3 completed, 4 aborted, 5 failed, 7 a design mapping's dummy job (ConsolePanel, WRunUDWF))
create table if not exists cyto_workflow_job (
    workflowid      varchar(255) primary key,
    microarrayid    varchar(255),
    analysisid      varchar(255),
    parentid        varchar(255),
    userid          varchar(64),
    name            varchar(255),
    description     text,
    submission_time timestamp,
    workflow_type   integer,
    outputlocation  text,
    loglocation     text,
    other_settings  jsonb default '{}',
    status          integer
);
-- a job's console log and its other data (step, condition map) as JSON (PGSQLWorkflowJobDAO WORKFLOW_LOG,
-- workflowConditionMap, step)
create table if not exists cyto_workflow_job_data (
    workflowid   varchar(255) primary key,
    workflow_log text,
    other_data   jsonb default '{}'
);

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

-- The default roles (PGSQLUsersDAO GET_DEFAULT_ROLE_NAMES; a new user gets AR0004) and the privileges the
-- code checks. Every role starts with every privilege; an administrator narrows the editable roles.
insert into cyto_privileges (privilegeid, privilegename) values
    ('PR0001', 'Configure Settings'), ('PR0002', 'Change Admin Settings'), ('PR0003', 'Change Database Settings'),
    ('PR0004', 'Database Backup/Restore'), ('PR0005', 'Checkin/Checkout Records'), ('PR0006', 'Delete Entities'),
    ('PR0007', 'Delete Records/Array Data'), ('PR0008', 'Import/Export External Data'),
    ('PR0009', 'Sign Off/Unlock/Undo Checkout Records'), ('PR0010', 'Workflow Submission')
    on conflict (privilegeid) do nothing;
insert into cyto_user_roles (roleid, rolename, privileges) select r.roleid, r.rolename,
    '{"Privilege Ids":"' || (select string_agg(privilegeid, ',' order by privilegeid) from cyto_privileges) || '"}'
    from (values ('AR0001', 'System Admin'), ('AR0002', 'Lab Director'), ('AR0003', 'Cytogeneticist'),
                 ('AR0004', 'Technician')) as r (roleid, rolename)
    on conflict (roleid) do nothing;

-- records: PGSQLRecordResultDAO (dna.insert.record.data: id, array, design, workflow job, analysis method,
-- owner, state; RecordRowMapper; dna.update.record.state also keeps who changed it and on which machine).
-- State: 1 analyzed, 2 checked out, 3 checked in, 4 reviewed (signed off), 5 being created (WCreateRecord).
create table if not exists cyto_records (
    recordid     varchar(255) primary key,
    arrayid      varchar(255),
    designid     varchar(255),
    workflowid   varchar(255),
    analysisid   varchar(255),
    userid       varchar(64),
    state        integer default 1,
    modifiedby   varchar(64),
    machinename  varchar(255),
    creationdate timestamp default now()
);

-- one row per record: properties (dna.insert.record.properties.new), normalization corrections / QC metrics / analysis
-- settings (WCreateIntervalsForRecord), editable attributes (notes), triage logs, spike-in, favourites
create table if not exists cyto_record_subresults (
    recordid          varchar(255) primary key references cyto_records on delete cascade,
    properties        jsonb default '{}',
    normalization_corrections jsonb,
    qcmetrics         jsonb,
    analysis_settings jsonb,
    notes             jsonb default '{}',
    triage_logs       jsonb,
    expected_spikein  text,
    observed_spikein  text,
    spikein_probes    jsonb,
    additional_info   jsonb,
    favourites        jsonb
);

-- intervals of a record (dna.insert.record.result.data; PGSQLRecordResultTableDataRowMapper): chr is the
-- chromosome index, chrname its name without "chr"; aber_type 0 LOH, 1 amplification, 2 deletion, 3 gain,
-- 4 loss; aber_state 1 algorithm generated, 2 added, 3 edited, 4 added and edited; interval_note a JSON
-- list of notes ('{}' when none). The _temp copy holds the intervals of a checked-out record.
create table if not exists cyto_record_results (
    recordid        varchar(255) references cyto_records on delete cascade,
    intervalid      varchar(255),
    chr             integer,
    start           integer,
    stop            integer,
    aber_type       integer,
    probe_count     integer,
    mean_logratio   real,
    suppressed      boolean default false,
    min_start       integer,
    max_stop        integer,
    pval            numeric,
    aber_score      real,
    aber_depth      integer,
    non_nan_probes  integer,
    aber_state      integer,
    copynumber      real,
    classifications text default '',
    cytoband        text,
    signoff         boolean default false,
    created         date,
    interval_note   json default '{}',
    iscn_string     text,
    chrname         varchar(16),
    iscn_cn         text,
    primary key (recordid, intervalid)
);
create table if not exists cyto_record_results_temp (like cyto_record_results including defaults including indexes);

-- probe indexes, original bounds and parent of each interval (dna.insert.record.additional.result.data)
create table if not exists cyto_record_additional_results (
    recordid       varchar(255) references cyto_records on delete cascade,
    intervalid     varchar(255),
    begin_index    integer,
    end_index      integer,
    original_start integer,
    original_stop  integer,
    created        date,
    parent         text,
    primary key (recordid, intervalid)
);
create table if not exists cyto_record_additional_results_temp (like cyto_record_additional_results including defaults including indexes);

-- SNP results of a record (dna.insert.record.snp.sub.result.data, in that order)
create table if not exists cyto_record_snp_subresults (
    recordid             varchar(255) primary key references cyto_records on delete cascade,
    genotype             jsonb,
    ascn_gauss_params    jsonb,
    ascncn               jsonb,
    deletionlohintervals jsonb,
    cnassigner           bytea,
    abscn_intervals      bytea,
    loh_filter_mask      jsonb,
    cgh_fit              jsonb,
    snp_fit              jsonb
);

-- z-scores per chromosome (dna.insert.record.zscore.sub.result.data)
create table if not exists cyto_record_zscore_subresults (
    recordid     varchar(255) references cyto_records on delete cascade,
    chrname      varchar(16),
    result       jsonb,
    filter_flags jsonb,
    primary key (recordid, chrname)
);

-- sample and standard notes of a record (dna.cyto.add.sample.note / dna.cyto.add.std.note; RecordNotesRowMapper)
create table if not exists cyto_record_notes (
    noteid   varchar(255) primary key,
    recordid varchar(255) references cyto_records on delete cascade,
    note     jsonb,
    isstd    boolean default false
);

-- sample notes (PGSQLSampleNotesDAO mapper: id, record, text, user, time, shown in report;
-- RDBMSPersistenceType.addSampleNotes)
create table if not exists cyto_sample_notes (
    noteid       varchar(255) primary key,
    recordid     varchar(255),
    text         text,
    userid       varchar(64),
    notetime     timestamp,
    showinreport boolean default false
);

-- record logs (CGHDBUtil.addRecordLogEnrty: time, sample info, owner, status, job name; the Bench Lab CNV
-- upload log keeps the record id as sample info and the log as job name)
create table if not exists cyto_record_logs (
    logtime    timestamp,
    sampleinfo text,
    owner      varchar(64),
    status     text,
    jobname    text
);

-- classification counts of a record's intervals (MSTClassificationCountCalculator: the signed-off records with an
-- interval of a classification over each) and when they were counted (seconds since 1970)
create table if not exists cyto_interval_classification_count_info (
    recordid   varchar(255),
    intervalid varchar(255),
    count      integer
);
create table if not exists cyto_interval_classification_count_time (
    recordid  varchar(255) primary key,
    counttime double precision
);

-- signed-off intervals lifted over to the other builds, for the aberration tracks of those builds (the code's own
-- SQL: ImportLiftOverAnnotationsDialog inserts intervalid, recordid, chr, <build>_start/_stop, actualgenome,
-- isunlocked; sign-off and unlock set isunlocked), and when the annotations were last imported / signed off
create table if not exists cyto_tracks_liftover_annotations (
    intervalid   varchar(255) primary key,
    recordid     varchar(255),
    chr          varchar(16),
    hg17_start   integer,
    hg17_stop    integer,
    hg18_start   integer,
    hg18_stop    integer,
    hg19_start   integer,
    hg19_stop    integer,
    hg38_start   integer,
    hg38_stop    integer,
    actualgenome varchar(64),
    isunlocked   boolean default false
);
create table if not exists cyto_tracks_liftover_annotations_updated_time (
    genome                   varchar(64) primary key,
    imported_annotation_time double precision,
    record_signoff_time      double precision
);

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

-- the default analysis methods of a new installation (DesignMappingDialogNew DEFAULT_CGH / DEFAULT_CGH_SNP), shared,
-- with the default parameter sets the program gives any new analysis method (CGHUtil.getCopyDefaultParameterSetsCGH)
insert into cyto_analysis_method (id, name, ownerid, type, disable, description, shared, lastupdated, parameters)
select m.id, m.name, null, 'CGH', false, '', true, now(), p.parameters from (values
    ('Workflow_DefaultCGHv2', 'Default Analysis Method - CGH v2'),
    ('Workflow_DefaultCGHSNPv2', 'Default Analysis Method - CGH+SNP v2')) as m (id, name),
(select '[{"SELECT_IMPORTED_DATA_FLAG":{"id":2,"name":"Select Imported Data","value":false,"type":"boolean","keyString":"SELECT_IMPORTED_DATA_FLAG","key":0},"ZSCORE_FLAG":{"id":10,"name":"Z Score","value":false,"type":"boolean","keyString":"ZSCORE_FLAG","key":0},"SELECT_EXPERIMENT_FLAG":{"id":3,"name":"Select Experiment","value":false,"type":"boolean","keyString":"SELECT_EXPERIMENT_FLAG","key":0},"ABERRATION_FILTER_FLAG":{"id":14,"name":"Aberration Filter","value":false,"type":"boolean","keyString":"ABERRATION_FILTER_FLAG","key":0},"OUTPUT_EXPERIMENT_FLAG":{"id":20,"name":"Experiment","value":true,"type":"boolean","keyString":"OUTPUT_EXPERIMENT_FLAG","key":0},"FUSE_DESIGN_FLAG":{"id":24,"name":"Fuse Design","value":false,"type":"boolean","keyString":"FUSE_DESIGN_FLAG","key":0},"TEXT_PEN_SUMM_REPORT_FLAG":{"id":17,"name":"Text Penetration Summary Report","value":false,"type":"boolean","keyString":"TEXT_PEN_SUMM_REPORT_FLAG","key":0},"ASCN_FLAG":{"id":1000,"name":"ASCN_CGH_CONFIDENCE_THRESHOLD","value":false,"type":"boolean","keyString":"ASCN_FLAG","key":0},"SNP_INTERVAL_REPORT_FLAG":{"id":101,"name":"SNP_INTERVAL_REPORT_FLAG","value":false,"type":"boolean","keyString":"SNP_INTERVAL_REPORT_FLAG","key":0},"CYTO_REPORT_FLAG_WF":{"id":18,"name":"Cyto Report","value":false,"type":"boolean","keyString":"CYTO_REPORT_FLAG_WF","key":0},"DESIGN_FILTER_FLAG":{"id":25,"name":"Design Filter","value":false,"type":"boolean","keyString":"DESIGN_FILTER_FLAG","key":0},"INTRA_ARRAY_FLAG":{"id":6,"name":"Intra-Array Replicates","value":false,"type":"boolean","keyString":"INTRA_ARRAY_FLAG","key":0},"LOH_FLAG":{"id":1003,"name":"LOH_FLAG","value":false,"type":"boolean","keyString":"LOH_FLAG","key":0},"GC_CORRECTION_FLAG":{"id":1005,"name":"GC_CORRECTION_FLAG","value":false,"type":"boolean","keyString":"GC_CORRECTION_FLAG","key":0},"FUZZY_ZERO_FLAG":{"id":9,"name":"Fuzzy Zero","value":false,"type":"boolean","keyString":"FUZZY_ZERO_FLAG","key":0},"EXPAND_NON_UNIQUE_PROBE_FLAG":{"id":21,"name":"Expand Non Unique Probes","value":false,"type":"boolean","keyString":"EXPAND_NON_UNIQUE_PROBE_FLAG","key":0},"IMPORT_DATA_FILES_FLAG":{"id":1,"name":"Import FE Files Flag","value":false,"type":"boolean","keyString":"IMPORT_DATA_FILES_FLAG","key":0},"TEXT_ABERR_SUMM_REPORT_FLAG":{"id":16,"name":"Text Aberration Summary Report","value":false,"type":"boolean","keyString":"TEXT_ABERR_SUMM_REPORT_FLAG","key":0},"WAS_MANUALLY_REASSIGN_NOT_CANCELLED":{"id":102,"name":"WAS_MANUALLY_REASSIGN_NOT_CANCELLED","value":true,"type":"boolean","keyString":"WAS_MANUALLY_REASSIGN_NOT_CANCELLED","key":0},"INTER_ARRAY_FLAG":{"id":7,"name":"Inter-Array Replicates","value":false,"type":"boolean","keyString":"INTER_ARRAY_FLAG","key":0},"LOH_FILTER_FLAG":{"id":1,"name":"lohFilterFlag","value":false,"type":"boolean","keyString":"LOH_FILTER_FLAG","key":0},"FEATURE_FILTER_FLAG":{"id":4,"name":"Feature Filter","value":false,"type":"boolean","keyString":"FEATURE_FILTER_FLAG","key":0},"GENOMIC_BOUNDARY_FLAG":{"id":103,"name":"GENOMIC_BOUNDARY_FLAG","value":false,"type":"boolean","keyString":"GENOMIC_BOUNDARY_FLAG","key":0},"METRIC_SET_FILTER_FLAG":{"id":8,"name":"Apply QC Metrics Evaluation","value":false,"type":"boolean","keyString":"METRIC_SET_FILTER_FLAG","key":0},"ADM1_FLAG":{"id":11,"name":"ADM-1","value":true,"type":"boolean","keyString":"ADM1_FLAG","key":0},"DIPLOID_CENTRALIZATION_FLAG":{"id":21,"name":"Diploid Centralization","value":false,"type":"boolean","keyString":"DIPLOID_CENTRALIZATION_FLAG","key":0},"CBS_FLAG":{"id":13,"name":"CBS","value":false,"type":"boolean","keyString":"CBS_FLAG","key":0},"IMPORT_UDF_FILES_FLAG":{"id":1,"name":"Import UDF Files","value":false,"type":"boolean","keyString":"IMPORT_UDF_FILES_FLAG","key":0},"HMM_FLAG":{"id":25,"name":"HMM","value":false,"type":"boolean","keyString":"HMM_FLAG","key":0},"CENTRALIZATION_FLAG":{"id":8,"name":"Centralization","value":false,"type":"boolean","keyString":"CENTRALIZATION_FLAG","key":0},"ARRAY_FILTER_FLAG":{"id":5,"name":"Array Filter","value":false,"type":"boolean","keyString":"ARRAY_FILTER_FLAG","key":0},"SNP_GENOTYPE_REPORT_FLAG":{"id":100,"name":"SNP_GENOTYPE_REPORT_FLAG","value":false,"type":"boolean","keyString":"SNP_GENOTYPE_REPORT_FLAG","key":0},"ADM2_FLAG":{"id":12,"name":"ADM-2","value":false,"type":"boolean","keyString":"ADM2_FLAG","key":0}},{"NESTING_CREDIT":{"id":661,"name":"NESTING_CREDIT","value":100,"type":"int","keyString":"NESTING_CREDIT","key":0},"SNP_GENOTYPE_REPORT_FORMAT":{"id":1111,"name":"SNP_GENOTYPE_REPORT_FORMAT","value":"wholeGenome","type":"String","keyString":"SNP_GENOTYPE_REPORT_FORMAT","key":0},"SNP_INTERVAL_REPORT_FILE_PATH":{"id":99,"name":"SNP_INTERVAL_REPORT_FILE_PATH","value":"","type":"String","keyString":"SNP_INTERVAL_REPORT_FILE_PATH","key":0},"REMOVE_SRC_AFTER_FUSE_FRM_EXPT":{"id":501,"name":"REMOVE_SRC_AFTER_FUSE_FRM_EXPT","value":true,"type":"boolean","keyString":"REMOVE_SRC_AFTER_FUSE_FRM_EXPT","key":0},"ASCN_MANUALLY_REASSIGN_PEAKS_FLAG":{"id":1007,"name":"ASCN_MANUALLY_REASSIGN_PEAKS_FLAG","value":false,"type":"boolean","keyString":"ASCN_MANUALLY_REASSIGN_PEAKS_FLAG","key":0},"ADM1_FUZZY_ZERO_FLAG":{"id":888,"name":"ADM1_FUZZY_ZERO_FLAG","value":false,"type":"boolean","keyString":"ADM1_FUZZY_ZERO_FLAG","key":0},"GENOMIC_BOUNDARY_TRACK_ID":{"id":80136,"name":"GENOMIC_BOUNDARY_TRACK_ID","value":"","type":"String","keyString":"GENOMIC_BOUNDARY_TRACK_ID","key":0},"NEW_EXPERIMENT_DESC":{"id":99,"name":"NEW_EXPERIMENT_DESC","value":"Auto created Experiment from workflow","type":"String","keyString":"NEW_EXPERIMENT_DESC","key":0},"ASCN_CGH_CONFIDENCE_THRESHOLD":{"id":1001,"name":"ASCN_CGH_CONFIDENCE_THRESHOLD","value":0.95,"type":"double","keyString":"ASCN_CGH_CONFIDENCE_THRESHOLD","key":0},"APPLIED_ARRAY_LEVEL_FILTER_ID":{"id":1236,"name":"APPLIED_ARRAY_LEVEL_FILTER_ID","value":"","type":"String","keyString":"APPLIED_ARRAY_LEVEL_FILTER_ID","key":0},"ABERRATION_THRESHOLD":{"id":2,"name":"ABERRATION_THRESHOLD","value":6.0,"type":"double","keyString":"ABERRATION_THRESHOLD","key":0},"GENOME_BUILD":{"id":3,"name":"genomeBuild","value":"hg19","type":"String","keyString":"GENOME_BUILD","key":0},"ADM1_NESTING_CHECK_FLAG":{"id":111,"name":"ADM1_NESTING_CHECK_FLAG","value":false,"type":"boolean","keyString":"ADM1_NESTING_CHECK_FLAG","key":0},"FUZZY_ZERO_FLAG":{"id":669999,"name":"FUZZY_ZERO_FLAG","value":false,"type":"boolean","keyString":"FUZZY_ZERO_FLAG","key":0},"GC_CORRECTION_WINDOW_SIZE":{"id":1006,"name":"GC_CORRECTION_WINDOW_SIZE","value":"","type":"String","keyString":"GC_CORRECTION_WINDOW_SIZE","key":0},"CYTO_REPORT_TEMPLATE_ID":{"id":80007,"name":"CYTO_REPORT_TEMPLATE_ID","value":"","type":"String","keyString":"CYTO_REPORT_TEMPLATE_ID","key":0},"APPLIED_DESIGN_LEVEL_FILTER_ID":{"id":1234,"name":"APPLIED_DESIGN_LEVEL_FILTER_ID","value":"Filter_DefaultDesign","type":"String","keyString":"APPLIED_DESIGN_LEVEL_FILTER_ID","key":0},"ADM1_NESTING_CREDIT":{"id":661,"name":"ADM1_NESTING_CREDIT","value":100,"type":"int","keyString":"ADM1_NESTING_CREDIT","key":0},"APPLIED_PROBE_LEVEL_FILTER_ID":{"id":1235,"name":"APPLIED_PROBE_LEVEL_FILTER_ID","value":"Filter_DefaultFeatureV2","type":"String","keyString":"APPLIED_PROBE_LEVEL_FILTER_ID","key":0},"APPLIED_LOH_FILTER_ID":{"id":1115,"name":"APPLIED_LOH_FILTER_ID","value":"","type":"String","keyString":"APPLIED_LOH_FILTER_ID","key":0},"ABERRATION_FLAG":{"id":1,"name":"aberrationFlag","value":true,"type":"boolean","keyString":"ABERRATION_FLAG","key":0},"ADM1_ABERRATION_THRESHOLD":{"id":661,"name":"ADM1_ABERRATION_THRESHOLD","value":6.0,"type":"double","keyString":"ADM1_ABERRATION_THRESHOLD","key":0},"LOH_THRESHOLD":{"id":1004,"name":"LOH_THRESHOLD","value":6.0,"type":"double","keyString":"LOH_THRESHOLD","key":0},"APPLIED_METRIC_SET_FILTER_ID":{"id":1237,"name":"APPLIED_METRIC_SET_FILTER_ID","value":"","type":"String","keyString":"APPLIED_METRIC_SET_FILTER_ID","key":0},"TEXT_REPORT_FILE_PATH":{"id":902,"name":"TEXT_REPORT_FILE_PATH","value":"","type":"String","keyString":"TEXT_REPORT_FILE_PATH","key":0},"GENOMIC_BOUNDARY_INCLUDE":{"id":80137,"name":"GENOMIC_BOUNDARY_INCLUDE","value":true,"type":"boolean","keyString":"GENOMIC_BOUNDARY_INCLUDE","key":0},"ASCN_SNP_CONFIDENCE_THRESHOLD":{"id":1002,"name":"ASCN_SNP_CONFIDENCE_THRESHOLD","value":0.95,"type":"double","keyString":"ASCN_SNP_CONFIDENCE_THRESHOLD","key":0},"SNP_INTERVAL_REPORT_OVER_WRITE":{"id":602,"name":"SNP_INTERVAL_REPORT_OVER_WRITE","value":true,"type":"boolean","keyString":"SNP_INTERVAL_REPORT_OVER_WRITE","key":0},"SNP_GENOTYPE_REPORT_OVER_WRITE":{"id":602,"name":"SNP_GENOTYPE_REPORT_OVER_WRITE","value":true,"type":"boolean","keyString":"SNP_GENOTYPE_REPORT_OVER_WRITE","key":0},"SNP_GENOTYPE_REPORT_FILE_PATH":{"id":99,"name":"SNP_GENOTYPE_REPORT_FILE_PATH","value":"","type":"String","keyString":"SNP_GENOTYPE_REPORT_FILE_PATH","key":0}}]'::text as parameters) as p
on conflict (id) do nothing;
-- the default report templates of a new installation (DesignMappingDialogNew DEFAULT_CGH_TEMPLATE /
-- DEFAULT_CGH_SNP_TEMPLATE, by the ids CytoReportGenerator.getDefaultTemplateId names), with the sections the
-- template wizard gives a new template
insert into cyto_cytoreport_template (id, name, userid, type, lastupdateddate, sections, properties)
select t.id, t.name, null, 0, now(), s.sections, '{"VERSION":"2.2"}' from (values
    ('CytoReportTemplate128929534062911704997', 'Default Cyto Report Template - CGH'),
    ('CytoReportTemplate128929634151215640707', 'Default Cyto Report Template - CGH + SNP')) as t (id, name),
(select '{"sectionOrder":["NOTES","ANLYS_STNG","SMPL_INFO"],"cytoReportTemplateDetails":{"chromosomeColumnSelected":false,"snptableViewSelected":false,"startStopColumnSelected":false,"sizeColumnSelected":false,"cytobandColumnSelected":false,"noOfProbesColumnSelected":false,"ampDelColumnSelected":false,"pvalueColumnSelected":false,"annotationsColumnSelected":false,"classificationColumnSelected":false,"snplocationColumnSelected":false,"snpstartStopColumnSelected":false,"snpsizeColumnSelected":false,"snpcytobandColumnSelected":false,"snpnoOfProbesColumnSelected":false,"snppvalueColumnSelected":false,"snpminMaxColumnSelected":false,"snpannotationsColumnSelected":false,"snpclassificationColumnSelected":false,"vertical_ChrView":true,"vertical_GeneView":true,"hideChrosomeYSelected":false,"showChromosomeMSelected":false,"showAllChromosomesSelected":false,"showNestedIntervals":true,"xchromosomeSelected":false,"ychromosomeSelected":false,"showAllAberrationsInGeneViewSelected":false,"loadTracksSelected":false,"showTracksInfoSelected":false,"footerImageSelected":false,"dateSelected":false,"pageNumberSelected":false,"textBoxesSectionSelected":false,"showISCNSelected":false,"tableViewSelected":false,"headerImageSelected":false,"headerSelected":false,"minMaxAberrationColumnSelected":false,"sampleInformationSelected":true,"footerSelected":false,"genomeViewSelected":false,"chromosomeViewSelected":false,"geneViewSelected":false,"vertical_GenomeView":true,"showSNPPaneInGenomeViewSelected":false,"showSNPPaneInChrViewSelected":false,"showSNPPaneInGeneViewSelected":false,"separateTableChrViewOptionSelected":false,"genomicRegionSelected":false,"showAllChromosomesWithAberrationsSelected":false,"HEADER_shown":false,"HEADER_text":"","HEADER_showImage":false,"HEADER_imageName":"","HEADER_showAttributes":false,"HEADER_attributes":"Array ID","FOOTER_shown":false,"FOOTER_text":"","FOOTER_showImage":false,"FOOTER_imageName":"","FOOTER_showDate":false,"FOOTER_dateAlignment":"CENTER","FOOTER_showPageNo":false,"FOOTER_pageNoAlignment":"CENTER","FOOTER_showAttributes":false,"FOOTER_attributes":"Array ID","SMPL_INFO_shown":true,"SMPL_INFO_header":"80300","SMPL_INFO_sampleInfoList":[{"displayName":"Array ID","name":"Array ID","type":"MicroArrayAttribute"}],"SMPL_INFO_showTextBox":false,"SMPL_INFO_textBoxInformation":null,"SMPL_INFO_showQCMetrics":false,"ISCN_shown":false,"TRACKS_INFO_shown":false,"ANLYS_STNG_showAnalysisSettings":true,"LOCK_PDF":false,"NOTES_showClassi&Notes":true,"NOTES_showAuditTrailContents":false,"GNOM_VIEW_shown":false,"GNOM_VIEW_showVertically":true,"GNOM_VIEW_showSNP":false,"CHR_VIEW_shown":false,"CHR_VIEW_showVertically":true,"CHR_VIEW_showSNP":false,"CHR_VIEW_imagesPerView":1,"CHR_VIEW_showCGH_SNP_SideBySide":false,"GENE_VIEW_shown":false,"GENE_VIEW_showVertically":true,"GENE_VIEW_showSNP":false,"GENE_VIEW_imagesPerView":1,"GENE_VIEW_showCGH_SNP_SideBySide":false,"GENE_VIEW_showAllAberrations":false,"GENE_VIEW_showloadedTrack":false,"GENE_VIEW_loadedTrackPath":"","GENE_VIEW_loadedTrackName":null,"GENE_VIEW_tracks":null,"GNOMC_REGN_shown":false,"GNOMC_REGN_genomicRegions":null,"TBL_VIEW_shown":false,"TBL_VIEW_showChromosomeColumn":false,"TBL_VIEW_showStartStopColumn":false,"TBL_VIEW_showSizeColumn":false,"TBL_VIEW_showCytobandColumn":false,"TBL_VIEW_showNoOfProbsColumn":false,"TBL_VIEW_showAmpDelColumn":false,"TBL_VIEW_showPValueColumn":false,"TBL_VIEW_showMinMaxColumn":false,"TBL_VIEW_showAnnotationsColumn":false,"TBL_VIEW_showClassificationColumn":false,"TBL_VIEW_annotationCount":0,"SNP_TBL_VIEW_shown":false,"SNP_TBL_VIEW_showChromosomeColumn":false,"SNP_TBL_VIEW_showStartStopColumn":false,"SNP_TBL_VIEW_showSizeColumn":false,"SNP_TBL_VIEW_showCytobandColumn":false,"SNP_TBL_VIEW_showNoOfProbsColumn":false,"SNP_TBL_VIEW_showLOHScoreColumn":false,"SNP_TBL_VIEW_showMinMaxColumn":false,"SNP_TBL_VIEW_showAnnotationsColumn":false,"SNP_TBL_VIEW_showClassificationColumn":false,"SNP_TBL_VIEW_annotationCount":0,"TBL_VIEWORCHR_VIEW_hideChromosomeY":false,"TBL_VIEWORCHR_VIEW_showChromosomeM":false,"TBL_VIEWORCHR_VIEW_showAllChromosomes":false,"TBL_VIEWORCHR_VIEW_showOnlyChromosomesWithAberrations":false,"TBL_VIEWORCHR_VIEW_showNestedIntervals":true,"TBL_VIEWORCHR_VIEW_showChromosomes1-22":[false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false],"TBL_VIEWORCHR_VIEW_showChromosomeX":false,"TBL_VIEWORCHR_VIEW_showChromosomeY":false,"TBL_CHR_VIEW_showSeparateTableChrView":false,"PG_BRK_GNOM_VIEW":false,"PG_BRK_CHR_VIEW":false,"PG_BRK_GENE_VIEW":false,"PG_BRK_TBL_VIEW":false,"PG_BRK_SNP_TBL_VIEW":false,"PG_BRK_SMPL_INFO":false,"PG_BRK_ISCN":false,"PG_BRK_GNOMC_REGN":false,"PG_BRK_NOTES":false,"PG_BRK_ANLYS_STNG":false,"PG_BRK_TRACKS_INFO":false,"USE_TRIAGE_PREF":true,"COLOR_BY_INTERVAL_TYPE":true,"CHART_DATA_VISIBILITY":[[false,true,false,true,false,false],[true,true,true,true,false,false],[true,true,true,true,false,false]]}}'::text as sections) as s
on conflict (id) do nothing;
-- the default mapping rows of the two design types the design mapping always shows (DesignMappingDialogNew): the
-- default analysis method and report template of each
insert into cyto_design_default_settings (id, type, analysismethod, cytoreporttemplate, protocolnames) values
    ('CGH', 'CGH', 'Workflow_DefaultCGHv2', 'CytoReportTemplate128929534062911704997', ''),
    ('SNP', 'CGH+SNP', 'Workflow_DefaultCGHSNPv2', 'CytoReportTemplate128929634151215640707', '') on conflict (id) do nothing;


-- only the named analysis methods are single-cell methods (CytoUtil.loadSingleCellSupportedMethods; without the
-- flag every method counts as one)
insert into dbschema (name, value) values ('SHOW_ONLY_SUPPORTED_METHODS_FOR_SINGLE_CELL_ANALYSIS', 'true'),
    ('SINGLE_CELL_SUPPORTED_ANALYSIS_METHODS', 'Single Cell Analysis Method - CGH v1') on conflict (name) do nothing;


-- saved record searches (PGSQLRecordSearchQueryDAO: id, name, user, status, the search as JSON, executed flag)
create table if not exists cyto_record_search_queries (
    queryid    varchar(255) primary key,
    name       varchar(255) unique,
    userid     varchar(64),
    status     integer default 0,
    criteria   jsonb,
    isexecuted boolean default false
);

-- folder of the imported GEML design zips under common storage (WUpdateGEMLMaster: storage path + this)
insert into dbschema (name, value) values ('COMMON_GEML_DIR', '/CustomGEML') on conflict (name) do nothing;

-- global settings a new installation starts with (PGSQLDefaultSettingDAO rows of type Integer are read under their
-- CytoWorkspaceKeys number): job folders named by time stamp, sample folders by display name, no gain/loss threshold
insert into cyto_global_settings (id, name, value, type) values ('JOB_NAME_DIR_USE_TIME_STAMP', 'JOB_NAME_DIR_USE_TIME_STAMP', 'true', 'Integer') on conflict (id) do nothing;
insert into cyto_global_settings (id, name, value, type) values ('SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME', 'SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME', 'true', 'Integer') on conflict (id) do nothing;
insert into cyto_global_settings (id, name, value, type) values ('AMPLIFICATION_GAIN_THRESHOLD', 'AMPLIFICATION_GAIN_THRESHOLD', '0.0', 'Integer') on conflict (id) do nothing;
insert into cyto_global_settings (id, name, value, type) values ('DELETION_LOSS_THRESHOLD', 'DELETION_LOSS_THRESHOLD', '0.0', 'Integer') on conflict (id) do nothing;

-- filters of analysis methods (PGSQLFilterDAO: type 1 probe level, 6 design level ... 9 genomic-region condition
-- mapping of an analysis method); a new analysis method applies the two default filters by their names
-- (CGHUtil.getCopyDefaultParameterSetsCGH), which have no conditions of their own
create table if not exists cyto_filters (
    id         varchar(255) primary key,
    name       varchar(255),
    type       integer,
    userid     varchar(64),
    include    boolean default true,
    conditions text,
    disable    boolean default false
);
-- the two default filters a new analysis method applies by their names
insert into cyto_filters (id, name, type, userid, include, conditions) values
    ('Filter_DefaultDesign', 'Default Design Filter', 6, null, true, '[]'),
    ('Filter_DefaultFeatureV2', 'Default Feature Filter v2', 1, null, true, '[]')
    on conflict (id) do nothing;

-- the program's own sample attributes (PGSQLAttributesDAO; owner 80561, the message CGHMessages gives for the
-- program: attributes of another owner are custom); data type 0 integer, 2 text (ArrayLevelFilterDialog). The loop
-- design settings pair Red Sample with Green Sample; the triage orders them (SAMPLE_ATTRIBUTES_ORDER_IN_TRIAGE)
insert into cyto_application_attributes (id, name, userid, datatype, attributetype, attvalues, editable, recordattribute, creationdate)
select 'MicroArrayAttribute' || n, a, '80561', case when a = 'Polarity' then 0 else 2 end, 'SINGLE_VALUED', '', false, false, now()
from unnest(array['Array ID', 'Global Display Name', 'ArraySet', 'Array type', 'Polarity', 'Status', 'Hyb''d By',
    'Model System', 'Green Sample', 'Red Sample', 'Hyb time', 'Labeling Method', 'Hyb Date', 'ManualQCFlag',
    'isMultiPack', 'Comments', 'Image Note', 'Gender']) with ordinality as t (a, n)
on conflict (id) do nothing;
