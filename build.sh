#!/usr/bin/env bash
# Clean build + tests: flatten the Android dependency graph and run aapt, make the Milibris stand-in's
# TLS certificate, then plain Maven. Arguments go to Maven (e.g. -Dtest=...).
# Needs: JDK 17, Maven, and Debian's aapt + android-framework-res (installed here if missing).
set -euo pipefail
cd "$(dirname "$0")"
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] || {
  echo "installing aapt + android-framework-res" >&2
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
}
java PrepareAndroid.java .
# The Milibris API stand-in serves the code's fixed https hosts (stubs/hosts maps them here) with this certificate,
# which the JVM of the tests and of the start trusts (pom.xml's argLine).
[ -f target/stub-tls.p12 ] || keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:api.milibris.com,dns:static.milibris.com,dns:localhost -storetype PKCS12 \
  -keystore target/stub-tls.p12 -storepass changeit -keypass changeit >/dev/null 2>&1
exec mvn -B -ntp test "$@"
