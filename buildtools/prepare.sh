#!/bin/bash
# Android build steps that Maven has no plugin for here: unpack the AARs that
# the pom copies to target/aar and put their classes in target/classes, as an
# APK holds them; link the resources with aapt (R.java and the resource APK Robolectric loads),
# compile the native audio stand-in, and write Robolectric's test config.
set -euo pipefail
TARGET="$1"; JAVA_HOME_DIR="$2"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$TARGET/aars" "$TARGET/generated-sources/r" "$TARGET/native" "$TARGET/test-config/com/android/tools"
RES_ARGS=(); PACKAGES=(com.renralin.aerodrum_base com.renralin.aerodrum_guitar com.renralin.aerodrum_unity)
mkdir -p "$TARGET/classes"
for aar in "$TARGET"/aar/*.aar; do
  dir="$TARGET/aars/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$TARGET/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

ASSETS=(); [ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$TARGET/generated-sources/r" -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -F "$TARGET/app.ap_"

gcc -shared -fPIC -O2 -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" \
  -o "$TARGET/native/libnative-lib.so" "$ROOT/stubs/native/native-lib.c"

cat > "$TARGET/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$TARGET/app.ap_
android_custom_package=com.renralin.aerodrumkit
PROPS
