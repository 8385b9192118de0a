#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar: their classes go to target/classes,
# their resources join the app's in one aapt run, which writes R.java and the resource APK that
# Robolectric loads (target/dutyfreecn.apk).
set -euo pipefail
cd "$(dirname "$0")/.."
gen=target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" target/classes
res=(-S src/main/res)
pkgs=()
for aar in target/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
rm -rf target/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F target/dutyfreecn.apk
