-- Stand-in for the app's own chat server: Debian's prosody run from this folder (see start.sh),
-- plus mod_fans_extend.lua beside it for the server extensions the client sends and expects.
-- Settings come from the environment start.sh exports (FANS_XMPP_DIR, FANS_XMPP_DATA, FANS_XMPP_DOMAIN).

local dir = ENV_FANS_XMPP_DIR or "."
local data = ENV_FANS_XMPP_DATA or "/tmp/fans-xmpp"
local domain = ENV_FANS_XMPP_DOMAIN or "ay131227195443435850z"

run_as_root = true
pidfile = data .. "/prosody.pid"
data_path = data
plugin_paths = { dir }
log = { info = data .. "/prosody.log" }
certificates = data

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "posix", "vcard", "offline" }
modules_disabled = { "s2s", "tls" }

c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_plain"
storage = "internal"

VirtualHost (domain)
	modules_enabled = { "fans_extend" }

Component ("conference." .. domain) "muc"
	modules_enabled = { "fans_extend" }
	muc_room_locking = false
	muc_room_default_persistent = true
	muc_room_default_public = true
	muc_room_default_history_length = 20
	restrict_room_creation = false
