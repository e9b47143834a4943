/*
 * Passes every throwable straight to ErrorLogger, so the failure is logged and otherwise dropped.
 */
package com.taltevia.util.common;

import com.taltevia.common.log.ErrorLogger;

/**
 * Where a failed request ends when the screen has nothing else to do with it: it is logged.
 */
public class ErrorHandler {
    public static void handle(Throwable throwable) {
        ErrorLogger.log(throwable);
    }
}
