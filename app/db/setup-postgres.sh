#!/bin/bash
# Sets up the PostgreSQL server the program connects to (config/earray/DBConfig.properties):
# a new cluster in DATA_DIR, started on localhost:5432, role and database "cyto" (password "cyto"),
# and the schema of db/schema.sql. Runs the server as the non-root user PG_USER (created if missing).
# The server's common storage folder (dbschema COMMON_STORAGE_DIR/_LOCAL) is COMMON_DIR, created here with its folder
# of imported design zips (dbschema COMMON_GEML_DIR, CustomGEML).
# Usage: app/db/setup-postgres.sh [DATA_DIR [COMMON_DIR]]   (defaults /tmp/cyto-pg, /tmp/cyto-common-storage)
set -e
DATA_DIR=${1:-/tmp/cyto-pg}
COMMON_DIR=${2:-/tmp/cyto-common-storage}
PG_USER=${PG_USER:-postgres}
PG_BIN=${PG_BIN:-$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)}
SCHEMA=$(cd "$(dirname "$0")" && pwd)/schema.sql
export PGOPTIONS="-c client_min_messages=warning"

if [ ! -x "$PG_BIN/initdb" ]; then
    apt-get update -qq && apt-get install -y -qq postgresql >/dev/null
    PG_BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
fi
id "$PG_USER" >/dev/null 2>&1 || useradd -m "$PG_USER"
as_pg() { if [ "$(id -un)" = "$PG_USER" ]; then "$@"; else su "$PG_USER" -s /bin/bash -c "$(printf '%q ' "$@")"; fi; }

mkdir -p "$DATA_DIR"; chown "$PG_USER" "$DATA_DIR"
[ -f "$DATA_DIR/PG_VERSION" ] || as_pg "$PG_BIN/initdb" -D "$DATA_DIR" -U postgres -A trust >/dev/null
as_pg "$PG_BIN/pg_ctl" -D "$DATA_DIR" status >/dev/null || as_pg "$PG_BIN/pg_ctl" -D "$DATA_DIR" -l "$DATA_DIR/server.log" -w \
    -o "-c listen_addresses=localhost -c port=5432 -c unix_socket_directories=$DATA_DIR" start

psql_pg() { as_pg psql -h localhost -p 5432 -U postgres -v ON_ERROR_STOP=1 -q "$@"; }
psql_pg -d postgres -tc "select 1 from pg_roles where rolname='cyto'" | grep -q 1 \
    || psql_pg -d postgres -c "create role cyto login password 'cyto'"
psql_pg -d postgres -tc "select 1 from pg_database where datname='cyto'" | grep -q 1 \
    || psql_pg -d postgres -c "create database cyto owner cyto"
PGPASSWORD=cyto psql -h localhost -p 5432 -U cyto -d cyto -v ON_ERROR_STOP=1 -q -f "$SCHEMA"
mkdir -p "$COMMON_DIR/CustomGEML"
for k in COMMON_STORAGE_DIR COMMON_STORAGE_LOCAL; do
    PGPASSWORD=cyto psql -h localhost -p 5432 -U cyto -d cyto -v ON_ERROR_STOP=1 -q -c \
        "insert into dbschema (name, value) values ('$k', '$COMMON_DIR') on conflict (name) do update set value = excluded.value"
done
# The server folder beside the client folder, as the server installer lays it out: the program looks for pg_dump /
# pg_restore in ../Server/pgsql/bin (CGHUtil.getServerDirectoryPath, database backup and restore) and sizes the
# backup from the data folder beside bin.
SERVER_PG=$(cd "$(dirname "$0")/../.." && pwd)/Server/pgsql
mkdir -p "$SERVER_PG"; ln -sfn "$PG_BIN" "$SERVER_PG/bin"; ln -sfn "$DATA_DIR" "$SERVER_PG/data"
echo "PostgreSQL on localhost:5432, database cyto ready (data in $DATA_DIR; stop: pg_ctl -D $DATA_DIR stop)"
