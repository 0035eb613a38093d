#!/usr/bin/env bash
# Run by exec-maven-plugin. Maven resolves .aar files but never puts one on a class path, so this script:
#   classes <build dir>          (module android-libs, phase generate-resources)
#       unpacks each AAR listed in <build dir>/aar-main.txt and extracts its classes.jar (+ libs/*.jar)
#       into <build dir>/classes, so that android-libs' output directory is the AARs' classes;
#   aapt <basedir> <build dir> <extra R packages, ':'-separated>   (module app, phase generate-sources)
#       unpacks each AAR listed in aar-main.txt to <build dir>/aar/<name>/ (res/, AndroidManifest.xml),
#       extracts the classes of the test-only AARs (aar-test.txt, e.g. androidx.test:monitor) into
#       <build dir>/test-aar-classes, and runs aapt: R.java for the manifest package, the extra packages and
#       every AAR's package into <build dir>/generated-sources/r, resources into <build dir>/resources.ap_.
# The lists are written by maven-dependency-plugin:build-classpath (':'-separated, Maven's resolution order).
set -euo pipefail
MODE=$1
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

res_args=()
pkgs=()

unpack() { # $1: list file, $2: unpack root, $3: where the classes go ('' = nowhere), $4: 1 = collect res/ and package,
           # $5: optional list file whose entries are skipped
  local list=$1 root=$2 dest=$3 collect=$4 skip=${5:-} aar name d j pkg
  [ -s "$list" ] || return 0
  IFS=: read -r -a aars < "$list" || true   # no trailing newline: read returns 1
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    if [ -n "$skip" ] && tr ':' '\n' < "$skip" | grep -qxF "$aar"; then continue; fi
    # last part of the group + file name: android.arch.lifecycle:runtime and android.arch.core:runtime differ
    name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")_$(basename "$aar" .aar)
    d="$root/$name"
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    if [ -n "$dest" ]; then
      mkdir -p "$dest"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$dest" && jar xf "$j")
      done
      rm -f "$dest/META-INF/MANIFEST.MF"
    fi
    if [ "$collect" = 1 ]; then
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
      pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
      [ -n "$pkg" ] && pkgs+=("$pkg")
    fi
  done
}

case "$MODE" in
  classes)
    T=$2
    unpack "$T/aar-main.txt" "$T/aar" "$T/classes" 0
    ;;
  aapt)
    BASE=$2; T=$3; EXTRA=${4:-}
    command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
    [ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
    res_args=(-S "$BASE/src/main/res")     # first -S wins: app resources override the libraries'
    [ -n "$EXTRA" ] && IFS=: read -r -a pkgs <<< "$EXTRA"
    unpack "$T/aar-main.txt" "$T/aar" "" 1
    # test-only AARs (the test list holds the main ones too): classes to target/test-aar-classes, which
    # surefire adds (additionalClasspathElements). Never into target/test-classes: kotlinc, compiling into a
    # directory, fails to resolve library classes when that directory already holds library classes.
    unpack "$T/aar-test.txt" "$T/aar" "$T/test-aar-classes" 0 "$T/aar-main.txt"
    mkdir -p "$T/generated-sources/r"
    printf '%s\n' "${pkgs[@]}" | awk 'NF && !seen[$0]++' > "$T/r-packages.txt"   # two AARs may share a package
    "$AAPT" package -f -m --auto-add-overlay \
      -M "$BASE/src/main/AndroidManifest.xml" \
      "${res_args[@]}" \
      -I "$FRAMEWORK" \
      -A "$BASE/src/main/assets" \
      -J "$T/generated-sources/r" \
      -F "$T/resources.ap_" \
      --extra-packages "$(paste -sd: "$T/r-packages.txt")"
    echo "aapt: $(find "$T/generated-sources/r" -name R.java | wc -l) R.java files, $T/resources.ap_"
    ;;
  *) echo "usage: $0 classes <build dir> | aapt <basedir> <build dir> [extra packages]" >&2; exit 2 ;;
esac
