// Stand-in for the Alipay client SDK, which no registry serves: it pays nothing and always answers
// unpaid (resultStatus 6001, the user left without paying).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers in the client's "resultStatus={..};memo={..};result={..}" form, always unpaid. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
