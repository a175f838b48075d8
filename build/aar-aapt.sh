#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# every AAR to target/aar/<scope>/<groupId>.<artifactId>-<version>.aar. It
#  1. unpacks each AAR and extracts its classes.jar (+ libs/*.jar) into target/classes
#     (test-scope AARs into target/test-classes), so javac and surefire see them;
#  2. runs aapt over src/main/res + every non-test AAR's res: R.java for the app and for
#     every AAR package into target/generated-sources/r, resources into target/resources.ap_;
#  3. writes com/android/tools/test_config.properties (read by Robolectric) into test-classes.
# Usage: aar-aapt.sh TARGET_DIR CLASSES_DIR TEST_CLASSES_DIR   (cwd = project basedir)
# Needs: unzip, aapt, /usr/share/android-framework-res/framework-res.apk (Debian packages).
set -euo pipefail
TARGET=$1 CLASSES=$2 TEST_CLASSES=$3
MANIFEST=$PWD/src/main/AndroidManifest.xml
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

res=() pkgs=()
for f in "$TARGET"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$f")")
  dir=${f%.aar}
  rm -rf "$dir" && unzip -qo "$f" -d "$dir"
  if [ "$scope" = test ]; then dest=$TEST_CLASSES; else dest=$CLASSES; fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  if [ "$scope" != test ]; then
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs+=("$(pkg_of "$dir/AndroidManifest.xml")")
  fi
done

rm -rf "$GEN" && mkdir -p "$GEN"   # aapt does not create the -J directory
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$GEN" -F "$APK"

mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$(pkg_of "$MANIFEST")
PROPS
