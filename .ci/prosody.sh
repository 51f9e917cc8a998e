#!/usr/bin/env bash
# Prosody, Debian's XMPP server, for the XMPP tests: 127.0.0.1:15222, no TLS, plain auth, domain "localhost".
#   prosody.sh start               install it if missing, write the config into $PROSODY_DIR, start it, wait for the port,
#                                  with the secretary 95013790000 (a random password), in each stand-in account's roster
#   prosody.sh register USER PASS  create (or reset) an account USER@localhost
#   prosody.sh stop
set -euo pipefail
DIR=${PROSODY_DIR:-/tmp/lanvemex-prosody}
CFG=$DIR/prosody.cfg.lua
up() { (exec 3<>/dev/tcp/127.0.0.1/15222) 2>/dev/null; }
case "${1:-start}" in
start)
	if ! command -v prosody >/dev/null; then
		DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends prosody >/dev/null
		service prosody stop >/dev/null 2>&1 || true   # the package's own service, on all interfaces: not ours
	fi
	mkdir -p "$DIR/data" "$DIR/certs"
	sed "s|DIR|$DIR|g" "$(dirname "$0")/prosody.cfg.lua" > "$CFG"
	prosodyctl --config "$CFG" register 95013790000 localhost "$(od -An -tx8 -N16 /dev/urandom | tr -d ' \n')" >/dev/null
	up && exit 0
	nohup prosody --config "$CFG" -F > "$DIR/out.log" 2>&1 &
	for _ in $(seq 50); do up && exit 0; sleep 0.2; done
	cat "$DIR/out.log" >&2; exit 1 ;;
register)
	prosodyctl --config "$CFG" register "$2" localhost "$3" >/dev/null ;;
stop)
	[ -f "$DIR/prosody.pid" ] && kill "$(cat "$DIR/prosody.pid")" || true ;;
esac
