#!/usr/bin/env bash
# Stops what start.sh started (by the pids it wrote). Usage: stop.sh [DIR] (default /tmp/srt-play-19402)
DIR="${1:-/tmp/srt-play-19402}"
for f in ffmpeg.pid slt.pid; do
  [ -f "$DIR/$f" ] && kill "$(cat "$DIR/$f")" 2>/dev/null
  rm -f "$DIR/$f"
done
exit 0
