#!/bin/sh
# Unpacks the AARs that Maven copied to <target>/aar: their classes go to <target>/classes, their
# res to aapt, which builds the resource apk for Robolectric and R for the app, the project's
# packages and each AAR that has resources.
set -e
target="$1"; gen="$2"
cd "$(dirname "$0")"
mkdir -p "$target/classes" "$gen"
res="-S src/main/res"
packages="com.galtalix.platform.overseasfc"
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$packages"
