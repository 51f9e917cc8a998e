#!/usr/bin/env bash
# Installs Debian's kamailio (with its SQLite module) if missing and starts it on 127.0.0.1:5080 with
# .ci/kamailio.cfg, for the SIP tests and the app's runs. The db is $KAM_DIR/kamailio.db (default
# /tmp/lanvemex-kamailio): subscribers 1001, 1002 and 1003, each with the password the app sends
# (Prefs.getPasswordMd5), the MD5 hex of "pw<number>". The back-end stand-in adds its accounts (number and
# the password it hands the app) when the setting lanvemex.kamailio.db names this db, as mvn does (pom.xml,
# $KAM_DIR too); the location table shows the registrations.
# usage: .ci/kamailio.sh [start|stop]
set -euo pipefail
cd "$(dirname "$0")"
DIR=${KAM_DIR:-/tmp/lanvemex-kamailio}
if [ -f "$DIR/kamailio.pid" ]; then
  kill "$(cat "$DIR/kamailio.pid")" 2>/dev/null || true
  sleep 1
fi
[ "${1:-start}" = stop ] && exit 0
if ! command -v kamailio >/dev/null || ! command -v sqlite3 >/dev/null || ! ls /usr/lib/*/kamailio/modules/db_sqlite.so >/dev/null 2>&1; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq --no-install-recommends kamailio kamailio-sqlite-modules sqlite3 >/dev/null
fi
rm -rf "$DIR"
mkdir -p "$DIR"
SQL=/usr/share/kamailio/db_sqlite
{
  echo "PRAGMA journal_mode=WAL;" # kamailio reads subscribers while the back-end stand-in writes them
  cat "$SQL/standard-create.sql" "$SQL/usrloc-create.sql" "$SQL/auth_db-create.sql"
  for n in 1001 1002 1003; do
    echo "INSERT INTO subscriber (username, domain, password) VALUES ('$n', '127.0.0.1', '$(printf "pw$n" | md5sum | cut -d' ' -f1)');"
  done
} | sqlite3 "$DIR/kamailio.db" >/dev/null
kamailio -c -f kamailio.cfg -A "DBURL=\"sqlite:///$DIR/kamailio.db\"" >"$DIR/check.log" 2>&1 || { cat "$DIR/check.log"; exit 1; }
nohup kamailio -f kamailio.cfg -A "DBURL=\"sqlite:///$DIR/kamailio.db\"" -DD -E -P "$DIR/kamailio.pid" -Y "$DIR" -w "$DIR" \
  >"$DIR/kamailio.log" 2>&1 &
for i in $(seq 50); do
  grep -qi ':13D8 ' /proc/net/udp && break
  kill -0 "$!" 2>/dev/null || { cat "$DIR/kamailio.log"; exit 1; }
  sleep 0.2
done
echo "kamailio on udp:127.0.0.1:5080, db $DIR/kamailio.db, log $DIR/kamailio.log"
