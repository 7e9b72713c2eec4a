#!/bin/bash
# Unpacks the AAR dependencies and links all resources with Debian's aapt:
# classes.jar of each AAR goes into the build's classes, R.java for the app and each library into
# generated-sources/r, and the linked resource table into app.ap_ for Robolectric.
# $1: the build directory (target by default).
set -e
src="$(cd "$(dirname "$0")" && pwd)"
cd "${1:-$src/target}"
rm -rf ax generated-sources/r && mkdir -p ax generated-sources/r classes
for f in aar/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "ax/$n"; unzip -q -o "$f" -d "ax/$n"
  [ -f "ax/$n/classes.jar" ] && unzip -q -o "ax/$n/classes.jar" -d classes -x 'META-INF/*' || true
done
sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' ax/*/res/values/values.xml 2>/dev/null || true
RES=""; PK=""
for d in ax/*; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  [ -s "$d/R.txt" ] && PK="$PK:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$src/src/main/AndroidManifest.xml" -S "$src/src/main/res" $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PK#:}" -F app.ap_
