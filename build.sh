#!/usr/bin/env bash
# Android steps that Maven has no plugin for, called from pom.xml:
#   resources       unpack the AARs' classes, link res/ with Debian's aapt (R classes + resources.ap_) and
#                   write Robolectric's test_config.properties
#   kotlin-classes  copy kotlinc's output into target/classes before javac
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

case "$1" in
resources)
    rm -rf $T/aar-unpacked $T/generated-sources/r
    mkdir -p $T/aar-unpacked $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
    res_args=()
    packages=com.ifsd.dqfvzrq
    for aar in $T/aars/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$T/aar-unpacked/$name
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'module-info.class' 'META-INF/versions/*'
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'module-info.class' 'META-INF/versions/*'; done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt 1 reads neither <id name=".."/> nor format= on android: attributes in a styleable
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"\s+(name="android:[^"]+")#<attr \1#g' {} +
            res_args+=(-S "$dir/res")
        fi
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    done
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
        -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$packages" \
        -F $T/resources.ap_
    rm -rf $T/aars  # copied anew by each build, so a version bump leaves no second copy
    cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ld.sport
EOF
    ;;
kotlin-classes)
    cp -r $T/kotlin-classes/. $T/classes/
    ;;
esac
