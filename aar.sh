#!/bin/bash
# Build step (run by Maven at generate-sources): unpacks the AARs that Maven copied to
# target/aars, puts their classes where compile and test see them, makes R and the resource
# table with Debian's aapt, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p aar && res=() packages=()
for scope in main test; do
    classes=classes; [ $scope = test ] && classes=test-classes
    mkdir -p $classes
    for aar in aars/$scope/*.aar; do
        dir=aar/$(basename "$aar" .aar)
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $classes
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
done
mkdir -p generated-sources/r test-classes/com/android/tools
manifest=$PWD/../src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M "$manifest" -I $framework -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$manifest
android_resource_apk=$PWD/resources.ap_
android_custom_package=wordpress.acrobatics
EOF
