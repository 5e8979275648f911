#!/usr/bin/env bash
# Links the app's resources with those of its AARs (Debian's aapt) and writes R and Robolectric's
# test_config.properties. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
raiz=$(pwd)
alvo=${1:-$raiz/target}
pacotes=()
recursos=()
for pasta in aar aar-test; do
    [ -d "$alvo/$pasta" ] || continue
    destino=$alvo/classes
    [ "$pasta" = aar-test ] && destino=$alvo/test-classes
    mkdir -p "$destino"
    for aar in "$alvo/$pasta"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/res/values/values.xml" ] && sed -i 's#<id name=#<item type="id" name=#' "$dir/res/values/values.xml"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$destino" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
        done
        if [ "$pasta" = aar ]; then
            pacote=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            [ -n "$pacote" ] && [ "$pacote" != androidx.cardview ] && pacotes+=("$pacote")
            [ -d "$dir/res" ] && recursos+=(-S "$dir/res")
        fi
    done
done
mkdir -p "$alvo/generated-sources/r"
extras=$(IFS=:; echo "${pacotes[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extras" \
    -M src/main/AndroidManifest.xml -S src/main/res "${recursos[@]}" \
    $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$alvo/generated-sources/r" -F "$alvo/resources.ap_"
mkdir -p "$alvo/test-classes/com/android/tools"
cat > "$alvo/test-classes/com/android/tools/test_config.properties" <<FIM
android_merged_manifest=$raiz/src/main/AndroidManifest.xml
android_merged_resources=$raiz/src/main/res
android_merged_assets=$raiz/src/main/assets
android_resource_apk=$alvo/resources.ap_
android_custom_package=br.com.selteren.cpmtracking.logbr
FIM
