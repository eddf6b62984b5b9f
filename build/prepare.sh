#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, links the app's and the libraries' resources
# with Debian's aapt (R classes and target/resources.ap_), and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aars/x" "$t/generated-sources/aapt"
mkdir -p "$t/aars/x" "$t/generated-sources/aapt" "$t/classes" "$t/test-classes/com/android/tools"

# unpack AAR $1 into its folder; puts classes.jar and libs/*.jar into $2
unpack() {
    local d=$t/aars/x/$(basename "$1" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$1")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$j" && rm -rf META-INF)
    done
    echo "$d"
}

res_args=() packages=()
for aar in "$t"/aars/runtime/*.aar; do
    d=$(unpack "$aar" "$t/classes")
    if [ -d "$d/res" ]; then
        # aapt v1 does not read <id name=".."/> in values files
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
# AARs that only the tests use (androidx.test monitor, espresso idling resource)
for aar in "$t"/aars/test/*.aar; do
    [ -f "$t/aars/runtime/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J "$t/generated-sources/aapt" --extra-packages "$extra" \
    -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=tsco.app.tv
PROPS
