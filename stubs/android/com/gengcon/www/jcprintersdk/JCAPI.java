/*
 * Stand-in for the JC (JingChen) label printer SDK, a Bluetooth device these machines lack. It takes
 * a connection by address and a print job, and records what was drawn on each page and how many
 * copies were printed, reporting through the SDK's callbacks as the printer would.
 */
package com.gengcon.www.jcprintersdk;

import android.app.Application;

import com.gengcon.www.jcprintersdk.callback.Callback;
import com.gengcon.www.jcprintersdk.callback.PrintCallback;

import java.util.ArrayList;
import java.util.List;

public final class JCAPI {
    private static JCAPI instance;
    private Callback callback;
    private String address;
    private final List<String> page = new ArrayList<>();
    /** Each printed copy: what was drawn on its page, one line per element. */
    public final List<List<String>> printed = new ArrayList<>();

    private JCAPI() {
    }

    public static synchronized JCAPI getInstance(Callback callback) {
        if (instance == null) instance = new JCAPI();
        instance.callback = callback;
        return instance;
    }

    public int openPrinterByAddress(Application application, String address, int type) {
        if (address == null || !address.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) return -1;
        this.address = address;
        callback.onConnectSuccess(address, 0);
        return 0;
    }

    public int isConnection() {
        return address == null ? -1 : 0;
    }

    public void close() {
        if (address == null) return;
        address = null;
        callback.onDisConnect();
    }

    public void startJob(double width, double height, int orientation) {
        page.clear();
        page.add("label " + width + "x" + height + " " + orientation);
    }

    public void startPage() {
    }

    public void drawText(String text, double x, double y, double width, double height, double fontSize,
                         double letterSpacing, float lineSpacing, int align, int verticalAlign, int wrap,
                         boolean bold, String fontFamily) {
        page.add("text " + text);
    }

    public void drawQrCode(String data, double x, double y, double size, int rotate) {
        page.add("qr " + data);
    }

    public void endPage() {
    }

    public void endJob() {
    }

    public void commitJob(int copies, int labelType, int density, PrintCallback printCallback) {
        if (address == null) {
            printCallback.onAbnormalResponse(1);
            return;
        }
        for (int i = 1; i <= copies; i++) {
            printed.add(new ArrayList<>(page));
            printCallback.onPrintProgress(i * 100 / copies);
        }
        printCallback.onPrintPageCompleted();
    }
}
