package net.sf.cyvilin.mapping;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Maps simplified characters to traditional characters.
  */
public class SimpToTradMapping {
    private static Logger logger = LoggerFactory.getLogger(SimpToTradMapping.class);
    

    /**Buffer size for loading the mapping file*/
    private static final int BUFFER_SIZE = 64 * 1024;
    /**Character mapping file*/
    private static final String MAPING_FILE = "SimpToTradMapping.txt";
    

    
    /**Char mapping table*/
    public static char[] charMap;

    /**Loads the character mapping file.*/
    public boolean init(){
    	if (logger.isDebugEnabled()) {
    		logger.debug("Initializing SC to TC character mapping table...");
    	}
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(getClass().getResourceAsStream(MAPING_FILE), "GBK"));
            char[] buf = new char[BUFFER_SIZE];
            // A read may return fewer chars than the file holds, so reads go on until the file ends
            // or BUFFER_SIZE (65,536 chars) is full. charMap is sized to exactly the count read.
            int charsRead = br.read(buf);
            for (int n; charsRead > 0 && charsRead < BUFFER_SIZE
                    && (n = br.read(buf, charsRead, BUFFER_SIZE - charsRead)) > 0; ) {
                charsRead += n;
            }
            br.close();
            charMap = new char[charsRead];
            System.arraycopy(buf, 0, charMap, 0, charsRead);
        } catch (Exception e) {
        	if (logger.isErrorEnabled()) {
        		logger.error("An error has occurred when initializing the SC to TC character mapping table: " 
                                   + e.getMessage());
        	}
        	if (logger.isDebugEnabled()) {
        		e.printStackTrace();
        	}
        	return false;
        }
    	if (logger.isDebugEnabled()) {
    		logger.debug("SC to TC character mapping table Initialized.");
    	}
        return true;
    }
}
