#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX AARs that Maven copied to target/aars,
# puts their classes on the class path (main ones in target/classes, test ones in target/test-classes)
# and has aapt generate R for the app and each AAR package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd target
packages=() resources=()
for scope in main test; do
  classes=classes
  [ "$scope" = test ] && classes=test-classes
  for aar in aars/"$scope"/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    # the test scope holds the main AARs too
    [ "$scope" = test ] && [ -f aars/main/"$(basename "$aar")" ] && continue
    rm -rf "$dir"
    mkdir -p "$dir" "$classes"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
      # aapt 1 takes no short <id name="x"/> form
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      resources+=(-S "$dir/res")
    fi
  done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${resources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
