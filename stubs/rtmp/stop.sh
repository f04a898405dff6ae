#!/bin/bash
# Stops the stand-in RTMP receiver started by start.sh in DIR (default /tmp/director-rtmp).
DIR=${1:-/tmp/director-rtmp}
[ -f "$DIR/nginx.pid.launch" ] && kill "$(cat "$DIR/nginx.pid.launch")" 2>/dev/null
rm -f "$DIR/nginx.pid.launch"
exit 0
