#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Puts the classes of every AAR that
# maven-dependency-plugin copied to target/aars into target/classes, compiles the app's and the
# AARs' resources with Debian's aapt into target/resources.ap_ and R classes, and tells
# Robolectric where they are. Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for need in aapt unzip; do
    command -v "$need" >/dev/null || { echo "build-android.sh: '$need' is missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "build-android.sh: $FRAMEWORK is missing: apt-get install -y android-framework-res" >&2; exit 1; }

T=$PWD/target
UNPACKED=$T/aar-unpacked
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
if [ ! -f "$UNPACKED/.done" ]; then
    rm -rf "$UNPACKED"
    mkdir -p "$UNPACKED"
    for aar in "$T"/aars/*.aar; do
        dir=$UNPACKED/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
        done
        # aapt v1 does not read some newer resource syntax: rewrite it in the unpacked copy.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's/<id name=/<item type="id" name=/g' \
                -e 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' \
                -e 's/<attr format="[^"]*" (name="android:[A-Za-z]+")/<attr \1/g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
    done
    touch "$UNPACKED/.done"
fi

args=(-S src/main/res)
packages=()
for dir in "$UNPACKED"/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$T/generated-sources/r"/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lanvano.creepy_pasta_enlgish
EOF
