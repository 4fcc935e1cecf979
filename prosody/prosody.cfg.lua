-- The chat server of the app (Debian's prosody); prosody/start installs this file as
-- /etc/prosody/prosody.cfg.lua. Accounts live on im.xmpp-host.example, the live chat rooms on
-- conference.xmpp-host.example; the backend stand-in registers each user's account.
pidfile = "/run/prosody/prosody.pid"
log = { info = "/var/log/prosody/prosody.log"; error = "/var/log/prosody/prosody.err" }
c2s_interfaces = { "127.0.0.1", "::1" }
modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s" }
c2s_require_encryption = true
allow_registration = false
authentication = "internal_hashed"
certificates = "certs"

VirtualHost "im.xmpp-host.example"

-- a live's room is open to its viewers as soon as the teacher's app enters it
Component "conference.xmpp-host.example" "muc"
    muc_room_locking = false
