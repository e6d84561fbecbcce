:book User's guide

:h1 id=SPTMAINWINDOW The main window
Choose the source document, the style mapping file and the book file, fill in the title page
and the included lists, then press Build. File, New, Open, Save and Save As work on notebooks
(.bcf). The drop-down lists keep the values used before until Options, Clear History empties
them.

:h1 id=SPTGUIDESCBUILD Building a book
Build runs the build engine on the current notebook. The progress window shows how far the
build has gone and Cancel stops it; the messages window lists what the build reported.

:h1 id=SPTRULES The style mapping window
Drag source styles onto book styles to map them. Style, Edit Book Style sets the font and colour
of the selected book style. Save writes the style mapping file (.bsm).

:h1 id=SPTLIST The build list window
Add notebooks or folders of notebooks, by the Add button or by dragging them in, remove the ones
not wanted, then build the list.

:h1 id=SPTBUILDLISTPROGRESSWINDOW Building a list
Each notebook of the list is built in turn; Cancel stops the list.

:h1 id=SPTBUILDPROGRESSWINDOW The build progress window
Shows the build's progress; Cancel stops the build and removes the unfinished book.

:h1 id=SPTMESSAGESWINDOW The messages window
Lists the messages of the last build. Double-click a message to read its explanation in the
messages book.

:h1 id=SPTBUILDOPTIONSWINDOW Build options
Language and dictionary, code page, the working directory, the reader directory and the
processing choices. Apply applies the settings, OK closes the window after asking whether to
apply changes not yet applied, and Cancel closes it without applying them.
