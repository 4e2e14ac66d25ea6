#!/usr/bin/env bash
# Runs the analysis-service stand-in (AnalysisService.java) for the build and the start command.
#   run.sh setup DIR  stops an earlier instance, copies data/ to DIR/data, writes DIR/hosts (the
#                     app's https host names -> 127.0.0.1, for -Djdk.net.hosts.file), and makes a
#                     self-signed certificate for them (DIR/server.p12) and a trust store holding
#                     it (DIR/truststore.p12, for -Djavax.net.ssl.trustStore), password changeit
#   run.sh serve DIR  runs the service in the foreground on 127.0.0.1:443
#   run.sh wait DIR   waits until it answers
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
mode=$1
dir=$(mkdir -p "$2" && cd "$2" && pwd)
case "$mode" in
setup)
	if [ -f "$dir/pid" ]; then kill "$(cat "$dir/pid")" 2>/dev/null || true; sleep 1; fi
	rm -rf "$dir/data" "$dir"/*.p12 "$dir/server.crt"
	cp -r "$here/data" "$dir/data"
	# the release the service offers: this build of the app, unless a run names another
	if [ -f "$root/target/resources.ap_" ]; then cp "$root/target/resources.ap_" "$dir/data/habo.apk"; fi
	hosts=$(grep -rhoE 'https://[A-Za-z0-9.-]+' "$root/src/main/java" | sed 's|https://||' | sort -u)
	{ for h in $hosts localhost; do echo "127.0.0.1 $h"; done; } > "$dir/hosts"
	san=$(for h in $hosts localhost; do printf 'dns:%s,' "$h"; done)
	keytool -genkeypair -alias service -keyalg RSA -keysize 2048 -validity 30 -dname CN=analysis-service \
		-ext "SAN=${san%,}" -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -noprompt 2>/dev/null
	keytool -exportcert -alias service -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.crt" 2>/dev/null
	keytool -importcert -alias service -file "$dir/server.crt" -keystore "$dir/truststore.p12" -storetype PKCS12 \
		-storepass changeit -noprompt >/dev/null 2>&1
	;;
serve)
	echo $$ > "$dir/pid"
	exec java -Dhabo.uploadLimit="${HABO_UPLOAD_LIMIT:-20}" -Dhabo.analysisMillis="${HABO_ANALYSIS_MILLIS:-1500}" \
		"$here/AnalysisService.java" "$dir/data" "$dir/server.p12" changeit 443
	;;
wait)
	for _ in $(seq 1 120); do
		if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then exit 0; fi
		sleep 0.5
	done
	echo "analysis service did not start" >&2; exit 1
	;;
esac
