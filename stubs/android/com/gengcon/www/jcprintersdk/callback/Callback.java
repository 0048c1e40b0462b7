/* Stand-in for the JC printer SDK: the printer's connection and state events. */
package com.gengcon.www.jcprintersdk.callback;

public interface Callback {
    void onConnectSuccess(String address, int status);

    void onDisConnect();

    void onCoverStatus(int status);

    void onElectricityChange(int electricity);

    void onPaperStatus(int status);

    void onHeartDisConnect();
}
