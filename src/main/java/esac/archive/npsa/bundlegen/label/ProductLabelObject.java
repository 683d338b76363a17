/*
 * Holds one product's label file, data files, logical id, version, distribution path and delivery
 * flag as plain mutable fields, with defaults filled in for the file list and the path.
 */
package esac.archive.npsa.bundlegen.label;

import esac.archive.npsa.model.pds4.Identified;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder for product file information
 */
public class ProductLabelObject implements Identified {

  private File productLabelFile;

  private List<File> productFiles;

  private String logicalId;

  private String version;

  private String distributionPath;

  /**
   * Boxed, so it can hold null as well as true or false; unboxing a null result throws
   * NullPointerException.
   */
  private Boolean delivered;

  public File getProductLabelFile() {
    return productLabelFile;
  }

  public void setProductLabelFile(File productLabelFile) {
    this.productLabelFile = productLabelFile;
  }

  /**
   * The list is created on first read, so callers can add files to it directly.
   */
  public List<File> getProductFiles() {

    if (this.productFiles == null) {
      this.productFiles = new ArrayList<>();
    }

    return this.productFiles;
  }

  public void setProductFiles(List<File> productFiles) {
    this.productFiles = productFiles;
  }

  public String getLogicalId() {
    return logicalId;
  }

  public void setLogicalId(String logicalId) {
    this.logicalId = logicalId;
  }

  @Override
  public String getVersionId() {
    return version;
  }

  public void setVersionId(String version) {
    this.version = version;
  }

  /**
   * A missing path reads as an empty string, never as null.
   */
  public String getDistributionPath() {
    if (this.distributionPath == null) {
      return "";
    }
    return distributionPath;
  }

  public void setDistributionPath(String distributionPath) {
    this.distributionPath = distributionPath;
  }

  public Boolean isDelivered() {
    return delivered;
  }

  public void setDelivered(Boolean delivered) {
    this.delivered = delivered;
  }

}
