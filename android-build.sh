#!/bin/sh
# Android build steps that Maven has no plugin for: unpacks the AAR and apklib dependencies
# that maven-dependency-plugin copied into target/aar, puts each AAR's classes.jar into the
# class output (test-only AARs into target/aar-test-classes, on the test class path), runs
# Debian's aapt to make R for the app and for every library package, and writes the file
# Robolectric reads to find the resources.
set -e
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/generated-sources/r" "$T/generated-sources/apklib"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/generated-sources/apklib"
RES=""
PKGS=""
for f in "$T"/aar/all/*.aar "$T"/aar/main/*.apklib; do
    n=$(basename "$f")
    d="$T/aar/x/$n"
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    if [ -f "$T/aar/main/$n" ]; then out="$T/classes"; else out="$T/aar-test-classes"; fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    [ "$out" = "$T/classes" ] || continue
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && PKGS="$PKGS${PKGS:+:}$pkg"
    if [ -d "$d/src" ]; then
        # The apklib ships Java sources; SDK 35's LinearLayout has its own hasDividerBeforeChildAt.
        cp -r "$d/src/." "$T/generated-sources/apklib/"
        find "$T/generated-sources/apklib" -name '*.java' -exec sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' {} +
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -A src/main/assets -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$PKGS" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.evnevo.cdc
PROPS
