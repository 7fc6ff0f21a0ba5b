#!/bin/bash
# Starts the chat-server stand-in (Debian's prosody with prosody.cfg.lua and mod_fans_extend.lua
# from this folder) on 127.0.0.1:5222. Idempotent: does nothing when it already answers.
# Environment: FANS_XMPP_DATA (scratch folder, default /tmp/fans-xmpp),
#              FANS_XMPP_DOMAIN (virtual host, default the app's chat domain).
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
export FANS_XMPP_DIR="$DIR"
export FANS_XMPP_DATA="${FANS_XMPP_DATA:-/tmp/fans-xmpp}"
[ -n "$FANS_XMPP_DOMAIN" ] && export FANS_XMPP_DOMAIN

answers() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }

if answers; then echo "xmpp stand-in already running"; exit 0; fi
command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install -y prosody)"; exit 1; }
mkdir -p "$FANS_XMPP_DATA"
cd "$FANS_XMPP_DATA"
nohup prosody --config "$DIR/prosody.cfg.lua" > "$FANS_XMPP_DATA/stdout.log" 2>&1 &
echo $! > "$FANS_XMPP_DATA/start.pid"
i=0
until answers; do
	i=$((i + 1))
	if [ $i -gt 100 ] || ! kill -0 "$(cat "$FANS_XMPP_DATA/start.pid")" 2>/dev/null; then
		echo "xmpp stand-in did not start; see $FANS_XMPP_DATA/stdout.log and prosody.log"; exit 1
	fi
	sleep 0.1
done
echo "xmpp stand-in listening on 127.0.0.1:5222 (data in $FANS_XMPP_DATA)"
