:book Messages

:h1 id=HDREZW0502 EZW0502 Out of memory; terminating BUILD

:h1 id=HDREZW0506 EZW0506 Error loading DLL %1

:h1 id=HDREZW0508 EZW0508 Error opening file %1

:h1 id=HDREZW0512 EZW0512 System error loading resource

:h1 id=HDREZW0514 EZW0514 Operating system error %1 encountered.  Refer to online message help

:h1 id=HDREZW0516 EZW0516 File %1 not found

:h1 id=HDREZW0518 EZW0518 Access denied to file %1

:h1 id=HDREZW0520 EZW0520 Disk specified is not an operating system disk

:h1 id=HDREZW0522 EZW0522 Path pathname not found

:h1 id=HDREZW0524 EZW0524 Disk %1 is full

:h1 id=HDREZW0526 EZW0526 Too many open files.  Close files or applications and retry operation

:h1 id=HDREZW0528 EZW0528 Drive is not valid; %1 is not available on your system

:h1 id=HDREZW0530 EZW0530 %1 is not a valid filename for the specified drive

:h1 id=HDREZW0532 EZW0532 Filename too long

:h1 id=HDREZW0534 EZW0534 Drive %1 not ready

:h1 id=HDREZW0538 EZW0538 BUILD internal error %1 posting message

:h1 id=HDREZW0540 EZW0540 Unable to access %1 due to an operating system sharing violation

:h1 id=HDREZW0542 EZW0542 An error occurred writing to file %1 module: %2 line: %3

:h1 id=HDREZW0544 EZW0544 An error occurred closing the file %1 module: %2 line: %3

:h1 id=HDREZW0546 EZW0546 Expected function %1 not found in module %2

:h1 id=HDREZW0548 EZW0548 The word processor file %1 is an unknown type

:h1 id=HDREZW0550 EZW0550 The DLL %1 could not be unloaded

:h1 id=HDREZW0552 EZW0552 The filter %1 failed with return code %2

:h1 id=HDREZW0554 EZW0554 The Error Message pipe could not be created

:h1 id=HDREZW0556 EZW0556 The Error Message pipe could not be opened.

:h1 id=HDREZW0558 EZW0558 Can not connect to the Error Message pipe. DosConnectNPipe Error rc = %1

:h1 id=HDREZW0560 EZW0560 Can not disconnect to the Error Message pipe. DosDisConnectNPipe Error rc = %1

:h1 id=HDREZW0562 EZW0562 The Error Message pipe could not be closed

:h1 id=HDREZW0564 EZW0564 The %1 file format is unsupported in BUILD

:h1 id=HDREZW0566 EZW0566 The Windows NT Registry can not be accessed at this time - Serialization Failure

:h1 id=HDREZW0568 EZW0568 The Windows NT Registry can not be accessed - Access Failure

:h1 id=HDREZW0570 EZW0570 The Windows NT Registry can not be accessed - Security Failure

:h1 id=HDREZW0574 EZW0574 An error occurred reading file: %1

:h1 id=HDREZW0576 EZW0576 An error occurred writing to file: %1

:h1 id=HDREZW0578 EZW0578 An error occurred closing the file: %1

:h1 id=HDREZW1002 EZW1002 Analyzing document

:h1 id=HDREZW1006 EZW1006 Building BookManager book

:h1 id=HDREZW1008 EZW1008 Preparing Document for conversion

:h1 id=HDREZW1010 EZW1010 Converting to BookManager ML

:h1 id=HDREZW1012 EZW1012 Formatting the BookManager ML

:h1 id=HDREZW1014 EZW1014 Creating BookManager internal text file

:h1 id=HDREZW1016 EZW1016 Including Graphics

:h1 id=HDREZW1018 EZW1018 Compressing the BookManager book

:h1 id=HDREZW1028 EZW1028 Source document file %1 not found.

:h1 id=HDREZW1036 EZW1036 Saving temporary files : Root filename = %1

:h1 id=HDREZW1038 EZW1038 Style Mapping file %1 not found.

:h1 id=HDREZW1062 EZW1062 The Build Configuration file has changed; do you want to save it?

:h1 id=HDREZW1070 EZW1070 The specified Configuration file will be updated to the new Configuration format.

