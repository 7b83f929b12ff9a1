package com.zalvelor.networkbooster.home;

/**
 * Declares no methods, so implementers take on no obligations.
 */
public interface HomeCallback {

}
