#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied the AAR dependencies into target/aars/main (compile scope) and target/aars/test
# (test scope).  It
#   1. unpacks every AAR into target/aar-exploded/<scope>/<name>/,
#   2. puts the classes of each AAR's classes.jar (and libs/*.jar) into target/classes
#      (compile scope) or target/test-classes (test scope), so javac and surefire see them,
#   3. runs Debian's aapt over the app's res plus every AAR's res, writing R.java for the app
#      package and every library package to target/generated-sources/r and the binary
#      resources (resources.arsc + binary manifest + compiled res) to target/resources.ap_.
#
# usage: android-build.sh <project.basedir> <project.build.directory>
set -euo pipefail

BASE=${1:?basedir}
OUT=${2:?build directory}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

command -v "$AAPT" >/dev/null 2>&1 || { echo "android-build.sh: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-build.sh: $FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

APP_PACKAGE=$(manifest_package "$MANIFEST")
EXPLODED=$OUT/aar-exploded
GEN=$OUT/generated-sources/r
rm -rf "$EXPLODED" "$GEN"
mkdir -p "$EXPLODED" "$GEN" "$OUT/classes" "$OUT/test-classes"

res_args=(-S "$BASE/src/main/res")
lib_packages=()

for scope in main test; do
  classes_dir=$OUT/classes
  if [ "$scope" = test ]; then classes_dir=$OUT/test-classes; fi
  shopt -s nullglob
  for aar in "$OUT/aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$EXPLODED/$scope/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes_dir"; fi
    done
    rm -f "$classes_dir/META-INF/MANIFEST.MF"
    if [ "$scope" = main ]; then
      # a library whose R.txt lists symbols has code that reads <its package>.R
      if [ -s "$dir/R.txt" ]; then
        lib_packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
      fi
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
      fi
    fi
  done
  shopt -u nullglob
done

extra=$(printf '%s\n' "${lib_packages[@]}" | sort -u | { grep -v -x -F "$APP_PACKAGE" || true; } | paste -s -d: -)
extra_args=()
if [ -n "$extra" ]; then extra_args=(--extra-packages "$extra"); fi

asset_args=()
if [ -d "$BASE/src/main/assets" ]; then asset_args=(-A "$BASE/src/main/assets"); fi

"$AAPT" package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  "${extra_args[@]}" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

# src/main/java holds the app's own Manifest class (its permission names)
rm -f "$GEN/$(echo "$APP_PACKAGE" | tr . /)/Manifest.java"

echo "android-build.sh: R for $APP_PACKAGE + $(echo "$extra" | tr ':' '\n' | wc -l) library packages; $(( ${#res_args[@]} / 2 )) res dirs -> $OUT/resources.ap_"
