#!/bin/sh
# Opens the Apache web site, the link in the about pages, in the desktop's browser.
exec xdg-open http://www.apache.org
