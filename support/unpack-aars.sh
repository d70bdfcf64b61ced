#!/usr/bin/env bash
# Unpacks each copied AAR into target/aars/<artifactId>/ (res/ stays there for aapt) and its
# classes.jar and libs/*.jar into target/classes, so this module's jar carries their classes.
set -e
target=$1
mkdir -p "$target/classes"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$target/aars/$name" && mkdir -p "$target/aars/$name"
  unzip -q -o "$aar" -d "$target/aars/$name"
  for jar in "$target/aars/$name/classes.jar" "$target/aars/$name"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -x "META-INF/*" -d "$target/classes" 2>/dev/null || true; fi
  done
done
