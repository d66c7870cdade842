#!/usr/bin/env bash
# Compile check into a private folder, safe beside other runs (needs one `mvn -q compile` done
# before, for target/aars). Usage: build/check.sh [OUTDIR]  (default: a new temp folder)
set -uo pipefail
base=$(cd "$(dirname "$0")/.." && pwd); out=${1:-$(mktemp -d)}
R_OUT=$out bash "$base/build/prepare.sh" "$base/target" "" || { echo "aapt failed"; exit 1; }
cp=$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
cp=$cp:$base/target/aar-classes:$(ls $HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar)
cp=$cp:$(find $HOME/.m2/repository/com/android/support $HOME/.m2/repository/android/arch -name '*.jar' | tr '\n' ':')
mkdir -p "$out/classes"
javac -nowarn -encoding UTF-8 -d "$out/classes" -cp "$cp" $(find "$base/src/main/java" "$base/stubs" "$out/generated-sources/r" -name '*.java') 2>&1 | grep -v "^Note:" | head -${LINES_MAX:-80}
echo "check output in $out"
