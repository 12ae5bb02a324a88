/*
 * A handler returns whether the scan was handled; proceed passes a content, which may differ from
 * getResult, to the next step.
 */
package app.core;

/**
 * One step of the chain that handles a scanned code: it handles the result itself or passes it
 * on with chain.proceed.
 */
public interface ScanResultHandler {

    boolean handleResult(ScanChain chain);

    interface ScanChain {
        QrCodeContent getResult();

        boolean proceed(QrCodeContent content);
    }
}
