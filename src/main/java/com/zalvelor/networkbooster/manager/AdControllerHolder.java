/*
 * Keeps one AdController reference, fixed when the holder is constructed.
 */
package com.zalvelor.networkbooster.manager;

final class AdControllerHolder {
    final AdController controller;

    AdControllerHolder(AdController controller) {
        this.controller = controller;
    }
}
