#!/bin/bash
# Starts the app under Robolectric as its host does, with the key server (and elevation) stand-in on 127.0.0.1,
# building what it needs first. The screen is written to target/geomeasure-start.png.
set -e
cd "$(dirname "$0")/.."
port="${KEYSERVER_PORT:-8089}"
mkdir -p target
python3 stubs/keyserver/keyserver.py "$port" > target/keyserver.log 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -q test-compile surefire:test -Dtest=StartApp -Dgeomeasure.keyUrl="http://127.0.0.1:$port/api/mapapikeys.json" \
    -Dgeomeasure.elevationUrl="http://127.0.0.1:$port/maps/api/elevation/json" \
    -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
cat target/surefire-reports/com.lanlenor.geomeasure.StartApp-output.txt 2>/dev/null | grep -E '^(Dialog|Screen|Map|Toolbar|Drawer|Measure):' || true
echo "Key server log:"
cat target/keyserver.log
