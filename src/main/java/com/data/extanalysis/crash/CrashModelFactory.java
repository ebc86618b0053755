/*
 * Builds a CrashModel from a throwable. It records the throwable and the current time, steps to
 * its cause, and takes the message, type and printed stack trace; findAppStackElement then picks
 * the crash site. Errors inside buildModel are swallowed and the partly filled model is returned.
 */
package com.data.extanalysis.crash;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class CrashModelFactory {

    static CrashModel buildModel(Throwable ex) {
        CrashModel model = new CrashModel();
        try {
            model.setException(ex);
            model.setTime(new Date().getTime());
            //过滤出具体异常下真正的异常,发生crash时可能会被外层捕获导致真正的异常被隐藏,此处寻找真正的异常
            if (ex.getCause() != null) {
                // Only one level is unwrapped: for a RuntimeException caused by an IOException
                // caused by X, the model describes the IOException.
                ex = ex.getCause();
            }
            model.setExceptionMsg(ex.getMessage());

            //第一步 获取StackTrace
            StringWriter sw = new StringWriter();
            PrintWriter printWriter = new PrintWriter(sw);
            ex.printStackTrace(printWriter);
            printWriter.flush();

            //第二步 获取异常类型
            String exceptionType = ex.getClass().getName();

            //第三步 获取发生崩溃的代码位置
            StackTraceElement element = findAppStackElement(ex);
            // Without a frame the type, location and full trace are left unset, so the caller sees
            // a null class name and a null full exception.
            if (element == null) {
                return model;
            }

            model.setLineNumber(element.getLineNumber());
            model.setClassName(element.getClassName());
            model.setFileName(element.getFileName());
            model.setMethodName(element.getMethodName());
            model.setExceptionType(exceptionType);
            model.setFullException(sw.toString());
        } catch (Exception e) {

        }

        return model;
    }

    /**
     * 找到真正发生crash时自定义代码的StackTraceElement
     */
    static StackTraceElement findAppStackElement(Throwable ex) {
        try {
            if (ex != null && ex.getStackTrace() != null && ex.getStackTrace().length != 0) {
                // Throws NullPointerException until CrashHandler.init has run; the catch below
                // then returns null.
                String packageName = CrashHandler.getAppContext().getPackageName();
                for (StackTraceElement stackTraceElement : ex.getStackTrace()) {
                    // This is a substring match, so the app package "com.a" also matches a class
                    // in "com.ab"; the first matching frame from the top wins.
                    if (stackTraceElement.getClassName().contains(packageName)) {
                        return stackTraceElement;
                    }
                }
                // When no frame belongs to the app, the top frame is used.
                return ex.getStackTrace()[0];
            } else {
                return null;
            }
        } catch (Exception e) {

        }
        return null;
    }
}