:h1 id=HDREZW1090 EZW1090 Error initializing BUILD

:h1 id=HDREZW1092 EZW1092 Time of preceding message : %1

:h1 id=HDREZW1094 EZW1094 BookManager book already exists,

:h1 id=HDREZW1096 EZW1096 BUILD is already running on this system

:h1 id=HDREZW1098 EZW1098 Starting Build Book

:h1 id=HDREZW1100 EZW1100 Build Book complete

:h1 id=HDREZW1102 EZW1102 Build Book canceled by user

:h1 id=HDREZW1104 EZW1104 Build Book terminated due to error

:h1 id=HDREZW1200 EZW1200 The working directory directory cannot be accessed

:h1 id=HDREZW1202 EZW1202 Build Book completed with warnings

:h1 id=HDREZW3004 EZW3004 Error reading BUILD Configuration file %1.

:h1 id=HDREZW3006 EZW3006 Book %1 should have a file extension of BOO.

:h1 id=HDREZW4004 EZW4004 Error reading Style Mapping file %1

:h1 id=HDREZW5002 EZW5002 Internal programming error

:h1 id=HDREZW5004 EZW5004 No UNICODE translation table active

:h1 id=HDREZW5006 EZW5006 EBCDIC BIF file currently not supported

:h1 id=HDREZW5008 EZW5008 Error %1 returned from Scm_Sclose

:h1 id=HDREZW5010 EZW5010 Error %1 returned from Scm_Sopen

:h1 id=HDREZW5012 EZW5012 Code page %1 is not a valid code page

:h1 id=HDREZW5014 EZW5014 Internal programming error

:h1 id=HDREZW5016 EZW5016 Internal programming error

:h1 id=HDREZW5018 EZW5018 Internal programming error

:h1 id=HDREZW5020 EZW5020 Internal programming error

:h1 id=HDREZW5022 EZW5022 Internal programming error

:h1 id=HDREZW5024 EZW5024 Out of memory; free memory and try again

:h1 id=HDREZW5026 EZW5026 Unable to allocate a memory block, no more memory available

:h1 id=HDREZW5028 EZW5028 Out of memory; free memory and try again

:h1 id=HDREZW5032 EZW5032 BUILD failed rc=%1

:h1 id=HDREZW5034 EZW5034 DosCopy failed rc=%1

:h1 id=HDREZW5036 EZW5036 Internal programming error

:h1 id=HDREZW5038 EZW5038 Error opening file filename

:h1 id=HDREZW5040 EZW5040 Closing file

:h1 id=HDREZW5042 EZW5042 Book input file = %1

:h1 id=HDREZW5044 EZW5044 Book output file = %1

:h1 id=HDREZW5046 EZW5046 Quick build flag = %1

:h1 id=HDREZW5048 EZW5048 Book level = %1

:h1 id=HDREZW5050 EZW5050 Tag type = %1

:h1 id=HDREZW5052 EZW5052 Start tag = %1%2

:h1 id=HDREZW5054 EZW5054 End tag = %1%2

:h1 id=HDREZW5056 EZW5056 Closing %1 files before returning

:h1 id=HDREZW5058 EZW5058 Unknown tag %1

:h1 id=HDREZW5060 EZW5060 Unknown attribute [%1]

:h1 id=HDREZW5062 EZW5062 BLDX Termination code %1 Return code %2

:h1 id=HDREZW5064 EZW5064 Unknown type %1

:h1 id=HDREZW5066 EZW5066 %1 non inline tag found %2 times in BIF

:h1 id=HDREZW5068 EZW5068 %1 inline tag found %2 times in BIF

:h1 id=HDREZW5070 EZW5070 %1 attribute found %2 times in BIF

:h1 id=HDREZW5072 EZW5072 %1 pass 2 tag found %2 times in BIF

:h1 id=HDREZW5074 EZW5074 Memory integrity problem before AddMemTree

:h1 id=HDREZW5076 EZW5076 Memory integrity problem after addition of %1

:h1 id=HDREZW5078 EZW5078 Memory integrity problem before DelMemTree

:h1 id=HDREZW5080 EZW5080 Deleting memory when none should be allocated

:h1 id=HDREZW5082 EZW5082 Deleting memory that was not properly allocated

