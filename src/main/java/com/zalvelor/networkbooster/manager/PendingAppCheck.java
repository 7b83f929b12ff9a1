package com.zalvelor.networkbooster.manager;

/**
 * Scheduled 3 s after an app's details screen opens; it calls onReceive with a null context and
 * intent.
 */
final class PendingAppCheck implements Runnable {
    final PowerBoostWindow owner;
    String pkgName = null;

    public PendingAppCheck(PowerBoostWindow owner, String pkgName) {
        this.owner = owner;
        this.pkgName = pkgName;
    }

    @Override
    public void run() {
        // Still on the same app: move on as if it had been stopped
        if (owner.currentApp != null && pkgName.equals(owner.currentApp.label)) {
            owner.stopReceiver.onReceive(null, null);
        }
    }
}
