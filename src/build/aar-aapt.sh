#!/bin/bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin
# copied every AAR to target/aar/<groupId>.<artifactId>.aar (compile/runtime
# scope) and target/aar-test/<groupId>.<artifactId>.aar (test scope).
#  1. unpacks each AAR next to itself and puts its classes.jar (+ libs/*.jar)
#     on the class path by extracting it into target/classes
#     (test-scope AARs: target/test-classes);
#  2. links app + AAR resources with Debian's aapt into
#       target/generated-sources/r/**/R.java  (app R + one R per library
#                                              package: AAR jars hold no R)
#       target/resources.ap_                  (what Robolectric loads)
# usage: aar-aapt.sh <project basedir> <build directory>
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

mkdir -p "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"
shopt -s nullglob

for a in "$OUT"/aar/*.aar "$OUT"/aar-test/*.aar; do
  rm -rf "${a%.aar}"
  unzip -q -o "$a" -d "${a%.aar}"
done

res_args=(-S "$BASE/src/main/res")      # app first: the leftmost -S wins
# R packages the app's own code imports beside com.sybero.bsd (same ids)
pkgs=(com.webank.mbank.ccs com.webank.mbank.imagepicker com.webank.mbank.ocr me.nereo.multi_image_selector)
for d in "$OUT"/aar/*/; do
  d=${d%/}
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$OUT/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then            # library code reads <package>.R
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
for d in "$OUT"/aar-test/*/; do
  d=${d%/}
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$OUT/test-classes"
  done
done

assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
fi

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$OUT/generated-sources/r" \
  "${extra[@]}" \
  -F "$OUT/resources.ap_"
