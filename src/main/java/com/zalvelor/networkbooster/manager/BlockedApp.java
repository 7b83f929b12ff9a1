/*
 * Package killed for heavy traffic, with its byte growth divided by eight.
 */
package com.zalvelor.networkbooster.manager;

final class BlockedApp {
  public String packageName;
  public long speedBytes;
}