:h1 id=HDREZW5084 EZW5084 Memory tree integretry problem after deletion of %1

:h1 id=HDREZW5086 EZW5086 Memory number %1 is an orphan

:h1 id=HDREZW5088 EZW5088 Cancel requested by user has been processed

:h1 id=HDREZW5090 EZW5090 DosGetCtryInfo failed with rc=%1

:h1 id=HDREZW5092 EZW5092 DosGetDateTime failed with rc=%1.

:h1 id=HDREZW5094 EZW5094 Error in 'fwrite' routine

:h1 id=HDREZW5096 EZW5096 No dictionary available for language=%1

:h1 id=HDREZW5098 EZW5098 Picture %1 is missing

:h1 id=HDREZW5100 EZW5100 BUILD failed rc=%1

:h1 id=HDREZW5102 EZW5102 BUILD failed rc=%1

:h1 id=HDREZW5104 EZW5104 Number of pictures in source document greater than 99,999,999

:h1 id=HDREZW5106 EZW5106 rc=%1 number from DosSetPath when setting extend attributes

:h1 id=HDREZW5108 EZW5108 Line length in source document is greater than maximum allowed

:h1 id=HDREZW5110 EZW5110 BLDG processing starting now

:h1 id=HDREZW5112 EZW5112 BLDG finished with return code %1

:h1 id=HDREZW5114 EZW5114 BLDX processing starting now

:h1 id=HDREZW5116 EZW5116 BLDX finished with return code %1

:h1 id=HDREZW5118 EZW5118 Duplicate topic-id %1 found

:h1 id=HDREZW5120 EZW5120 Error building index

:h1 id=HDREZW5122 EZW5122 %1 characters truncated at right boundary of table cell in topic %2, line number %3, row number %4, column number %5

:h1 id=HDREZW5124 EZW5124 %1 characters truncated at bottom boundary of table cell in topic %2, line number %3, row number %4, column number %5

:h1 id=HDREZW5126 EZW5126 Figure caption found in section %1 with no associated figure

:h1 id=HDREZW5128 EZW5128 L tag found with no associated LDESC tag

:h1 id=HDREZW5130 EZW5130 LDESC tag found with an attribute DOCID and no associated DOCDESC tag

:h1 id=HDREZW5134 EZW5134 LDESC tag missing required attribute OBJTYPE

:h1 id=HDREZW5136 EZW5136 For a detailed description of the error, edit the file b2xxxxxx.fmg

:h1 id=HDREZW5138 EZW5138 The line in error is: %1

:h1 id=HDREZW5140 EZW5140 Invalid border attribute

:h1 id=HDREZW5142 EZW5142 Invalid table attribute

:h1 id=HDREZW5144 EZW5144 Invalid number of rows and columns.  Must have more than zero

:h1 id=HDREZW5146 EZW5146 Table column tag expected

:h1 id=HDREZW5148 EZW5148 Invalid table column attribute

:h1 id=HDREZW5154 EZW5154 Table row tag expected

:h1 id=HDREZW5156 EZW5156 Invalid table row attribute

:h1 id=HDREZW5158 EZW5158 Table entry tag expected

:h1 id=HDREZW5160 EZW5160 Invalid table entry attribute

:h1 id=HDREZW5162 EZW5162 Table entry end tag expected

:h1 id=HDREZW5166 EZW5166 Table row end tag expected

:h1 id=HDREZW5170 EZW5170 End tag missing for table end tag

:h1 id=HDREZW5172 EZW5172 ID not found for REFID %1

:h1 id=HDREZW5174 EZW5174 Invalid attribute on ADDRESS tag

:h1 id=HDREZW5176 EZW5176 Invalid attribute on Hn tag

:h1 id=HDREZW5178 EZW5178 Invalid attribute on TICOMMENT tag

:h1 id=HDREZW5180 EZW5180 Invalid attribute on INDEX tag

:h1 id=HDREZW5182 EZW5182 Invalid attribute on SYM tag

:h1 id=HDREZW5184 EZW5184 Invalid attribute on ISPOT tag

:h1 id=HDREZW5186 EZW5186 Invalid attribute on an inline tag: %1

:h1 id=HDREZW5188 EZW5188 Invalid attribute on DATE tag

