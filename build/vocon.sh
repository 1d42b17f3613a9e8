#!/usr/bin/env bash
# Builds the stand-in for the VoCon recogniser and the microphone (stubs/vocon/vocon_stub.c) with gcc for
# this machine into target folder $1/native, and installs it under each library name that W3wNuance
# loads (its APP_LIBS), as lib<name>.so links to the one library. Tests find them on java.library.path.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out="$1/native"
src="$base/stubs/vocon/vocon_stub.c"
nuance="$base/src/main/java/com/elnevia/android/ui/voicesearch/W3wNuance.java"
command -v gcc >/dev/null || { echo "gcc missing: apt-get install gcc" >&2; exit 1; }
jdk=""
for d in "${JAVA_HOME:-}" "$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"; do
  [ -n "$d" ] && [ -f "$d/include/jni.h" ] && { jdk="$d"; break; }
done
[ -n "$jdk" ] || { echo "no JDK with include/jni.h (set JAVA_HOME)" >&2; exit 1; }
names=$(sed -n '/APP_LIBS = {/,/};/p' "$nuance" | grep -o '"[^"]*"' | tr -d '"' || true)
[ -n "$names" ] || { echo "no library names found in $nuance" >&2; exit 1; }
mkdir -p "$out"
lib="$out/libvocon_stub.so"
if [ ! -f "$lib" ] || [ "$src" -nt "$lib" ] || [ "$0" -nt "$lib" ]; then
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$lib.tmp" "$src" -lpthread
  mv -f "$lib.tmp" "$lib"
fi
# One file behind every name: the JVM loads it once, so the natives share one recogniser.
for name in $names; do
  ln -sfn libvocon_stub.so "$out/lib$name.so"
done
