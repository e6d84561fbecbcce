/*
 * Builds a lookup table from four-digit message-number strings to message text, and answers
 * lookups with a fixed fallback when a number has no entry. The class is itself a HashMap. Its
 * constructor copies each row of the private two-column array into the map, and getMessageForID
 * reads from the map afterwards. The map only holds messages once construction finishes. It stays
 * mutable after that, because every inherited HashMap method, such as put and remove, is still
 * public, and changes made through them affect later lookups.
 */
import java.util.HashMap;

/**
 * This class is used to store messages provided by the BuildBook UI,
 * keyed by message number.
 */
public class ezwUIMessageMap extends HashMap {

	/**
	 * Each row is a pair. Index 0 is the message number as a four-digit string with leading zeros,
	 * and index 1 is the text. Texts may contain positional markers %1 to %5, and some end in
	 * ':S'; nothing in this class reads or replaces them. Row order only affects the finished map
	 * when a key appears more than once, because the last put for a key wins. Instance field
	 * initializers run right after the superclass constructor returns, so this array already
	 * exists when the constructor body walks it. A new array is built for every map created.
	 */
	private final String[][] messages = {
		{"0502", "Out of memory; terminating BUILD"},
		{"0506", "Error loading DLL %1"},
		{"0508", "Error opening file %1"},
		{"0512", "System error loading resource"},
		{"0514", "Operating system error %1 encountered.  Refer to online message help"},
		{"0516", "File %1 not found"},
		{"0518", "Access denied to file %1"},
		{"0520", "Disk specified is not an operating system disk"},
		{"0522", "Path pathname not found"},
		{"0524", "Disk %1 is full"},
		{"0526", "Too many open files.  Close files or applications and retry operation"},
		{"0528", "Drive is not valid; %1 is not available on your system"},
		{"0530", "%1 is not a valid filename for the specified drive"},
		{"0532", "Filename too long"},
		{"0534", "Drive %1 not ready"},
		{"0538", "BUILD internal error %1 posting message"},
		{"0540", "Unable to access %1 due to an operating system sharing violation"},
                //////////////////////////////////// FILE ERROR MESSAGES //////////////////////////////////////
                {"0542", "An error occurred writing to file %1 module: %2 line: %3"},
                {"0544", "An error occurred closing the file %1 module: %2 line: %3"},
                {"0546", "Expected function %1 not found in module %2"},
		{"0548", "The word processor file %1 is an unknown type"},
                {"0550", "The DLL %1 could not be unloaded"},
                {"0552", "The filter %1 failed with return code %2"},
                {"0554", "The Error Message pipe could not be created"}, 
                {"0556", "The Error Message pipe could not be opened."},              
                {"0558", "Can not connect to the Error Message pipe. DosConnectNPipe Error rc = %1"},
                {"0560", "Can not disconnect to the Error Message pipe. DosDisConnectNPipe Error rc = %1"},
                {"0562", "The Error Message pipe could not be closed"},
                {"0564", "The %1 file format is unsupported in BUILD"},
                {"0566", "The Windows NT Registry can not be accessed at this time - Serialization Failure"},
                {"0568", "The Windows NT Registry can not be accessed - Access Failure"},
                {"0570", "The Windows NT Registry can not be accessed - Security Failure"},
                ////////////////////// Error Reading & Writing files ////////////////////////////////////////
                {"0574", "An error occurred reading file: %1"},
		{"0576", "An error occurred writing to file: %1"},
                {"0578", "An error occurred closing the file: %1"},
                /////////////// End Error reading and writeing files      ////////////////////////////////////////
		{"1002", "Analyzing document:S"},
		{"1006", "Building BookManager book:S"},
		{"1008", "Preparing Document for conversion:S"},
		{"1010", "Converting to BookManager ML:S"},
		{"1012", "Formatting the BookManager ML:S"},
		{"1014", "Creating BookManager internal text file:S"},
		{"1016", "Including Graphics:S"},
		{"1018", "Compressing the BookManager book:S"},
		{"1028", "Source document file %1 not found."},
                {"1036", "Saving temporary files : Root filename = %1"},
                {"1038", "Style Mapping file %1 not found."},
		{"1062", "The Build Configuration file has changed; do you want to save it?"},
		{"1070", "The specified Configuration file will be updated to the new Configuration format."},
                {"1090", "Error initializing BUILD"}, 
                {"1092", "Time of preceding message : %1"},
		{"1094", "BookManager book already exists,"},       
                {"1096", "BUILD is already running on this system"},
		{"1098", "Starting Build Book:S"},
		{"1100", "Build Book complete:S"},
		{"1102", "Build Book canceled by user:S"}, 
                {"1104", "Build Book terminated due to error"},
                {"1200", "The working directory directory cannot be accessed"},
                {"1202", "Build Book completed with warnings"},
                {"3004", "Error reading BUILD Configuration file %1."},
                {"3006", "Book %1 should have a file extension of BOO."},
                {"4004", "Error reading Style Mapping file %1"},
                {"5002", "Internal programming error"},
                {"5004", "No UNICODE translation table active"},
                {"5006", "EBCDIC BIF file currently not supported"},
		{"5008", "Error %1 returned from Scm_Sclose"},
		{"5010", "Error %1 returned from Scm_Sopen"},
		{"5012", "Code page %1 is not a valid code page"},
		{"5014", "Internal programming error"},
		{"5016", "Internal programming error"},
                {"5018", "Internal programming error"},
                {"5020", "Internal programming error"},
                {"5022", "Internal programming error"},
		{"5024", "Out of memory; free memory and try again"},
                {"5026", "Unable to allocate a memory block, no more memory available"},
		{"5028", "Out of memory; free memory and try again"},
                {"5032", "BUILD failed rc=%1"},
                {"5034", "DosCopy failed rc=%1"},
                {"5036", "Internal programming error"},
		{"5038", "Error opening file filename"},
		{"5040", "Closing file"},
                {"5042", "Book input file = %1"},
                {"5044", "Book output file = %1"},
                {"5046", "Quick build flag = %1"},
                {"5048", "Book level = %1"},
                {"5050", "Tag type = %1"},
                {"5052", "Start tag = %1%2"},
                {"5054", "End tag = %1%2"},
                {"5056", "Closing %1 files before returning"},
                {"5058", "Unknown tag %1"},
                {"5060", "Unknown attribute [%1]"},
                {"5062", "BLDX Termination code %1 Return code %2"},
                {"5064", "Unknown type %1"},
                {"5066", "%1 non inline tag found %2 times in BIF"},
                {"5068", "%1 inline tag found %2 times in BIF"},
                {"5070", "%1 attribute found %2 times in BIF"},
                {"5072", "%1 pass 2 tag found %2 times in BIF"},
                {"5074", "Memory integrity problem before AddMemTree"},
                {"5076", "Memory integrity problem after addition of %1"},
                {"5078", "Memory integrity problem before DelMemTree"},
                {"5080", "Deleting memory when none should be allocated"},
                {"5082", "Deleting memory that was not properly allocated"},
                {"5084", "Memory tree integretry problem after deletion of %1"},
                {"5086", "Memory number %1 is an orphan"},
                {"5088", "Cancel requested by user has been processed"},
                {"5090", "DosGetCtryInfo failed with rc=%1"},
                {"5092", "DosGetDateTime failed with rc=%1."},
                {"5094", "Error in 'fwrite' routine"},
                {"5096", "No dictionary available for language=%1"},
                {"5098", "Picture %1 is missing"},
                {"5100", "BUILD failed rc=%1"},
                {"5102", "BUILD failed rc=%1"},
                {"5104", "Number of pictures in source document greater than 99,999,999"},
                {"5106", "rc=%1 number from DosSetPath when setting extend attributes"},
                {"5108", "Line length in source document is greater than maximum allowed"},
                {"5110", "BLDG processing starting now"},
                {"5112", "BLDG finished with return code %1"},
                {"5114", "BLDX processing starting now"},
                {"5116", "BLDX finished with return code %1"},
                {"5118", "Duplicate topic-id %1 found"},
                {"5120", "Error building index"},
                {"5122", "%1 characters truncated at right boundary of table cell in topic %2, line number %3, row number %4, column number %5"},
                {"5124", "%1 characters truncated at bottom boundary of table cell in topic %2, line number %3, row number %4, column number %5"},
                {"5126", "Figure caption found in section %1 with no associated figure"},
                {"5128", "L tag found with no associated LDESC tag"}, 
                {"5130", "LDESC tag found with an attribute DOCID and no associated DOCDESC tag"},    
                {"5134", "LDESC tag missing required attribute OBJTYPE"},
                {"5136", "For a detailed description of the error, edit the file b2xxxxxx.fmg"},
                {"5138", "The line in error is: %1"},
                {"5140", "Invalid border attribute"},
                {"5142", "Invalid table attribute"}, 
                {"5144", "Invalid number of rows and columns.  Must have more than zero"},
                {"5146", "Table column tag expected"}, 
                {"5148", "Invalid table column attribute"},
                {"5154", "Table row tag expected"}, 
                {"5156", "Invalid table row attribute"}, 
                {"5158", "Table entry tag expected"},
                {"5160", "Invalid table entry attribute"},                
                {"5162", "Table entry end tag expected"}, 
                {"5166", "Table row end tag expected"},
                {"5170", "End tag missing for table end tag"},
                
                {"5172", "ID not found for REFID %1"},
                {"5174", "Invalid attribute on ADDRESS tag"},
                {"5176", "Invalid attribute on Hn tag"},
                {"5178", "Invalid attribute on TICOMMENT tag"},
                {"5180", "Invalid attribute on INDEX tag"},
                {"5182", "Invalid attribute on SYM tag"},
                {"5184", "Invalid attribute on ISPOT tag"},
                {"5186", "Invalid attribute on an inline tag: %1"},
                {"5188", "Invalid attribute on DATE tag"},
                {"5190", "Invalid attribute on FIGLIST tag"},
                {"5192", "Invalid attribute on FIGCAP tag"},
                {"5194", "Text must follow FIGCAP tag"},
                {"5196", "FIGCAP not tagged correctly"},
                {"5198", "Invalid attribute on TIPAGE tag"},
                {"5200", "Invalid attribute on TITLE tag"},
                {"5202", "Invalid attribute on TCAP tag"},
                {"5204", "Invalid attribute on TOC tag"},
		{"5206", "Invalid attribute on VERSION tag"},
		{"5208", "Invalid attribute on LDESC tag"},
		{"5210", "Invalid attribute on DOCDESC tag"},
		{"5212", "Invalid attribute on TLIST tag"},
		{"5214", "Invalid attribute on DOCNUM tag"},
		{"5216", "Invalid attribute on BIFDOC tag"},
		{"5218", "Invalid attribute on REVISION tag"},
		{"5220", "Invalid attribute on AUTHOR tag"},
                {"5222", "Invalid attribute on P tag"},
                {"5226", "End CAUTION tag expected"}, 
                {"5228", "Invalid non-inline tag in CAUTION tag"},
                {"5230", "Invalid attribute on ARTALT tag"},
                {"5232", "End ARTALT tag expected"}, 
                {"5234", "Invalid non-inline tag in ARTALT tag"},
                {"5236", "Invalid attribute on WARNING tag"},
                {"5238", "End WARNING tag expected"},
                {"5240", "Invalid non-inline tag in WARNING tag."},
                {"5242", "Invalid attribute on DANGER tag"},
                {"5244", "End DANGER tag expected."}, 
                {"5246", "Invalid non-inline tag in DANGER tag"},
                {"5248", "Invalid attribute on NOTE tag"},
                {"5250", "End NOTE tag expected"}, 
                {"5252", "Invalid non-inline tag in NOTE tag"},
                {"5254", "Invalid attribute on LINES tag"},
                {"5256", "End LINES tag expected"},
                {"5258", "Invalid attribute on XMP tag"},
                {"5260", "End XMP tag expected"}, 
                {"5262", "Invalid attribute on FN tag"},
                {"5264", "End FN tag expected"},
                {"5266", "Invalid non-inline tag in FN tag"},
                {"5268", "Invalid attribute on FIG tag"},
                {"5270", "Expecting end tag character for FIG tag"},
                {"5272", "Invalid non-inline tag in FIG tag"},
                {"5274", "Invalid attribute on L tag"},
                {"5276", "Invalid non-inline tag or tag out of context: %1"},
                {"5278", "Invalid attribute on tag being discarded"},
                {"5280", "Invalid data: %1"},             
                {"5282", "Invalid non-inline tag in SL tag"}, 
                {"5284", "Invalid non-inline tag in UL tag"},
                {"5286", "Invalid non-inline tag in OL tag"},
                {"5288", "Expecting DD tag"}, 
                {"5290", "Invalid non-inline tag in GL tag"},
                {"5292", "Invalid attribute on LI tag"},
                {"5294", "Invalid attribute on SL tag"}, 
                {"5296", "Invalid attribute on UL tag"},
                {"5298", "Invalid attribute on OL tag"},
                {"5300", "Invalid attribute on DL tag"},
                {"5302", "Expecting end tag for DDHD"},
                {"5304", "Invalid attribute on GL tag"},
                {"5306", "Expecting end tag character for SL"}, 
                {"5308", "Expecting end tag character for UL"},
                {"5310", "Expecting end tag character for OL"},
                {"5312", "Expecting end tag character for DTHD"},
                {"5314", "Expecting DDHD tag"},
                {"5316", "Expecting end tag character for DL"},
                {"5318", "Expecting end tag character for DT"},
                {"5320", "Expecting end tag character for GL"},
                {"5322", "Expecting end tag character for GRPSEP"},
                {"5324", "Expecting end tag character for DT"},
                {"5326", "Expecting close tag delimiter for GD"},
                {"5328", "Invalid index (In) tag"},
                {"5330", "Invalid highlighting font"},
                {"5332", "Invalid attribute on FOOTER tag"}, 
                {"5334", "Invalid attribute on HEADER tag"},
                {"5336", "Expecting close tag delimiter for FOOTER"},
                {"5338", "Expecting close tag delimiter for FOOTER"},
                {"5340", "Expecting close tag delimiter for LI end tag"}, 
                {"5342", "Expecting close tag delimiter for DTHD end tag"},
                {"5344", "Expecting close tag delimiter for DDHD end tag"},
                {"5346", "Expecting close tag delimiter for DT end tag"},
                {"5348", "Expecting close tag delimiter for DD end tag"},
                {"5354", "Expecting close tag delimiter for GRPSEP end tag"},
                {"5356", "Invalid value for attribute SPEC on ARTWORK tag: %1"},
                {"5358", "The last HPOS value was %1"},
                {"5360", "The HPOS value %1 is smaller than the last HPOS value"},
                {"5362", "Warning: heading too long to fit on one line number"},
                {"5364", "Warning: %1 is a duplicate topic ID"},  
                {"5366", "The total width of the table row is too long"},
                {"5368", "No data associated with table cell number %1"},
                {"5370", "Maximum number of interchange records exceeded"},
                // Picture error messages
                {"5700", "BUILD canceled by user while processing pictures"},
                {"5702", "Insufficient information provided for successful picture processing.  Further processing stopped."},
		{"5714", "BLDG: Picture File List element composed of --  %1 %2 %3 %4 %5."},
		{"5716", "Error opening file %1"},
		{"5718", "Internal error generating GDF for picture number %1"},
                {"5720", "BLDG: Error interpreting the Picture File List element  %1."},
		{"5730", "The Picture conversion filter could not be loaded. Module in error %1, system error code %2."},
		{"5732", "BLDG: An internal error occurred while processing Pictures.  Further processing stopped."},
		{"5766", "BLDG: %1 could not be converted and will not be incorporated into the softcopy book."},
		{"5802", "Picture %1 requested fonts that are not available on the system; substitutes are used"},
		{"5804", "BLDG: %1 is all white."},
		{"5812", "BLDG: %1 encountered a system memory error. Further processing stopped."},
		{"5814", "BLDG: %1 contains data that is unsupported."},
		{"5816", "For %1, the necessary converter can not be found"},
		{"5818", "An internal error occurred while processing picture %1"},
		{"5822", "%1 ImageMark error .. 5301"},
		{"5824", "%1 ImageMark error .. 5302"},
		{"5826", "%1 ImageMark error .. 5303"},
		{"5828", "%1 ImageMark error .. 5304"},
		{"5830", "%1 ImageMark error .. 5305"},
		{"5832", "%1 ImageMark error .. 5306"},
		{"5834", "%1 ImageMark error .. 5307"},
		{"5836", "%1 ImageMark error .. 5308"},
		{"5838", "%1 ImageMark error .. 5309"},
		{"5840", "%1 ImageMark error .. 5310"},
		{"5842", "%1 ImageMark error .. 5311"},
		{"5844", "%1 ImageMark error .. 5312"},
		{"5846", "%1 ImageMark error .. 5313"},
		{"5848", "%1 ImageMark error .. 5314"},
		{"5850", "%1 ImageMark error .. 5315"},
		{"5852", "%1 ImageMark error .. 5316"},
		{"5854", "%1 ImageMark error .. 5317"},
		{"5856", "%1 ImageMark error .. 5318"},
		{"5858", "%1 ImageMark error .. 5355"},
                {"5862", "%1 ImageMark error .. 5341"},
		{"5864", "%1 ImageMark error .. 5342"},
		{"5866", "%1 ImageMark error .. 5343"},
		{"5868", "%1 ImageMark error .. 5344"},
		{"5870", "%1 ImageMark error .. 5350"},
		{"5872", "%1 ImageMark error .. 5351"},
		{"5874", "%1 ImageMark error .. 5352"},
		{"5876", "%1 ImageMark error .. 5353"},
		{"5882", "%1 ImageMark error .. 5381"},
		{"5884", "%1 ImageMark error .. 5382"},
		{"5886", "%1 ImageMark error .. 5383"},
		{"5898", "For picture %1, a nonrecoverable error occurred during picture conversion"},
		{"5902", "Picture %1 is more than %2 picture elements wide and will not be included in the Book"},
		{"7000", "Command style not coded correctly"},
		{"7002", "Style sheet for the word processor is not found"},
		{"7010", "List item not built correctly"},
		{"7016", "More than one glossary heading exists for the document"},
		{"7018", "The word processor file %1 cannot be opened"},
		{"7022", "The file being processed contains unsupported graphics"},
		{"9000", "System error %1.  Please note this number for service"}
    };

