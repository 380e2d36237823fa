#!/bin/bash
# Runs Maven 3.9.9 (Tycho 4 needs Maven >= 3.9). On first use it is fetched from Maven Central
# with the system Maven into .tools/ (ignored by git).
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
M=$HERE/.tools/apache-maven-3.9.9
if [ ! -x "$M/bin/mvn" ]; then
  # run outside the project: its POMs need the newer Maven
  mkdir -p "$HERE/.tools"
  (cd "$HERE/.tools" && mvn -B -q dependency:unpack -Dartifact=org.apache.maven:apache-maven:3.9.9:tar.gz:bin \
      -DoutputDirectory=. >&2)
fi
exec "$M/bin/mvn" "$@"
