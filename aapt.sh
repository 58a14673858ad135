#!/usr/bin/env bash
# Compiles src/main/res with the unpacked AARs' resources (Debian's aapt against its framework-res.apk):
# R sources for the app and every AAR package, a resource APK for Robolectric, and the AARs' classes.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=$1
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=() packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! "$dir" -nt "$aar" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
        [ ! -f "$dir/classes.jar" ] || (cd "$target/classes" && jar xf "$dir/classes.jar")
    fi
    # The support library (for Glide's FragmentActivity check) gives its classes only.
    [[ $(basename "$dir") == androidx.* ]] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.image.object.remover
PROPS
