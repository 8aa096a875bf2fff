#!/usr/bin/env bash
# Library and resource step of the build: puts the classes of every unpacked AAR on the classpath
# (javac and the JVM do not read an .aar); then Debian's aapt (aapt 1) makes R for the app (brivorio.miradiobr) and for
# each library from src/main/res plus the res of every unpacked AAR, the resources file that
# Robolectric loads, and Robolectric's test config naming both.
set -euo pipefail
cd "$(dirname "$0")/.."
aar=target/aar; gen=target/generated-sources/r; out=target/res
mkdir -p "$gen" "$out" target/classes target/test-classes/com/android/tools
for f in target/aars/*.aar; do
  d="$aar/$(basename "$f" .aar)"; [ -d "$d" ] || python3 -m zipfile -e "$f" "$d"
done
python3 -c 'import sys, zipfile; [zipfile.ZipFile(j).extractall(sys.argv[1]) for j in sys.argv[2:]]' \
  target/classes "$aar"/*/classes.jar
python3 tools/jetify.py target/classes
# aapt 1 does not know API 31 attributes, nor <id name=".."/> in values files
rm -rf "$aar"/androidx.core.core-splashscreen-*/res/values-v31
for f in "$aar"/*/res/values/values.xml; do
  sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$f"
done
res=(-S src/main/res); packages=()
for d in "$aar"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --custom-package brivorio.miradiobr \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=brivorio.miradiobr
PROPS
