#!/usr/bin/env bash
# Runs Debian's aapt over the app's res and every AAR's res: writes the R classes (com.bravevo.ecom.R, the same ids
# as com.bravevo.bildirici.R, and each library's R) and the resource package that Robolectric loads.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
gen="$app/target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
args=() pkgs=com.bravevo.bildirici
for d in "$root"/aars/target/aars/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        args+=(-S "$d/res")
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$app/target/resources.ap_" --extra-packages "$pkgs"
