#!/usr/bin/env bash
# Starts the host PC stand-in (stubs/host) on 127.0.0.1.
# Usage: build/host.sh [httpPort=47989] [httpsPort=47984] [tofu=false]
cd "$(dirname "$0")/.." || exit 1
mvn -B -q compile && mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/host-cp.txt -Dmdep.includeScope=test || exit 1
exec java -cp "target/classes:$(cat target/host-cp.txt)" com.calmerix.nova.stubs.host.HostStandIn "$@"
