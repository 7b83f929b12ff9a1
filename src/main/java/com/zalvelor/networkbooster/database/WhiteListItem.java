/*
 * Plain holder for one white_list row, filled by WhiteListDao.findAllItems and read by saveItem;
 * it carries a single PackageInfo2 rather than a list.
 */
package com.zalvelor.networkbooster.database;

public final class WhiteListItem
{
  private String description;
  private long timestamp;
  private int type;
  /**
   * Row id from the table; it is set when a row is read, has no getter here, and is not written by
   * saveItem, where SQLite assigns it.
   */
  private long id;
  private PackageInfo2 packageinfo;

  public final void setId(long id)
  {
    this.id = id;
  }
  public final long getTimestamp() {
    return timestamp;
  }
  public final void setTimestamp(long timestamp) { this.timestamp = timestamp; }

  public final int getType() {
    return type;
  }
  public final void setType(int type) { this.type = type; }

  public final PackageInfo2 getPackageinfo() {
    return packageinfo;
  }
  public final void setPackageinfo(PackageInfo2 packageinfo) { this.packageinfo = packageinfo; }

  public final String getDescription() {
    return description;
  }
  public final void setDescription(String description) { this.description = description; }
}
