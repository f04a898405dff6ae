#!/usr/bin/env bash
# Stops what start.sh started (by the pids it wrote). Usage: stop.sh [DIR] (default /tmp/rtmp-play-19350)
DIR="${1:-/tmp/rtmp-play-19350}"
for f in ffmpeg.pid nginx.run.pid; do
  [ -f "$DIR/$f" ] && kill "$(cat "$DIR/$f")" 2>/dev/null
  rm -f "$DIR/$f"
done
exit 0
