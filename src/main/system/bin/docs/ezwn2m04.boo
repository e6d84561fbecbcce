:book BookManager Build User's Guide

:h1 id=SPTMAINWINDOW The main window
Choose the source document, the style mapping file and the book file, fill in the title page
and the included lists, then press Build. File, New, Open, Save and Save As work on notebooks
(.bcf); recently used notebooks are listed in the File menu until the history is cleared.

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
Lists the messages of the last build. Select a message and ask for help to read its
explanation in the messages book; Clear empties the list.

:h1 id=SPTBUILDOPTIONSWINDOW Build options
Language and dictionary, the working directory, and the reader directory. Apply uses the
settings now, Save keeps them for later starts, and Restore goes back to the saved ones.