    /**
     * Sole Constructor
     */
    public ezwUIMessageMap() {
        // The superclass call must come first, before the array is read. HashMap rounds the
        // requested capacity 395 up to the next power of two, 512. With load factor 0.75, the
        // resize threshold is 512 × 0.75 = 384 entries, and storing more than that doubles the
        // table to 1024 buckets. The float cast is needed because this constructor takes (int,
        // float) and 0.75 on its own is a double literal.
        super(395, (float) 0.75);        
        // The length is read once. The field is final, so the array reference cannot change while
        // the loop runs, and rows are copied in index order from 0 to length minus 1.
        int len = messages.length;
        // Every row is visited with no filtering or validation. A row with fewer than two elements
        // would throw ArrayIndexOutOfBoundsException and abort construction. A row with extra
        // elements would have everything past index 1 ignored.
        for (int i = 0; i < len; i++) {
            // The message-number string becomes the key, so lookups must pass exactly the same
            // characters. "0502" finds its entry, while "502" or "0502 " does not, because String
            // equality is exact. If a number appeared twice in the array, put would silently
            // replace the earlier text. The previous value it returns is discarded here.
            put(messages[i][0], messages[i][1]);
        }
    }

    /**
     * Retrieve a message by id.  Unknown ids yield a generic message.
     * @return Message based on the ID passed in.
     */
    public String getMessageForID(String msgID) {
        // The raw HashMap's get returns Object, so the result is cast to String. That holds for
        // every entry the constructor stored. Because put is public, though, any value a caller
        // later stores must also be a String, or this cast throws ClassCastException. A null msgID
        // is accepted, since HashMap permits a null key, and it returns null unless something was
        // stored under null.
        String message = (String)get(msgID);
        // A null result covers both an absent key and a key explicitly mapped to null, so both
        // fall back to the generic text and this method never returns null. For example,
        // getMessageForID("0503") finds no row, because the array jumps from "0502" to "0506", and
        // takes this branch.
        if (message == null) {
            // The fallback is a constant literal that does not include msgID. A caller that wants
            // the unknown number shown has to keep it separately. Because the text is a literal,
            // every miss returns the same String instance.
            return "Unknown Message: Please note message number and report to bookmanager suport.";
        }
        // The stored text is returned as is, with any placeholders untouched. For example,
        // getMessageForID("0516") yields "File %1 not found", with the %1 marker still in place.
        return message;
    }

}
