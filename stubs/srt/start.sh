#!/bin/bash
# Starts the stand-in SRT receiver (srt-live-transmit from Debian's srt-tools) listening on
# 127.0.0.1:PORT; what arrives is written to DIR/out.ts. Usage: start.sh [DIR] [PORT]
# (defaults /tmp/director-srt 19000). Push to srt://127.0.0.1:PORT?streamid=...
set -e
DIR=${1:-/tmp/director-srt}
PORT=${2:-19000}
mkdir -p "$DIR"
rm -f "$DIR/out.ts"
srt-live-transmit -a:no -v "srt://127.0.0.1:$PORT?mode=listener" "file://con" > "$DIR/out.ts" 2> "$DIR/srt.log" &
echo $! > "$DIR/srt.pid"
i=0
while [ $i -lt 50 ]; do
  if ss -lun 2>/dev/null | grep -q "127.0.0.1:$PORT "; then cat "$DIR/srt.pid"; exit 0; fi
  i=$((i+1)); sleep 0.1
done
echo "srt-live-transmit did not listen on $PORT" >&2; cat "$DIR/srt.log" >&2; exit 1