:h1 id=HDREZW5190 EZW5190 Invalid attribute on FIGLIST tag

:h1 id=HDREZW5192 EZW5192 Invalid attribute on FIGCAP tag

:h1 id=HDREZW5194 EZW5194 Text must follow FIGCAP tag

:h1 id=HDREZW5196 EZW5196 FIGCAP not tagged correctly

:h1 id=HDREZW5198 EZW5198 Invalid attribute on TIPAGE tag

:h1 id=HDREZW5200 EZW5200 Invalid attribute on TITLE tag

:h1 id=HDREZW5202 EZW5202 Invalid attribute on TCAP tag

:h1 id=HDREZW5204 EZW5204 Invalid attribute on TOC tag

:h1 id=HDREZW5206 EZW5206 Invalid attribute on VERSION tag

:h1 id=HDREZW5208 EZW5208 Invalid attribute on LDESC tag

:h1 id=HDREZW5210 EZW5210 Invalid attribute on DOCDESC tag

:h1 id=HDREZW5212 EZW5212 Invalid attribute on TLIST tag

:h1 id=HDREZW5214 EZW5214 Invalid attribute on DOCNUM tag

:h1 id=HDREZW5216 EZW5216 Invalid attribute on BIFDOC tag

:h1 id=HDREZW5218 EZW5218 Invalid attribute on REVISION tag

:h1 id=HDREZW5220 EZW5220 Invalid attribute on AUTHOR tag

:h1 id=HDREZW5222 EZW5222 Invalid attribute on P tag

:h1 id=HDREZW5226 EZW5226 End CAUTION tag expected

:h1 id=HDREZW5228 EZW5228 Invalid non-inline tag in CAUTION tag

:h1 id=HDREZW5230 EZW5230 Invalid attribute on ARTALT tag

:h1 id=HDREZW5232 EZW5232 End ARTALT tag expected

:h1 id=HDREZW5234 EZW5234 Invalid non-inline tag in ARTALT tag

:h1 id=HDREZW5236 EZW5236 Invalid attribute on WARNING tag

:h1 id=HDREZW5238 EZW5238 End WARNING tag expected

:h1 id=HDREZW5240 EZW5240 Invalid non-inline tag in WARNING tag.

:h1 id=HDREZW5242 EZW5242 Invalid attribute on DANGER tag

:h1 id=HDREZW5244 EZW5244 End DANGER tag expected.

:h1 id=HDREZW5246 EZW5246 Invalid non-inline tag in DANGER tag

:h1 id=HDREZW5248 EZW5248 Invalid attribute on NOTE tag

:h1 id=HDREZW5250 EZW5250 End NOTE tag expected

:h1 id=HDREZW5252 EZW5252 Invalid non-inline tag in NOTE tag

:h1 id=HDREZW5254 EZW5254 Invalid attribute on LINES tag

:h1 id=HDREZW5256 EZW5256 End LINES tag expected

:h1 id=HDREZW5258 EZW5258 Invalid attribute on XMP tag

:h1 id=HDREZW5260 EZW5260 End XMP tag expected

:h1 id=HDREZW5262 EZW5262 Invalid attribute on FN tag

:h1 id=HDREZW5264 EZW5264 End FN tag expected

:h1 id=HDREZW5266 EZW5266 Invalid non-inline tag in FN tag

:h1 id=HDREZW5268 EZW5268 Invalid attribute on FIG tag

:h1 id=HDREZW5270 EZW5270 Expecting end tag character for FIG tag

:h1 id=HDREZW5272 EZW5272 Invalid non-inline tag in FIG tag

:h1 id=HDREZW5274 EZW5274 Invalid attribute on L tag

:h1 id=HDREZW5276 EZW5276 Invalid non-inline tag or tag out of context: %1

:h1 id=HDREZW5278 EZW5278 Invalid attribute on tag being discarded

:h1 id=HDREZW5280 EZW5280 Invalid data: %1

:h1 id=HDREZW5282 EZW5282 Invalid non-inline tag in SL tag

:h1 id=HDREZW5284 EZW5284 Invalid non-inline tag in UL tag

:h1 id=HDREZW5286 EZW5286 Invalid non-inline tag in OL tag

:h1 id=HDREZW5288 EZW5288 Expecting DD tag

