#!/usr/bin/env bash
# Unpacks the AARs, makes R and the resource package with Debian's aapt, builds native-lib with gcc
# and writes Robolectric's test config. Called by Maven in generate-sources: prepare.sh TARGET JAVA_HOME
set -euo pipefail
target=$1; java_home=$2; base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/aar-classes" "$target/classes" "$target/generated-sources/r" "$target/native"
res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  case "$aar" in */androidx.test.*) classes="$target/test-libs";; *) classes="$target/aar-classes";; esac
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"; }
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
cp -r "$target/aar-classes/." "$target/classes/"
out=${R_OUT:-$target}
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
[ -n "${R_OUT:-}" ] && exit 0
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" "$base/src/main/cpp/native-lib.c" -o "$target/native/libnative-lib.so"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.king.arabic.translator
CFG
