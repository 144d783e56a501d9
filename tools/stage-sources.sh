#!/usr/bin/env bash
# initialize: copies src/main/java to target/src-main and src/main/handwritten to target/src-handwritten,
# leaving out the paths that pom.xml's <build.excluded> lists (those that do not compile yet).
# kapt, kotlinc and javac read the staged copies.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
# The staged copies are new on every build, so the app's classes are always compiled anew: stale
# classes would make kapt's Dagger skip factories that javac then cannot find.
rm -rf target/classes/com/normerel target/classes/com/lanlevio target/generated-sources/kapt target/kaptStubs
for d in java:src-main handwritten:src-handwritten; do
  rm -rf "target/${d#*:}"; cp -a "src/main/${d%:*}" "target/${d#*:}"
  for p in $1; do (cd "target/${d#*:}" && rm -rf $p); done
done