:h1 id=HDREZW5290 EZW5290 Invalid non-inline tag in GL tag

:h1 id=HDREZW5292 EZW5292 Invalid attribute on LI tag

:h1 id=HDREZW5294 EZW5294 Invalid attribute on SL tag

:h1 id=HDREZW5296 EZW5296 Invalid attribute on UL tag

:h1 id=HDREZW5298 EZW5298 Invalid attribute on OL tag

:h1 id=HDREZW5300 EZW5300 Invalid attribute on DL tag

:h1 id=HDREZW5302 EZW5302 Expecting end tag for DDHD

:h1 id=HDREZW5304 EZW5304 Invalid attribute on GL tag

:h1 id=HDREZW5306 EZW5306 Expecting end tag character for SL

:h1 id=HDREZW5308 EZW5308 Expecting end tag character for UL

:h1 id=HDREZW5310 EZW5310 Expecting end tag character for OL

:h1 id=HDREZW5312 EZW5312 Expecting end tag character for DTHD

:h1 id=HDREZW5314 EZW5314 Expecting DDHD tag

:h1 id=HDREZW5316 EZW5316 Expecting end tag character for DL

:h1 id=HDREZW5318 EZW5318 Expecting end tag character for DT

:h1 id=HDREZW5320 EZW5320 Expecting end tag character for GL

:h1 id=HDREZW5322 EZW5322 Expecting end tag character for GRPSEP

:h1 id=HDREZW5324 EZW5324 Expecting end tag character for DT

:h1 id=HDREZW5326 EZW5326 Expecting close tag delimiter for GD

:h1 id=HDREZW5328 EZW5328 Invalid index (In) tag

:h1 id=HDREZW5330 EZW5330 Invalid highlighting font

:h1 id=HDREZW5332 EZW5332 Invalid attribute on FOOTER tag

:h1 id=HDREZW5334 EZW5334 Invalid attribute on HEADER tag

:h1 id=HDREZW5336 EZW5336 Expecting close tag delimiter for FOOTER

:h1 id=HDREZW5338 EZW5338 Expecting close tag delimiter for FOOTER

:h1 id=HDREZW5340 EZW5340 Expecting close tag delimiter for LI end tag

:h1 id=HDREZW5342 EZW5342 Expecting close tag delimiter for DTHD end tag

:h1 id=HDREZW5344 EZW5344 Expecting close tag delimiter for DDHD end tag

:h1 id=HDREZW5346 EZW5346 Expecting close tag delimiter for DT end tag

:h1 id=HDREZW5348 EZW5348 Expecting close tag delimiter for DD end tag

:h1 id=HDREZW5354 EZW5354 Expecting close tag delimiter for GRPSEP end tag

:h1 id=HDREZW5356 EZW5356 Invalid value for attribute SPEC on ARTWORK tag: %1

:h1 id=HDREZW5358 EZW5358 The last HPOS value was %1

:h1 id=HDREZW5360 EZW5360 The HPOS value %1 is smaller than the last HPOS value

:h1 id=HDREZW5362 EZW5362 Warning: heading too long to fit on one line number

:h1 id=HDREZW5364 EZW5364 Warning: %1 is a duplicate topic ID

:h1 id=HDREZW5366 EZW5366 The total width of the table row is too long

:h1 id=HDREZW5368 EZW5368 No data associated with table cell number %1

:h1 id=HDREZW5370 EZW5370 Maximum number of interchange records exceeded

:h1 id=HDREZW5700 EZW5700 BUILD canceled by user while processing pictures

:h1 id=HDREZW5702 EZW5702 Insufficient information provided for successful picture processing.  Further processing stopped.

:h1 id=HDREZW5714 EZW5714 BLDG: Picture File List element composed of --  %1 %2 %3 %4 %5.

:h1 id=HDREZW5716 EZW5716 Error opening file %1

:h1 id=HDREZW5718 EZW5718 Internal error generating GDF for picture number %1

:h1 id=HDREZW5720 EZW5720 BLDG: Error interpreting the Picture File List element  %1.

:h1 id=HDREZW5730 EZW5730 The Picture conversion filter could not be loaded. Module in error %1, system error code %2.

:h1 id=HDREZW5732 EZW5732 BLDG: An internal error occurred while processing Pictures.  Further processing stopped.

