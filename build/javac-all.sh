#!/usr/bin/env bash
# Developer check: compiles every source file (no excludes) and writes the errors to target/javac.log.
# Usage: bash build/javac-all.sh [grep-pattern-for-paths]   (prints error lines of matching files)
set -uo pipefail
cd "$(dirname "$0")/.."
[ -d target/aars ] || mvn -q -B initialize >/dev/null
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
bash build/prepare.sh || { echo "aapt failed"; exit 1; }
rm -rf target/jc && mkdir -p target/jc
find src/main/java stubs target/generated-sources/r -name '*.java' > target/jc-files.txt
javac -nowarn -proc:none -encoding UTF-8 --release 17 -Xmaxerrs 100000 -d target/jc \
  -cp "target/classes:$(cat target/cp.txt)" @target/jc-files.txt > target/javac.log 2>&1
echo "errors: $(grep -c ': error:' target/javac.log)"
grep ': error:' target/javac.log | sed 's|:[0-9]*: error:.*||' | sort | uniq -c | sort -rn | head -${TOP:-0}
[ $# -gt 0 ] && grep -A2 ': error:' target/javac.log | grep -E -A2 "$1" | head -${MAX:-400}
exit 0
