/*
 * Holds one package name; WhiteListDao stores and matches it in the packagenames column.
 */
package com.zalvelor.networkbooster.database;

public class PackageInfo2
{
  private String packageName;

  public String getPackagsname()
  {
    return packageName;
  }
  public void setPackagsname(String paramString) {
    packageName = paramString;
  }
}
