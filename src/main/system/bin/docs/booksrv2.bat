#!/bin/sh
# Opens the product web site, the other link in the about page, in the desktop's browser.
exec xdg-open http://www.ibm.com/software/office/bkmgr
