/* Stand-in for the JC printer SDK: the events of a print job. */
package com.gengcon.www.jcprintersdk.callback;

public interface PrintCallback {
    void onPrintProgress(int progress);

    void onPrintPageCompleted();

    void onRibbonUsed(double ribbon);

    void onPageNumberReceivingTimeout();

    void onAbnormalResponse(int code);
}
