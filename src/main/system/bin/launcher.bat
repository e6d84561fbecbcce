#!/bin/sh
# Views a built book in the reader (hlcb.jar beside this script).
exec java -cp "$(dirname "$0")/hlcb.jar" hlcBFrame "$1" -d "$(dirname "$0")/sys/"
