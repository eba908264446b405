#!/usr/bin/env bash
# Compiles every source file, left-out ones too, and prints the number of compile errors; then the
# share of first-commit source files that the normal build compiles (those not in left-out.txt).
# Kotlin reports the errors of every file at once; javac's errors show only once Kotlin passes.
cd "$(dirname "$0")/.." || exit 1
log=target/compile-all.log
mkdir -p target
mvn -B -o -Pall compile > "$log" 2>&1
errors=$(grep -E '^\[ERROR\] (file:///|/.*\.java:\[)' "$log" | sort -u | wc -l)
echo "compile errors: $errors (log: $log)"
first=$(git rev-list --max-parents=0 HEAD | tail -n 1)
git ls-tree -r --name-only "$first" src/main/java | awk -v list=build/left-out.txt '
  BEGIN { while ((getline line < list) > 0) out[line] = 1 }
  {
    f = $0
    if (system("test -e \"" f "\"") != 0) {
      # A$B.java now nested in A, and A.2.kt merged into A.kt, count as their outer file.
      n = f; sub(/\$[^\/]*$/, "", n); sub(/\.[0-9]+\.kt$/, "", n); sub(/\.(java|kt)$/, "", n)
      if (system("test -e \"" n ".java\"") == 0) f = n ".java"
      else if (system("test -e \"" n ".kt\"") == 0) f = n ".kt"
      else { next }
    }
    if (!(f in out)) built++
  }
  END { printf "first-commit source files in the build: %d / %d\n", built, NR }'
