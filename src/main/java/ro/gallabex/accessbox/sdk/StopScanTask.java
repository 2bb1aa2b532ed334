/*
 * Runnable posted by startScan that ends the scan after its period by calling stopScan.
 */
package ro.gallabex.accessbox.sdk;

class StopScanTask implements Runnable {
    final BluetoothConnection manager;

    StopScanTask(BluetoothConnection manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.stopScan();
    }
}
