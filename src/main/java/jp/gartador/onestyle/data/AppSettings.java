/*
 * Holds the barcode type, "0" until set; the card pages choose their barcode format from it.
 */
package jp.gartador.onestyle.data;

/**
 * アプリの設定.
 */
public class AppSettings {

    private String barcodeType = "0"; //バーコード種別

    public String getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(String barcodeType) {
        this.barcodeType = barcodeType;
    }
}
