/*
 * Package-private wrapper around one AdManager, fixed at construction.
 */
package com.zalvelor.networkbooster.manager;

final class AdManagerHolder {
    final AdManager adManager;

    AdManagerHolder(AdManager adManager1) {
        adManager = adManager1;
    }
}
