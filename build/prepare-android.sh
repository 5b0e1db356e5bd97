#!/usr/bin/env bash
# Run by Maven in generate-sources, with the build directory as its argument:
# - unpacks each Android library (AAR) that the pom copied to target/aars: its classes go into
#   target/classes (so javac and surefire see them), its res/ goes to aapt;
# - copies Debian's tesseract data into the assets, as a device would carry it;
# - runs aapt: the R classes of the app, of aobo.comm and of every library package, and the
#   resource apk that Robolectric loads through com/android/tools/test_config.properties;
# - makes the stand-in server's self-signed certificate (stubs/standin) and its trust store.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/aar" "$target/assets/tessdata" "$target/generated-sources/r"
res_args=()
packages=(aobo.comm)
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
done

cp "$(ls /usr/share/tesseract-ocr/*/tessdata/eng.traineddata | head -n 1)" "$target/assets/tessdata/"

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$target/assets" -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.symevo.aoboscanner
EOF

standin=$target/standin
if [ ! -f "$standin/truststore.p12" ]; then
  mkdir -p "$standin"
  hosts=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$base/stubs/hosts")
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$hosts" -keystore "$standin/keystore.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit
  keytool -exportcert -alias standin -keystore "$standin/keystore.p12" -storepass changeit \
    -file "$standin/standin.cer"
  keytool -importcert -noprompt -alias standin -file "$standin/standin.cer" \
    -keystore "$standin/truststore.p12" -storetype PKCS12 -storepass changeit
fi
