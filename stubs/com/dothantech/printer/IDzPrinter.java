/* Stand-in for the types of the LPAPI label printer SDK (a Bluetooth label printer that cannot be had here): only the names its callback receives. */
package com.dothantech.printer;

public interface IDzPrinter {

    class PrinterAddress {
    }

    class PrinterInfo {
    }

    class PrinterState {
    }

    class ProgressInfo {
    }

    class PrintProgress {
    }
}
