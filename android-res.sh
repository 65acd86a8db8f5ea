#!/bin/sh
# Unpacks the AARs that Maven copied, puts their classes on the compile classpath, and runs aapt
# over the app's and the AARs' resources to make R (app.R and each AAR package's R) and the
# resource APK that Robolectric reads. Arguments: the AAR folder, the classes folder, framework-res.apk.
set -e
aars=$(cd "$1" && pwd); classes=$2; framework=$3
mkdir -p "$classes" target/generated-sources/r
res=""; pkgs=""
for f in "$aars"/*.aar; do
  d="${f%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && jar xf "$f")
    [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar")
  fi
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
rm -rf "$classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
  --custom-package app --extra-packages "${pkgs#:}"
