/*
 * Holds one downloadable pack entry from the server's version list: its version, size, package
 * name, the list-wide description and the full download URL. PackManager builds the entries, and
 * CheckVersionTask passes them to the update callback.
 */
package de.teldatix.android.eyeguidecf.tracking;

public final class PackInfo {
  protected String version = null;
  protected Long size = null;
  protected String packageName = null;
  protected String description = null;
  protected String url = null;

  @SuppressWarnings("unused")
  private PackInfo() {}

  protected PackInfo(String version, Long size, String packageName, String description,
      String url) {
    this.version = version;
    this.size = size;
    this.packageName = packageName;
    this.description = description;
    this.url = url;
  }
  
  /**
   * Example: package "pics" with version "5" gives "pics_5.zip". A null field appears as "null" in
   * the name.
   */
  public String getFileName() {
    return packageName + "_" + version + ".zip";
  }

  public String getVersion() {
    return version;
  }

  public Long getSize() {
    return size;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getDescription() {
    return description;
  }

  public String getUrl() {
    return url;
  }
}
