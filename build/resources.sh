#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, runs
# Debian's aapt over the app's and the AARs' resources (R classes and the resources package that
# Robolectric loads) and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
TEST_AARS=" androidx.test.monitor androidx.test.espresso.espresso-idling-resource "
res_args=()
packages=""
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name/
  [ -d "$dir" ] || unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  out=$T/classes
  case "$TEST_AARS" in *" $name "*) out=$T/test-classes ;; esac
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d $out || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ] && [ "$out" = $T/classes ]; then
    res_args+=(-S "$dir"res)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -1)
    # com.microsoft.azure.android.R is in the tree as written.
    [ "$pkg" = com.microsoft.azure.android ] || packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "${packages#:}:ehubly.android.mrmui" -I $FRAMEWORK -F $T/resources.ap_ --min-sdk-version 16 --target-sdk-version 30
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=calrivo.hungkimminhcorp
PROPS
