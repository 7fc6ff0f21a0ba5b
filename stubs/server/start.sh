#!/bin/bash
# Starts the backend stand-in (com.lanravio.server.FansServer) in the background on 127.0.0.1,
# port $FANS_SERVER_PORT (default 22580). Builds it first. Idempotent: does nothing when the port
# already answers. Environment: FANS_SERVER_DATA (scratch folder for the pid file and log,
# default /tmp/fans-server).
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
PORT="${FANS_SERVER_PORT:-22580}"
DATA="${FANS_SERVER_DATA:-/tmp/fans-server}"

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }

if answers; then echo "backend stand-in already running on 127.0.0.1:$PORT"; exit 0; fi
mvn -q -B -f "$DIR/pom.xml"
mkdir -p "$DATA"
nohup java -cp "$DIR/target/classes:$(cat "$DIR/target/classpath.txt")" com.lanravio.server.FansServer "$PORT" \
	> "$DATA/server.log" 2>&1 &
echo $! > "$DATA/server.pid"
i=0
until answers; do
	i=$((i + 1))
	if [ $i -gt 150 ] || ! kill -0 "$(cat "$DATA/server.pid")" 2>/dev/null; then
		echo "backend stand-in did not start; see $DATA/server.log"; exit 1
	fi
	sleep 0.1
done
echo "backend stand-in listening on 127.0.0.1:$PORT (log in $DATA/server.log)"
