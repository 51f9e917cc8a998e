-- Prosody for the XMPP tests: loopback only, no TLS, plain auth, raw vcard-temp. DIR is set by .ci/prosody.sh.
run_as_root = true
daemonize = false
pidfile = "DIR/prosody.pid"
data_path = "DIR/data"
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = {}; http_ports = {}; https_ports = {}
modules_enabled = { "roster", "saslauth", "disco", "private", "pep", "version", "time", "ping", "offline", "posix", "register", "vcard" }
modules_disabled = { "s2s", "tls", "c2s_bidi" }
authentication = "internal_plain"
allow_unencrypted_plain_auth = true
c2s_require_encryption = false
allow_registration = false
log = { info = "DIR/prosody.log" }
VirtualHost "localhost"
