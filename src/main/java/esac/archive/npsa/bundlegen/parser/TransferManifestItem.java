/*
 * Reads a transfer manifest, a text file with one entry per line made of a logical identifier, a
 * delivery path and an optional release date separated by whitespace, and turns each entry into an
 * item rooted in the directory being ingested. The constructor normalises the delivery path,
 * refuses paths that resolve outside that directory, and classifies the entry as bundle,
 * collection or product from its identifier. The parser records each format, read or date problem
 * on the validator before returning or throwing. After a full read the items are sorted so bundles
 * come before collections and collections before products.
 */
package esac.archive.npsa.bundlegen.parser;

import static esac.archive.npsa.bundlegen.util.BundleGeneratorConstants.getModificationDateFormat;
import static esac.archive.npsa.bundlegen.util.LabelUtils.isBundleLid;
import static esac.archive.npsa.bundlegen.util.LabelUtils.isCollectionLid;
import static esac.archive.npsa.bundlegen.util.LabelUtils.parseCollectionNameFromLid;

import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants.CollectionType;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants.ContextType;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator.DeliveryValidationType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class TransferManifestItem {
  
  private static final Logger LOGGER = Logger.getLogger(TransferManifestItem.class);
  
  /**
   * Declaration order matters: the manifest sort compares these constants, so BUNDLE items sort
   * first and PRODUCT items last.
   */
  public enum LabelType{
    BUNDLE,
    COLLECTION,
    PRODUCT;
  }
  
  private File   bundleDir;
  private String logicalIdentifier;
  /**
   * Relative to bundleDir, with any "./", "/" or bundle-name prefix already removed by the
   * constructor.
   */
  private String labelPath;    
  /**
   * Always the bundle directory name, a slash and labelPath, whichever prefix form the manifest
   * used.
   */
  private String distributionPath;  
  private File   labelFile;
  
  private LabelType             labelType;
  /**
   * Stays GENERIC for bundle items, because the constructor parses a type only for non-bundle
   * identifiers.
   */
  private CollectionType        collectionType = CollectionType.GENERIC;
  /**
   * Left null for bundle items.
   */
  private String                collectionName;
  /**
   * Null when the manifest line has no third column.
   */
  private Date                  proprietaryEndDate;
  
  public TransferManifestItem(File bundleDir, String logicalIdentifier, String labelPath, Date proprietaryEndDate) throws BundleGeneratorException {
    
    setBundleDir(bundleDir);
    setLogicalIdentifier(logicalIdentifier);
    setProprietaryEndDate(proprietaryEndDate);
    
    // Distribution path can start with the bundleName (bundle_2434739332/<..>), with "./" (./<..>), or with "/" (/<..>), or with "" (<..>)
    if(labelPath.startsWith(".")){
      
      // Any path starting with "." loses its first two characters, so "./data/a.xml" becomes
      // "data/a.xml".
      labelPath = labelPath.substring(2);
    }
    else if(labelPath.startsWith("/")){
      
      labelPath = labelPath.substring(1);
    }
    else if(labelPath.startsWith(bundleDir.getName())){
      
      // Drops the name plus one slash: with bundleDir "bundle_x", "bundle_x/data/a.xml" becomes
      // "data/a.xml".
      labelPath = labelPath.substring((bundleDir.getName()+"/").length());
    }
    
    File resolvedLabelFile = new File(bundleDir, labelPath);
    // A path such as "data/../../other.xml" passes the prefix stripping but normalises outside
    // bundleDir, so it is rejected here before any field is set from it.
    if(!isInsideDir(bundleDir, resolvedLabelFile)){
      throw ExceptionUtils.exception("The label path ["+labelPath+"] points outside of the bundle directory ["+bundleDir.getAbsolutePath()+"].");
    }
    
    setLabelPath(labelPath);
    setLabelFile(resolvedLabelFile);
    // Rebuilt from the stripped path, so all four accepted input forms give the same distribution
    // path.
    setDistributionPath(bundleDir.getName() + "/" + labelPath);
    
    // The bundle test runs before the collection test, and an identifier matching neither is
    // treated as a product.
    if(isBundleLid(logicalIdentifier)){
      this.labelType = LabelType.BUNDLE;
    }
    else if(isCollectionLid(logicalIdentifier)){
      this.labelType = LabelType.COLLECTION;
    }
    else{
      this.labelType = LabelType.PRODUCT;
    }
    
    if (!labelType.equals(LabelType.BUNDLE)) {
      
      // Product items also get a collection name here, taken from their own identifier, so they
      // share the collection type of their collection.
      setCollectionName(parseCollectionNameFromLid(logicalIdentifier));
      
      collectionType = CollectionType.parseType(getCollectionName());
    }
  }
  
  /**
   * Both paths are made absolute and normalised, so ".." segments are resolved before comparing.
   * Path.startsWith matches whole name elements, so "/a/bundle2" does not count as inside
   * "/a/bundle".
   */
  private static boolean isInsideDir(File baseDir, File file) {
    Path base = baseDir.toPath().toAbsolutePath().normalize();
    return file.toPath().toAbsolutePath().normalize().startsWith(base);
  }
  
  public File getBundleDir() {
    return bundleDir;
  }

  public void setBundleDir(File bundleDir) {
    this.bundleDir = bundleDir;
  }

  public String getLogicalIdentifier() {
    return logicalIdentifier;
  }

  public void setLogicalIdentifier(String logicalIdentifier) {
    this.logicalIdentifier = logicalIdentifier;
  }

  public String getLabelPath() {
    return labelPath;
  }

  public void setLabelPath(String labelPath) {
    this.labelPath = labelPath;
  }

  public String getDistributionPath() {
    return distributionPath;
  }

  public void setDistributionPath(String distributionPath) {
    this.distributionPath = distributionPath;
  }

  public File getLabelFile() {
    return labelFile;
  }

  public void setLabelFile(File labelFile) {
    this.labelFile = labelFile;
  }
  
  public LabelType getLabelType() {
    return labelType;
  }

  public void setLabelType(LabelType labelType) {
    this.labelType = labelType;
  }

  public CollectionType getCollectionType() {
    return collectionType;
  }

  public void setCollectionType(CollectionType collectionType) {
    this.collectionType = collectionType;
  }

  public String getCollectionName() {
    return collectionName;
  }

  public void setCollectionName(String collectionName) {
    this.collectionName = collectionName;
  }

  public Date getProprietaryEndDate() {
    return proprietaryEndDate;
  }

  public void setProprietaryEndDate(Date proprietaryEndDate) {
    this.proprietaryEndDate = proprietaryEndDate;
  }

  /**
   * Throws FileNotFoundException when the file is absent. The result is empty when the file holds
   * only blank lines. A line with the wrong column count makes it return the items read so far,
   * unsorted, after logging the line on the validator.
   */
  public static List<TransferManifestItem> parseTransferManifest(File transferManifestFile, File dirToIngest, Pds4DeliveryValidator validator) throws IOException, BundleGeneratorException {
    
    List<TransferManifestItem> transferManifestItems = new ArrayList<>();
    
    BufferedReader rBuff = null;

    LOGGER.info("Dir to ingest: " +dirToIngest.getAbsolutePath());
    
    // Every item is resolved against dirToIngest, so labels outside it are rejected by the
    // constructor.
    File bundleDir = dirToIngest;
    
    if(transferManifestFile.exists()){
      
      try{
        
        rBuff = new BufferedReader(new FileReader(transferManifestFile));
        
        String in = "";
        
        while((in = rBuff.readLine()) != null){
          
          // check if this line is empty
          if(in.matches("\\s+") || in.trim().isEmpty()){
            // Blank and whitespace-only lines are skipped and do not count as format errors.
            continue;
          }
          
          LOGGER.debug("IN: "+in);
          
          // Splitting on runs of whitespace means a line with leading whitespace yields an empty
          // first token, which shifts every column by one.
          String[] manifestSplit = in.split("\\s+");

          LOGGER.debug("manifestSplit: "+manifestSplit.length+" " + Arrays.asList(manifestSplit));
          
          if(manifestSplit.length >= 2 && manifestSplit.length <= 3){
            
            String logicalIdentifier = manifestSplit[0];
            
            String deliveryPath = manifestSplit[1];
            
            // A two-column line gets a null release date.
            Date releaseDate = manifestSplit.length == 3 ? getReleaseDate(manifestSplit[2]) : getReleaseDate(null);
            
            transferManifestItems.add( new TransferManifestItem(bundleDir, logicalIdentifier, deliveryPath, releaseDate) );
          }
          else{
            
            validator.addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_MANIFEST, 
                "Transfer Manifest contents do not match the required format ["+transferManifestFile.getAbsolutePath()+"].\n"
                    + "Expected two (or three) columns: [1)logical identifier,  2)product delivery path"
                    + " and 3){optional}release date]. Instead found (guilty line): ["+in+"].");
            
            // Returning here skips both the remaining lines and the sort below.
            return transferManifestItems;
          }
        }
      }
      catch (IOException e) {
        validator.addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_MANIFEST, 
          "IOException while trying to read the Transfer Manifest File ["+transferManifestFile.getAbsolutePath()+"].\nException message: "+e.getMessage());
        // The read failure is logged on the validator and also rethrown, wrapped, to the caller.
        throw new IOException(e);
      }
      catch (ParseException e) {
        validator.addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_MANIFEST, 
          "ParseException while trying to read the release date from Transfer Manifest File ["+transferManifestFile.getAbsolutePath()+"].\nException message: "+e.getMessage());
        // A bad release date is also surfaced to the caller as an IOException wrapping the
        // ParseException.
        throw new IOException(e);
      }
      finally{
        if(rBuff != null){
          // Runs on every exit path, including the early return and both rethrows.
          rBuff.close();
        }
      }
      
      // order by label type, then collection type, then context type
      Collections.sort(transferManifestItems, new Comparator<TransferManifestItem>() {

        @Override
        public int compare(TransferManifestItem item1, TransferManifestItem item2) {
          
          // Compares label type first, then collection type, then the context type parsed from
          // each identifier. Collections.sort is stable, so items equal on all three keys keep
          // their manifest order.
          int result = item1.getLabelType().compareTo(item2.getLabelType());
          
          if(result == 0){
            
            result = item1.getCollectionType().compareTo(item2.getCollectionType());
            
            if(result == 0){
              
              result = ContextType.parseType(item1.getLogicalIdentifier()).compareTo(ContextType.parseType(item2.getLogicalIdentifier()));
            }
          }
          
          return result;
        }
      });
    }
    else{
      
      validator.addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_MANIFEST, 
          "Transfer Manifest file not found ["+transferManifestFile.getAbsolutePath()+"].");
      // A missing file is both logged on the validator and thrown, so callers see it through
      // either route.
      throw new FileNotFoundException("Transfer Manifest file not found ["+transferManifestFile.getAbsolutePath()+"]");
    }
    
    return transferManifestItems; 
  }
  
  /**
   * Null input gives null, which is what a missing third column produces. Otherwise the text is
   * parsed with the modification date format, and any ParseException reaches the manifest parser.
   */
  public static Date getReleaseDate(String releaseDate) throws ParseException {
    
    if(releaseDate != null){
      return getModificationDateFormat().parse(releaseDate);
    }
    
    return null;
  }
}
