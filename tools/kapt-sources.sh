#!/usr/bin/env bash
# process-sources (after kapt, before kotlinc/javac): a hand-written copy of processor output in
# src/main/handwritten (staged in target/src-handwritten) wins; drop kapt's twin so javac does not see the class twice.
set -euo pipefail
cd "$(dirname "$0")/.."
gen=target/generated-sources/kapt/compile
if [ -d $gen ]; then
  (cd $gen && find . -name '*.java') | while read -r f; do
    if [ -f "target/src-handwritten/$f" ]; then rm "$gen/$f"; echo "kapt-sources: kept hand-written $f"; fi
  done
fi
