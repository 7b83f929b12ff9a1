/*
 * Interface with no methods, stored by ExplosionField as its listener.
 */
package com.zalvelor.networkbooster.manager;

public interface ExplosionListener {

}
