#!/bin/bash
# Stops the chat-server stand-in started by start.sh (by its own pid file).
FANS_XMPP_DATA="${FANS_XMPP_DATA:-/tmp/fans-xmpp}"
for f in "$FANS_XMPP_DATA/prosody.pid" "$FANS_XMPP_DATA/start.pid"; do
	[ -f "$f" ] || continue
	pid=$(cat "$f")
	if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null; then
		kill "$pid"
		i=0
		while kill -0 "$pid" 2>/dev/null && [ $i -lt 50 ]; do sleep 0.1; i=$((i + 1)); done
	fi
	rm -f "$f"
done
echo "xmpp stand-in stopped"
