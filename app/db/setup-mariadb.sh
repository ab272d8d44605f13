#!/bin/bash
# Sets up the MySQL-type server that the installer's custom actions (010_cgh customcode) check: MariaDB on
# localhost:3306 with the database EARRAYDB and its user EARRAY, which the actions log in as with the
# passwords their code names (TestServerConnection: NOPASS, CheckFEProtocols: <DB_PASSWORD>), and the tables
# of db/earraydb.sql. Installs Debian's mariadb-server where it is missing; the server's files are in DATA_DIR.
# Usage: app/db/setup-mariadb.sh [DATA_DIR]   (default /tmp/cyto-mariadb; stop: kill $(cat DATA_DIR/mariadb.pid))
set -e
DATA_DIR=${1:-/tmp/cyto-mariadb}
SCHEMA=$(cd "$(dirname "$0")" && pwd)/earraydb.sql
SOCK=$DATA_DIR/mariadb.sock

if [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
mkdir -p "$DATA_DIR"; chown mysql "$DATA_DIR"
[ -d "$DATA_DIR/mysql" ] || mariadb-install-db --user=mysql --datadir="$DATA_DIR" >/dev/null
if ! mariadb-admin -S "$SOCK" -uroot ping >/dev/null 2>&1; then
    su mysql -s /bin/sh -c "/usr/sbin/mariadbd --datadir=$DATA_DIR --port=3306 --bind-address=127.0.0.1 \
        --socket=$SOCK --pid-file=$DATA_DIR/mariadb.pid --log-error=$DATA_DIR/mariadb.err" >/dev/null 2>&1 &
    for i in $(seq 60); do mariadb-admin -S "$SOCK" -uroot ping >/dev/null 2>&1 && break; sleep 0.5; done
fi
mariadb -S "$SOCK" -uroot <<SQL
DELETE FROM mysql.global_priv WHERE user = '';
FLUSH PRIVILEGES;
CREATE DATABASE IF NOT EXISTS EARRAYDB;
CREATE USER IF NOT EXISTS 'EARRAY'@'%' IDENTIFIED VIA mysql_native_password USING PASSWORD('NOPASS')
    OR mysql_native_password USING PASSWORD('<DB_PASSWORD>');
GRANT ALL ON EARRAYDB.* TO 'EARRAY'@'%';
SQL
mariadb -S "$SOCK" -uroot EARRAYDB < "$SCHEMA"
echo "MariaDB on localhost:3306, database EARRAYDB ready (data in $DATA_DIR)"
