/* Stand-in for the JC printer SDK: the events of a firmware update. */
package com.gengcon.www.jcprintersdk.callback;

public interface UpDateDeviceSoftWareCallback {
    void onUpgradeProgress(String progress);

    void onUpgradeSuccess();

    void onUpdateAbnormal(int code);
}
