#!/usr/bin/env bash
# Runs Maven in a private copy of the work tree, so several people can test at once.
# Usage: build/test-private.sh NAME [maven args...]   e.g. build/test-private.sh dict -Dtest=DictionaryTest
set -uo pipefail
base=$(cd "$(dirname "$0")/.." && pwd); name=$1; shift
dir=/tmp/private-$name
mkdir -p "$dir"
rsync -a --delete --exclude .git --exclude target "$base/" "$dir/"
cd "$dir" && mvn -B -q -o test -Dsurefire.failIfNoSpecifiedTests=false "$@"
