/*
 * Reads a comma-separated inventory file line by line into a map keyed by product identifier, with
 * the trimmed first column of each line as the value; lines with fewer than two columns are
 * skipped.
 */
package esac.archive.npsa.bundlegen.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CollectionInventoryParser {


    public static Map<String, String> parseInventory (File inventoryFile)
    throws IOException
    {
        BufferedReader rBuff = null;
        Map<String, String> inventoryItems = new HashMap<String, String>();
        try {
            rBuff = new BufferedReader(new FileReader(inventoryFile));
            String in = "";
            while ((in = rBuff.readLine()) != null) {
                String[] productSplit = in.split(",");
                if (productSplit.length < 2) continue;
                String primaryChar = productSplit[0].trim();
                // A second column of "a::b" keys the map by "a". Any other split count, such as
                // "a::b::c", keeps the whole trimmed column as the key, and a repeated key keeps
                // the value from the last line.
                String[] lidvidSplit = productSplit[1].split("::");
                if (lidvidSplit.length == 2)
                    inventoryItems.put(lidvidSplit[0].trim(), primaryChar);
                else
                    inventoryItems.put(productSplit[1].trim(), primaryChar);

            }
            return inventoryItems;
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            if (rBuff != null) rBuff.close();
        }
    }

}
