#!/usr/bin/env bash
# Starts the organisation stand-in server (OrgServer.java) on 127.0.0.1:${1:-8808}; needs Java 17 and zxing core in ~/.m2.
cd "$(dirname "$0")"
jar=$(ls ~/.m2/repository/com/google/zxing/core/*/core-*.jar | grep -v sources | tail -1)
exec java -cp "$jar" OrgServer.java "${1:-8808}" orgs.txt
