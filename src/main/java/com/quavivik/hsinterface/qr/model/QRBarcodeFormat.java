/*
 * A single-constant enum; QR_CODE is the only format a scan can report.
 */
package com.quavivik.hsinterface.qr.model;

/**
 * The format of a scanned code, as the scanner hands it to the result handlers.
 */
public enum QRBarcodeFormat {
    QR_CODE
}
