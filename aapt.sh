#!/bin/bash
# Unpacks the AAR dependencies, puts their classes beside the app's, and links src/main/res with
# their resources: R.java for the app and each library, and the resource APK that Robolectric loads.
# $1: the build directory (target by default).
set -e
src="$(cd "$(dirname "$0")" && pwd)"
cd "${1:-$src/target}"
args=(); pkgs=()
for aar in aar/*.aar; do
  d=aars/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  args+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$src/src/main/AndroidManifest.xml" -S "$src/src/main/res" "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
printf 'android_resource_apk=%s\nandroid_custom_package=com.obsalor.batterymonitor\n' "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
