#!/bin/bash
# Stops the backend stand-in started by start.sh (its pid file under $FANS_SERVER_DATA,
# default /tmp/fans-server).
DATA="${FANS_SERVER_DATA:-/tmp/fans-server}"
PID_FILE="$DATA/server.pid"
if [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
	kill "$(cat "$PID_FILE")"
	for _ in $(seq 50); do kill -0 "$(cat "$PID_FILE")" 2>/dev/null || break; sleep 0.1; done
	echo "backend stand-in stopped"
else
	echo "backend stand-in not running"
fi
rm -f "$PID_FILE"
