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
    # exit code 11 ("no matching files": every entry was excluded) is no failure; unzip's
    # caution for a jar with no META-INF entries to exclude is left out of the output
    if [ -f "$jar" ]; then
      unzip -qq -o "$jar" -x "META-INF/*" -d "$target/classes" 2> >(grep -v '^caution: excluded filename not matched' >&2) || [ $? -eq 11 ]
    fi
  done
done