:h1 id=HDREZW5766 EZW5766 BLDG: %1 could not be converted and will not be incorporated into the softcopy book.

:h1 id=HDREZW5802 EZW5802 Picture %1 requested fonts that are not available on the system; substitutes are used

:h1 id=HDREZW5804 EZW5804 BLDG: %1 is all white.

:h1 id=HDREZW5812 EZW5812 BLDG: %1 encountered a system memory error. Further processing stopped.

:h1 id=HDREZW5814 EZW5814 BLDG: %1 contains data that is unsupported.

:h1 id=HDREZW5816 EZW5816 For %1, the necessary converter can not be found

:h1 id=HDREZW5818 EZW5818 An internal error occurred while processing picture %1

:h1 id=HDREZW5822 EZW5822 %1 ImageMark error .. 5301

:h1 id=HDREZW5824 EZW5824 %1 ImageMark error .. 5302

:h1 id=HDREZW5826 EZW5826 %1 ImageMark error .. 5303

:h1 id=HDREZW5828 EZW5828 %1 ImageMark error .. 5304

:h1 id=HDREZW5830 EZW5830 %1 ImageMark error .. 5305

:h1 id=HDREZW5832 EZW5832 %1 ImageMark error .. 5306

:h1 id=HDREZW5834 EZW5834 %1 ImageMark error .. 5307

:h1 id=HDREZW5836 EZW5836 %1 ImageMark error .. 5308

:h1 id=HDREZW5838 EZW5838 %1 ImageMark error .. 5309

:h1 id=HDREZW5840 EZW5840 %1 ImageMark error .. 5310

:h1 id=HDREZW5842 EZW5842 %1 ImageMark error .. 5311

:h1 id=HDREZW5844 EZW5844 %1 ImageMark error .. 5312

:h1 id=HDREZW5846 EZW5846 %1 ImageMark error .. 5313

:h1 id=HDREZW5848 EZW5848 %1 ImageMark error .. 5314

:h1 id=HDREZW5850 EZW5850 %1 ImageMark error .. 5315

:h1 id=HDREZW5852 EZW5852 %1 ImageMark error .. 5316

:h1 id=HDREZW5854 EZW5854 %1 ImageMark error .. 5317

:h1 id=HDREZW5856 EZW5856 %1 ImageMark error .. 5318

:h1 id=HDREZW5858 EZW5858 %1 ImageMark error .. 5355

:h1 id=HDREZW5862 EZW5862 %1 ImageMark error .. 5341

:h1 id=HDREZW5864 EZW5864 %1 ImageMark error .. 5342

:h1 id=HDREZW5866 EZW5866 %1 ImageMark error .. 5343

:h1 id=HDREZW5868 EZW5868 %1 ImageMark error .. 5344

:h1 id=HDREZW5870 EZW5870 %1 ImageMark error .. 5350

:h1 id=HDREZW5872 EZW5872 %1 ImageMark error .. 5351

:h1 id=HDREZW5874 EZW5874 %1 ImageMark error .. 5352

:h1 id=HDREZW5876 EZW5876 %1 ImageMark error .. 5353

:h1 id=HDREZW5882 EZW5882 %1 ImageMark error .. 5381

:h1 id=HDREZW5884 EZW5884 %1 ImageMark error .. 5382

:h1 id=HDREZW5886 EZW5886 %1 ImageMark error .. 5383

:h1 id=HDREZW5898 EZW5898 For picture %1, a nonrecoverable error occurred during picture conversion

:h1 id=HDREZW5902 EZW5902 Picture %1 is more than %2 picture elements wide and will not be included in the Book

:h1 id=HDREZW7000 EZW7000 Command style not coded correctly

:h1 id=HDREZW7002 EZW7002 Style sheet for the word processor is not found

:h1 id=HDREZW7010 EZW7010 List item not built correctly

:h1 id=HDREZW7016 EZW7016 More than one glossary heading exists for the document

:h1 id=HDREZW7018 EZW7018 The word processor file %1 cannot be opened

:h1 id=HDREZW7022 EZW7022 The file being processed contains unsupported graphics

:h1 id=HDREZW9000 EZW9000 System error %1.  Please note this number for service
