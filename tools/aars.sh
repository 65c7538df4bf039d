#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go into target/classes
# (test-only ones into target/test-classes), the SmartRefreshLayout ones are jetified first; then Debian's
# aapt makes R for the app and every AAR package, and target/resources.ap_ (with the app's assets) for Robolectric.
set -euo pipefail
FRAMEWORK_RES=$1
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/jetified" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  case "$name" in
    refresh-*)
      [ -f "$T/jetified/$name.aar" ] || java -cp "$T/jetifier/*" tools/Jetify.java "$aar" "$T/jetified/$name.aar"
      aar="$T/jetified/$name.aar" ;;
  esac
  d="$T/aar/$name"
  unzip -q -o "$aar" -d "$d"
  case "$name" in
    monitor-*|espresso-idling-resource-*) out="$T/test-classes" ;;
    *) out="$T/classes"
       pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
       [ -d "$d/res" ] && res+=(-S "$d/res") ;;
  esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
  done
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" -A src/main/assets \
  -S src/main/res "${res[@]}" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
