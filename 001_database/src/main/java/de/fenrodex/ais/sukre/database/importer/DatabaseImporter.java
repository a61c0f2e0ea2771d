/*
 * Imports one link file into the database using LinkModelImporterRawSQL. The path comes from the
 * first argument, or a fixed default when none is given, and the elapsed milliseconds are printed.
 */
package de.fenrodex.ais.sukre.database.importer;

public class DatabaseImporter {
    
    public static void main(String[] args) {
        
        long start = System.currentTimeMillis();
        
        AbstractImporterRawSQL importer = new LinkModelImporterRawSQL();
        importer.importFromFile(args.length > 0 ? args[0] : "/home/user/workspace_sukre/de.fenrodex.ims.sukre/02_Code/NLP/corpus/ACE/ace2_nofilter.lnk");
        
        System.out.println("Finished in " + (System.currentTimeMillis() - start) + " ms.");
    }
    
}
