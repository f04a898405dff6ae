#!/bin/bash
# Stops the stand-in SRT receiver started by start.sh in DIR (default /tmp/director-srt).
DIR=${1:-/tmp/director-srt}
[ -f "$DIR/srt.pid" ] && kill "$(cat "$DIR/srt.pid")" 2>/dev/null
rm -f "$DIR/srt.pid"
exit 0
