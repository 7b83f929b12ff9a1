/*
 * Plain holder for one logged operation: a timestamp, an integer type, a list of package entries,
 * a description, and mode and switcher values, all read by OperationRecordDao.saveItem to build
 * one operation_record row.
 */
package com.zalvelor.networkbooster.database;

import java.util.List;

public final class OperationRecord
{
  private String description;
  private List<PackageInfo2> packageinfo;
  private int type;
  private long timestamp;
  private int switcherType;
  /**
   * modeName, modeParameter and switcherType have getters only in this class, exposed under the
   * column-style names that saveItem reads.
   */
  private String modeName;
  private String modeParameter;

  public final long getTimestamp()
  {
    return timestamp;
  }

  public final void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }

  public final int getType()
  {
    return type;
  }
  public final void setType(int type)
  {
    this.type = type;
  }
  public final List<PackageInfo2> getPackageinfo() {
    return packageinfo;
  }
  public final void setPackageinfo(List<PackageInfo2> packageinfo) { this.packageinfo = packageinfo; }

  public final String getMode_name() {
    return modeName;
  }

  public final String getMode_parameber() {
    return modeParameter;
  }

  public final int getSwitcher_type() {
    return switcherType;
  }

  public final String getDescription() {
    return description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }
}
