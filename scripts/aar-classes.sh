#!/usr/bin/env bash
# Puts the classes of the AARs in <target>/aars on the class path, where Maven puts none: each
# AAR's classes.jar is unpacked into <target>/classes, and an R class is made for its package from
# its R.txt. The ids are unique across all packages from 0x7f010000, because Compose, lifecycle and
# customview use them as view tag keys at run time. Usage: aar-classes.sh <target>
set -euo pipefail
target=$1
work=$target/aar-r
rm -rf "$work"
mkdir -p "$work/src" "$target/classes"
id=$((0x7f010000))
for aar in "$target"/aars/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -qo "$aar" classes.jar R.txt AndroidManifest.xml -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
    [ -s "$dir/R.txt" ] || continue
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    mkdir -p "$work/src/${package//.//}"
    awk -v package="$package" -v id="$id" '
        BEGIN { print "package " package ";\npublic final class R {" }
        $2 != type { if (type != "") print "    }"; type = $2; print "    public static final class " type " {" }
        $1 == "int[]" { v = $0; sub(/^[^{]*[{]/, "", v); sub(/[}].*/, "", v); print "        public static int[] " $3 " = {" v "};"; next }
        $1 == "int" && type == "styleable" { print "        public static int " $3 " = " $4 ";"; next }
        { print "        public static int " $3 " = " id++ ";" }
        END { if (type != "") print "    }"; print "}" }
    ' "$dir/R.txt" > "$work/src/${package//.//}/R.java"
    id=$((id + $(wc -l < "$dir/R.txt")))
done
find "$work/src" -name R.java > "$work/sources"
javac -nowarn -d "$target/classes" "@$work/sources"
