#!/usr/bin/env bash
# Unzips each copied AAR into target/aars/NAME/ (res/, AndroidManifest.xml) and its classes into target/classes.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p aars classes
for f in aar-files/*.aar; do
    name=$(basename "$f" .aar)
    rm -rf "aars/$name" && mkdir -p "aars/$name"
    unzip -q -o "$f" -d "aars/$name"
    if [ -f "aars/$name/classes.jar" ]; then unzip -q -o "aars/$name/classes.jar" -d classes; fi
done
