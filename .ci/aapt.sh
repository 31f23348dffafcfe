#!/bin/sh
# Compiles the app's resources with those of its AARs (Debian's aapt): R into
# target/generated-sources/r, the resource package and the config Robolectric reads.
set -e
aars=$1; target=$2; base=$3
res="-S $base/src/main/res"; pkgs=""
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs="$pkgs${pkgs:+:}$p"
done
mkdir -p "$target/generated-sources/r" "$target/classes/com/android/tools" "$base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" $res \
  --extra-packages "$pkgs" -J "$target/generated-sources/r" -F "$target/app.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.evsaza.hshandroid
P
cat > "$target/generated-sources/r/com/evsaza/hshandroid/BuildConfig.java" <<J
package com.evsaza.hshandroid;

public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
J
