#!/usr/bin/env bash
# Builds the project's JNI libraries with gcc into target/native (on the JVM's java.library.path).
set -euo pipefail
base=$1; out=$base/target/native; src=$base/src/main/c
jinc=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")/include
mkdir -p "$out"
for d in "$src"/*/; do
  n=$(basename "$d"); lib=$out/lib$n.so
  libs=$(cat "$d/LIBS" 2>/dev/null || true)
  if [[ ! -f $lib || -n $(find "$d" -newer "$lib") ]]; then
    gcc -shared -fPIC -O2 -I"$jinc" -I"$jinc/linux" -o "$lib" "$d"/*.c $libs
  fi
done
