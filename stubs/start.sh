#!/usr/bin/env bash
# The start: builds the project and runs the app under Robolectric as Unity launches it, then plays the
# game's calls from the script file given (or standard input). See host/com/unity3d/player/UnityHost.java.
set -e
cd "$(dirname "$0")/.."
script=$(realpath "${1:--}" 2>/dev/null || echo -)
mvn -q -o test-compile -DskipTests 2>/dev/null </dev/null || mvn -q test-compile -DskipTests </dev/null
mvn -q -o dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host-classpath.txt >/dev/null </dev/null
java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -cp "target/classes:target/test-classes:$(cat target/host-classpath.txt):target/aar/monitor-classes.jar" \
    com.unity3d.player.UnityHost ${1:+"$script"}
