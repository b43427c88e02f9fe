#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every
# AAR dependency to target/aar/<scope>/ (compile, runtime: the app's; test: Robolectric's).
#  1. each AAR's classes.jar -> target/classes (app AARs) or target/test-classes (test AARs)
#  2. aapt: app res + every app AAR's res -> target/resources.ap_ (binary resources and
#     manifest, read by Robolectric) and R.java for the app package and every AAR package.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
RES="" PKGS=""
for aar in $T/aar/*/*.aar; do
  d=${aar%.aar}; scope=$(basename "$(dirname "$aar")")
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  if [ "$scope" = test ]; then out=$T/test-classes; else out=$T/classes; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I $FRAMEWORK --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
# the app's own com/evnolix/activity/Manifest.java already holds the permission that aapt names
rm -f $T/generated-sources/r/com/evnolix/activity/Manifest.java
