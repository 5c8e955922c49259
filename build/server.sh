#!/usr/bin/env bash
# Builds the API server stand-in into target/server/classes and makes its TLS key and trust store once.
set -e
cd "$(dirname "$0")/.."
d=target/server
mkdir -p $d/classes
if [ ! -f $d/classes/ApiServer.class ] || [ -n "$(find stubs/server -name '*.java' -newer $d/classes/ApiServer.class)" ]; then
  javac -encoding UTF-8 -nowarn -Xlint:none -d $d/classes stubs/server/*.java
fi
if [ ! -f $d/server.jks ]; then
  rm -f $d/trust.jks
  keytool -genkeypair -keystore $d/server.jks -storepass changeit -keypass changeit -alias server -keyalg RSA \
    -keysize 2048 -dname CN=api.config.example -ext SAN=dns:api.config.example,dns:api.example -validity 36500
fi
if [ ! -f $d/trust.jks ]; then
  keytool -exportcert -rfc -keystore $d/server.jks -storepass changeit -alias server -file $d/server.crt
  keytool -importcert -noprompt -keystore $d/trust.jks -storepass changeit -alias server -file $d/server.crt
fi
