:book Reader User's Guide

:h1 id=READER Reading a book
The reader shows a book and moves to the topic asked for.
