#!/usr/bin/env bash
# Starts the stand-in server (stubs/ShopServer.java) on a free port, runs the app under Robolectric
# (src/test/java/com/quanebex/RunApp.java) with the JVM's proxy settings pointing at it, then stops it.
set -euo pipefail
cd "$(dirname "$0")"
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
java stubs/ShopServer.java "$port" &
server=$!
trap 'kill "$server"' EXIT
mvn -B -q test -Dtest=RunApp -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port"
