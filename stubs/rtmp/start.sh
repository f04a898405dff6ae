#!/bin/bash
# Starts the stand-in RTMP receiver (nginx + libnginx-mod-rtmp) on 127.0.0.1:PORT.
# Usage: start.sh [DIR] [PORT]   (defaults /tmp/director-rtmp 19350). Prints the nginx pid.
# Publish to rtmp://127.0.0.1:PORT/live/<stream>; recordings land in DIR/rec/<stream>.flv.
set -e
DIR=${1:-/tmp/director-rtmp}
PORT=${2:-19350}
HERE=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$DIR/rec" "$DIR/logs"; rm -f "$DIR/error.log"
sed -e "s#@DIR@#$DIR#g" -e "s#@PORT@#$PORT#g" "$HERE/nginx.conf" > "$DIR/nginx.conf"
nginx -p "$DIR" -c "$DIR/nginx.conf" -g "user $(id -un);" > "$DIR/stdout.log" 2>&1 &
echo $! > "$DIR/nginx.pid.launch"
i=0
while [ $i -lt 50 ]; do
  if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then cat "$DIR/nginx.pid.launch"; exit 0; fi
  i=$((i+1)); sleep 0.1
done
echo "nginx did not listen on $PORT" >&2; cat "$DIR/stdout.log" "$DIR/error.log" >&2 2>/dev/null; exit 1
