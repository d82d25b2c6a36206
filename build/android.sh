#!/usr/bin/env bash
# Build helper, run by Maven in generate-sources: puts each AAR's classes.jar on the class path
# (Maven leaves AARs off it), then has aapt make R and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack <folder of AARs> <classes folder>
    for aar in "$1"/*.aar; do
        dir=$t/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" "$2"
        unzip -qqo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" >/dev/null 2>&1 || true
        [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$2"
        if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}

res=() packages=()
unpack $t/aars $t/classes
unpack $t/test-aars $t/test-classes

mkdir -p $t/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r --custom-package com.peltelix.library \
    ${extra:+--extra-packages "$extra"} -M src/main/AndroidManifest.xml -I $framework \
    -F $t/resources.ap_ -S src/main/res "${res[@]}"

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
EOF
