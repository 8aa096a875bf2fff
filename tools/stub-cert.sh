#!/usr/bin/env bash
# For the stub server (stubs/StubServer.java): its own key and certificate (localhost and the
# artwork host the app names), a trust store holding that certificate, which the start and the
# tests give the JVM (javax.net.ssl.trustStore), and the hosts file (jdk.net.hosts.file) that
# points the artwork host at this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
d=target/stub; mkdir -p "$d"
[ -f "$d/trust.p12" ] && exit 0
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost,dns:itunes.apple.com -keystore "$d/server.p12" -storetype PKCS12 \
  -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$d/server.p12" -storepass changeit -file "$d/stub.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$d/stub.crt" -keystore "$d/trust.p12" -storetype PKCS12 \
  -storepass changeit >/dev/null 2>&1
printf '127.0.0.1 localhost\n127.0.0.1 itunes.apple.com\n' > "$d/hosts"
