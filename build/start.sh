#!/usr/bin/env bash
# Starts an activity under Robolectric as the launcher would, prints what its screen shows and
# writes a PNG screenshot to target/start/. Usage: build/start.sh [COMPONENT] [EXTRAS]
# COMPONENT is com.calmerix.nova.pre/CLASS or CLASS (default: the launcher activity); EXTRAS are
# `--es KEY TEXT`, `--ei KEY INT`, `--el KEY LONG`, `--ez KEY BOOL`, in one argument.
cd "$(dirname "$0")/.." || exit 1
exec mvn -B -q test -Dtest=StartActivity -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dstart.component=${1:-com.calmerix.nova.PcView}" "-Dstart.extras=${2:-}"
