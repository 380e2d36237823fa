#!/bin/bash
# Starts the Eclipse IDE workbench with the plug-in and the stand-ins of stubs/ (model server,
# editors). Usage: ./run.sh [model.xml] [workspace folder]
#   model.xml  the stand-in server's model file (default stubs/model.xml); edit it while the
#              workbench runs and the server reports the changes
#   workspace  default .workspace/ (created when missing)
# Builds what is missing first (REBUILD=1 forces it). Needs a DISPLAY (e.g. Xvfb :99).
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
MODEL=$(realpath "${1:-$HERE/stubs/model.xml}")
WS=$(realpath -m "${2:-$HERE/.workspace}")
BUNDLES=$HERE/releng/runtime/target/bundles
CONF=$HERE/releng/runtime/target/configuration
plugin() { ls "$1"/target/*-1.0.0-SNAPSHOT.jar 2>/dev/null | head -1; }
if [ "${REBUILD:-0}" = 1 ] || ! ls "$BUNDLES"/org.eclipse.equinox.launcher-*.jar "$BUNDLES"/osgi-resource-locator-*.jar \
    >/dev/null 2>&1 || [ -z "$(plugin "$HERE")" ] || [ -z "$(plugin "$HERE/stubs")" ]; then
  "$HERE/mvnw" -B -q -f "$HERE/releng/pom.xml" -DskipTests package
fi
mkdir -p "$CONF" "$WS"
export USERNAME=${USERNAME:-$(id -un)}  # the New LogEntry wizard's user, as Windows sets it
osgi_jar=$(ls "$BUNDLES"/org.eclipse.osgi-[0-9]*.jar)
launcher=$(ls "$BUNDLES"/org.eclipse.equinox.launcher-[0-9]*.jar)
entries=()
for j in "$BUNDLES"/*.jar "$(plugin "$HERE")" "$(plugin "$HERE/stubs")"; do
  case "$(basename "$j")" in
    org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-*) continue ;;  # the framework, its launcher
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s='@2:start' ;;
    org.eclipse.core.runtime-*|osgi-resource-locator-*) s='@4:start' ;;
    *) s='' ;;
  esac
  entries+=("reference:file:$j$s")
done
{
  echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
} > "$CONF/config.ini"
# The launcher (unlike java -jar org.eclipse.osgi) ends the JVM when the workbench exits.
exec java -Dfile.encoding=UTF-8 -Dexam.model="$MODEL" ${JAVA_OPTS:-} -Dosgi.framework="file:$osgi_jar" \
  -jar "$launcher" -install "$BUNDLES" \
  -configuration "$CONF" -data "$WS" -application org.eclipse.ui.ide.workbench -consoleLog -clean
