/*
 * Callback through which an ad request reports its failure.
 */
package com.zalvelor.networkbooster.manager;

public interface AdLoadListener {
  void onAdLoadFailed();
}
