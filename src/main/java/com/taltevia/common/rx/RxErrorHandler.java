package com.taltevia.common.rx;

import com.taltevia.common.log.ErrorLogger;

/**
 * Error consumer for Rx subscriptions whose failure has already been reported elsewhere: it is
 * only logged.
 */
public class RxErrorHandler {
    public static void onError(Throwable throwable) {
        ErrorLogger.log(throwable);
    }
}
