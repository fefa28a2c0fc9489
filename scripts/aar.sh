#!/bin/bash
# Puts the AARs that maven-dependency-plugin copied to target/aars on the class path (their classes.jar and
# libs/*.jar unpacked into target/classes), then makes R for the app and every library package, and the
# resource APK that Robolectric reads (target/resources.ap_), with one aapt run.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r
res=() pkgs=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $T/classes -x 'META-INF/*' || true; done
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    # androidx resources clash with support 28 in aapt v1: their packages get R, their res stays out
    case "$n" in androidx.*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F $T/resources.ap_
