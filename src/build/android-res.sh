#!/bin/bash
# Compile app + library resources with Debian's aapt (aapt1, v10) against the API 29 framework-res.apk.
# Produces target/generated-sources/aapt/**/R.java (app package + every library package that has
# resources) and target/resources.ap_ (read by Robolectric in binary-resources mode).
set -euo pipefail
BASE=$1
FRAMEWORK=$2
T=$BASE/target
for scope in main test; do
  rm -rf "$T/aars/$scope"; mkdir -p "$T/aars/$scope"
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    unzip -q -o "$f" -d "$T/aars/$scope/$(basename "$f" .aar)"
  done
done
AARS=$T/aars/main
OUT=$T/generated-sources/aapt
rm -rf "$OUT"; mkdir -p "$OUT" "$T/merged-assets"
resdirs=(); librs=()
for d in "$AARS"/*/; do
  d=${d%/}
  [ -d "$d/res" ] || continue
  # aapt1 + API-29 framework cannot compile resources that only exist for API >= 30
  find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
  [ -n "$(ls -A "$d/res")" ] || continue
  # aapt2-only syntax / attrs unknown to API 29, rewritten for aapt1
  find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;       # <id name=".."/> shorthand
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g; # re-declared android: attr
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
    s{\s*<attr\s+name="android:lStar"\s*/>}{}g;                       # API 31 attr
    s{<dimen\s+name="([^"]+)"\s*>\s*([0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g; # fraction dimen
  '
  # <macro> (aapt2-only, material >= 1.6): inline every @macro/x reference, then drop the macros
  if grep -rqs '<macro' "$d/res"/values*/; then
    perl -0 -e '
      my ($res) = @ARGV; my %m;
      for my $f (glob("$res/values*/*.xml")) { local $/; open my $h, "<", $f; my $x = <$h>;
        while ($x =~ m{<macro\s+name="([^"]+)"\s*>\s*(.*?)\s*</macro>}sg) { $m{$1} = $2 } }
      for my $f (glob("$res/*/*.xml")) { local $/; open my $h, "<", $f; my $x = <$h>; close $h; my $o = $x;
        $x =~ s{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}sg;
        for (1..5) { $x =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge }
        if ($x ne $o) { open my $w, ">", $f; print $w $x } }
    ' "$d/res"
  fi
  # aapt1 does not allow forward references to ids: "@id/x" -> "@+id/x" outside values/
  find "$d/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
  resdirs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    librs+=("$pkg=$d/R.txt")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/merged-assets/"
done
mkdir -p "$T/aapt"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${resdirs[@]}" \
  -I "$FRAMEWORK" \
  -J "$OUT" --output-text-symbols "$T/aapt" \
  -F "$T/resources.ap_"
set +x
# One small R class per library package (like AGP), instead of aapt --extra-packages (full copy each).
# androidx.cardview and de.belravia.compose keep the R classes committed in src/main/java (ids pinned in public.xml)
for pkg in $(printf '%s\n' "${librs[@]}" | cut -d= -f1 | sort -u | grep -vxE 'androidx\.cardview|de\.belravia\.compose'); do
  files=$(printf '%s\n' "${librs[@]}" | grep "^$pkg=" | cut -d= -f2)
  dir="$OUT/${pkg//.//}"; mkdir -p "$dir"
  awk -v pkg="$pkg" -f "$BASE/src/build/gen-r.awk" "$T/aapt/R.txt" $files > "$dir/R.java"
done
