/*
 * Maps between language short codes, long names and dictionary file names through a fixed table,
 * and tracks one current language by row index. getLanguages scans a directory for dictionary
 * files and turns each recognized file name into a long name. setCurrentLanguage selects a row by
 * long name, and the getters for dictionary, short name and long name then read that row. Rows
 * also carry localized headings for contents, figures, tables and the title page, which
 * getLanguageValues exposes.
 */
import java.io.File;
import java.util.Vector;

/**
* This class contains information about the languages available in the program.
*/
public class ezwUILanguageClass {

    /*
    0 is always the short name for the language and 1 is always the long name.
    2 is the dictionary name, 3 is the Table of Contents, 4 is the List of Figures,
    5 is the List of Tables, 6 is the Title Page.
    */
    private final String [][] languages = { 
                        { "ENU", "U.S. English", "US.DIC", "Table of Contents",
                          "Figures", "Tables", "Title Page" },
                        { "FRC", "Canadian French", "CANADIEN.DIC", "Table des mati\u0160res",
                          "Figures", "Tableaux", "Page de titre" },
                        { "DAN", "Danish", "DANSK.DIC", "Indholdsfortegnelse",
                          "Figurer", "Tabeller", "Titelside" },
                        { "NLD", "Dutch", "NEDERLND.DIC", "Inhoudsopgave",
                          "Figuren", "Tabellen", "Titelpagina" },
                        { "NLB", "Belgian Dutch", "AKTUELL.DIC", "Inhoudsopgave",
                          "Figuren", "Tabellen", "Titelpagina" },
                        { "FRA", "French", "FRANCAIS.DIC", "Table des mati\u0160res",
                          "Figures", "Tableaux", "Page de titre" },
                        { "DEU", "German", "DEUTSCH.DIC", "Inhaltsverzeichnis",
                          "Abbildungsverzeichnis", "Tabellen", "Titelseite" },
                        { "ITA", "Italian", "ITALIANO.DIC", "Indice",
                          "Figure", "Tabelle", "Pagina di titolo" },
                        { "NOR", "Norwegian - Bokmal", "NORBOK.DIC", "Innhold", 
                          "Figurer", "Tabeller", "Tittelside" },
                        { "NON", "Norwegian - Nynorsk", "NORNYN.DIC", "Innhold", 
                          "Figurer", "Tabeller", "Tittelside" },
                        { "PTG", "Portuguese", "PORTUGAL.DIC", "\u00d6ndice",
                          "Figuras", "Tabelas", "P\u00a0gina de T\u00a1tulo" },
                        { "ESP", "Spanish", "ESPANA.DIC", "Contenido",
                          "Figuras", "Tablas", "P\u00a0gina de T\u00a1tulo" },
                        { "SVE", "Swedish", "SVENSK.DIC", "Inneh\u2020ll",
                          "Illustrationer", "Tabeller", "Titelsida" },
                        { "DES", "Swiss German", "DSCHWEIZ.DIC", "Inhaltsverzeichnis",
                          "Abbildungsverzeichnis", "Tabellen", "Titelseite" },
                        { "ENG", "U.K. English", "UK.DIC", "Table of Contents",
                          "Figures", "Tables", "Title Page" },
                        { "PTB", "Brazilian Portuguese", "BRASIL.DIC", "\u00d6ndice",
                          "Figuras", "Tabelas", "P\u00a0gina de Rosto" }
                      };

    /**
     * Row of the current language in the table. It starts at 0, the first row, and changes only
     * when setCurrentLanguage finds a match.
     */
    private int index = 0;

    /**
    * If a dictionary directory exists, extract all the *.DIC files from this
    * directory and return that information as a Vector of Strings.
    *
    * @param dirName A String containing a directory name.
    *
    */
    public Vector getLanguages(String dirName) {

        Vector langVect = new Vector();
        File file = new File(dirName);
        String s;
        String ls;
        File [] files;

        // A directory that does not exist yields an empty Vector.
        if (file.exists()) {
            files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                file = files[i];
                s = file.toString();
                // Only the exact suffixes .dic and .DIC are recognized, so a mixed-case suffix
                // such as .Dic is skipped.
                if (s.endsWith(".dic") || s.endsWith(".DIC")) {
                    // Keeps only the file name after the last separator. For example,
                    // dicts/deutsch.dic becomes deutsch.dic, which getLanguageName upper-cases to
                    // DEUTSCH.DIC and maps to German. A file named in no table row is left out.
                    ls = s.substring(s.lastIndexOf(File.separator)+1);
                    ls = getLanguageName(ls);
                    if (ls != null) {
                        langVect.add(ls);
                    }
                }
            }
        }

        return langVect;
    }

    /**
    * Get the name of a particular dictionary (.DIC) file.
    */
    public String getDictionary() {
        return languages[index][2];
    }

    /**
    * Get the name of a language for a particular language code.
    *
    * @param code A String containing 3 character language code.
    */
    public String getLanguageForCode(String code) {
        // The code is upper-cased before the exact match on column 0, so "deu" returns German; an
        // unknown code returns null.
        String upperCaseCode = code.toUpperCase();

        for (int i = 0; i < languages.length; i++) {
            if (languages[i][0].equals(upperCaseCode)) {
                return languages[i][1];
            }
        }

        return null;
    }

    /**
    * Get the long name of a language for a particular dictionary name.
    *
    * @param dicName A String containing dictionary name.
    */
    public String getLanguageName(String dicName) {
        // Matching is against column 2 after upper-casing, so dictionary names in the table must
        // stay upper case for lookups to succeed.
        String udicName = dicName.toUpperCase();

        for (int i = 0; i < languages.length; i++) {
            if (languages[i][2].equals(udicName)) {
                return languages[i][1];
            }
        }

        return null;
    }

    /**
    * Get the current longform language name.
    *
    */
    public String getLanguageName() {
        return languages[index][1];
    }

    /**
    * Set the current language.
    *
    */
    public int setCurrentLanguage(String name) {

        // The comparison ignores case, so "german" selects row 6. The loop does not stop at a
        // match. A name with no match leaves the previous index in place, so the method then
        // returns the old row.
        for (int i = 0; i < languages.length; i++) {
            if (languages[i][1].equalsIgnoreCase(name))
                index = i;
        }

        return index;
    }

    /**
    * Get the current shortform language name.
    *
    */
    public String getLanguageShortName() {
        return languages[index][0];
    }

    /**
    * Get the language values for a particular index.
    */
    public String [] getLanguageValues(int index) {
        // The parameter shadows the field, so this reads any row, not only the current one. The
        // row array is returned directly, so changes to it alter the table. An index outside 0 to
        // 15 throws ArrayIndexOutOfBoundsException.
        return languages[index];
    }
}
