#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# the AARs to target/aar/main (compile+runtime scope) and target/aar/test (test scope only).
#  1. unpack each AAR to target/aar/<set>/<name>/
#  2. classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test)
#  3. aapt (v1) over src/main/res + each AAR's res/ ->
#       target/generated-sources/r/**/R.java (app + every library package with resources)
#       target/android/resources.ap_        (read by Robolectric via test_config.properties)
#
# usage: android-prepare.sh <basedir> <build dir> <aapt> <framework-res.apk>
set -euo pipefail

base=$1
target=$2
aapt=$3
framework=$4

gen="$target/generated-sources/r"
out="$target/android"

res_args=()
packages=()

unpack_set() { # $1 = main|test, $2 = where the classes go
  local set_dir="$target/aar/$1" aar dir jar pkg
  [ -d "$set_dir" ] || return 0
  mkdir -p "$2"
  for aar in $(ls "$set_dir"/*.aar 2>/dev/null | LC_ALL=C sort); do
    dir="${aar%.aar}"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 knows no <id name="x"/> (an aapt2 form, used by lifecycle and savedstate):
      # "error: Found tag id where item is expected" -> write it as <item type="id" name="x"/>
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

unpack_set main "$target/classes"
unpack_set test "$target/test-classes"

rm -rf "$gen"
mkdir -p "$gen" "$out"

extra=$(printf '%s\n' "${packages[@]}" | LC_ALL=C sort -u | paste -sd: -)
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

echo "aapt: ${#packages[@]} AARs with resources; R classes also for: $extra"
# -S order = priority: the app's res first, then the libraries (later ones are overlays);
# --auto-add-overlay adds what only an overlay has. R fields come out final (aapt's default),
# so `switch` on R.id works; with --non-constant-id they are not final and such a switch
# fails to compile ("constant expression required"); the tests pass either way.
"$aapt" package -f -m \
  --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -S "$base/src/main/res" \
  "${res_args[@]}" \
  "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/resources.ap_"
echo "aapt: wrote $out/resources.ap_ and $(find "$gen" -name R.java | wc -l) R.java files"
