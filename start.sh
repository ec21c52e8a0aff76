#!/bin/bash
# Starts the app as its users do, here: serves the rates site's stand-in on loopback, launches Main
# under Robolectric with the proxy setting pointing at it, prints the screen, then stops the stand-in.
set -eu
cd "$(dirname "$0")"
port=${PORT:-8765}
java stubs/site/RatesSite.java "$port" stubs/site/rates.txt &
site=$!
trap 'kill $site' EXIT
for _ in $(seq 100); do (: > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.2; done
mvn -q -B test -Dtest=ShowMain \
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port"
