package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import java.util.Map;

/**
 * Alipay's result map (what PayTask.payV2 returns) read by its key "resultStatus": "9000" paid,
 * "6001" cancelled by the user, any other code failed. A null map gives a null status.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
