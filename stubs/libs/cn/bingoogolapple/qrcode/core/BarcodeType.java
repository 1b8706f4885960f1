// Stand-in for BGA QRCode's BarcodeType (camera scanner view): which codes the scanner looks for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ONLY_QR_CODE
}
