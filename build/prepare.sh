#!/usr/bin/env bash
# Build step run by Maven in `initialize`: unpacks the AARs (classes into target/classes),
# compiles the app and AAR resources with Debian's aapt into target/resources.ap_ (R for the
# libraries' packages into target/generated-sources/r) and builds the JNI libraries with gcc.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
rm -rf "$t/filtered-src"
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/native"
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n
  if [[ ! -d $d || $a -nt $d ]]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    [[ -f $d/classes.jar ]] && unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [[ -f $j ]] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*'; done
    touch "$d"
  fi
done
python3 "$base/build/resources.py" "$base"
bash "$base/build/native.sh" "$base"
