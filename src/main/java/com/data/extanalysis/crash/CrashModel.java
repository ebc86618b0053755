/*
 * Carries the details of one crash (the throwable, the frame chosen as crash site, exception type
 * and message, printed stack trace, time and a device snapshot) and makes them Parcelable.
 * CrashModelFactory fills it through the setters, and CrashHandler reads only getClassName and
 * getFullException. writeToParcel and the Parcel constructor must list the same fields in the same
 * order. packageName and deviceInfo are not parcelled, so after a round trip packageName is null
 * and deviceInfo is rebuilt by its field initializer from the receiving process's Build values.
 */
package com.data.extanalysis.crash;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class CrashModel implements Parcelable {
    /**
     * exception instance
     */
    private Throwable ex;

    /**
     * exception current package name
     */
    private String packageName;

    /**
     * throw exception message
     */
    private String exceptionMsg;

    /**
     * leads to the exception that appears in the className
     */
    private String className;

    /**
     * leads to the exception that appears in the fileName
     */
    private String fileName;

    /**
     * leads to the exception that appears in the methodName
     */
    private String methodName;

    /**
     * leads to the exception that appears in the lineNumber
     */
    private int lineNumber;

    /**
     * the exception type
     */
    private String exceptionType;

    /**
     * the full exception info
     */
    private String fullException;

    /**
     * the exception occurrence time
     */
    private long time;
    /**
     * device info
     */
    private DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * lineNumber stays 0 and the strings stay null until set; only deviceInfo is filled on
     * construction.
     */
    public CrashModel() {
    }

    public String getClassName() {
        return className;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setException(Throwable exception) {
        this.ex = exception;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setFullException(String fullException) {
        this.fullException = fullException;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getFullException() {
        return fullException;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Snapshot of the device at construction time; the SDK level is kept as text, e.g. SDK_INT 30
     * becomes "30".
     */
    public static class DeviceInfo implements Parcelable {
        private String model;
        private String brand;
        private String sdkVersion;

        public DeviceInfo() {
            model = Build.MODEL;
            brand = Build.BRAND;
            sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        }

        /**
         * Reads the three strings in the order writeToParcel writes them.
         */
        protected DeviceInfo(Parcel in) {
            model = in.readString();
            brand = in.readString();
            sdkVersion = in.readString();
        }

        /**
         * Required by Parcelable so a Parcel can recreate the object; newArray backs typed array
         * reads.
         */
        public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
            @Override
            public DeviceInfo createFromParcel(Parcel in) {
                return new DeviceInfo(in);
            }

            @Override
            public DeviceInfo[] newArray(int size) {
                return new DeviceInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(model);
            dest.writeString(brand);
            dest.writeString(sdkVersion);
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CrashModel> CREATOR = new Creator<CrashModel>() {
        @Override
        public CrashModel createFromParcel(Parcel in) {
            return new CrashModel(in);
        }

        @Override
        public CrashModel[] newArray(int size) {
            return new CrashModel[size];
        }
    };

    /**
     * Field order here must match writeToParcel exactly; a mismatch reads values into the wrong
     * fields.
     */
    protected CrashModel(Parcel in) {
        ex = (Throwable) in.readSerializable();
        exceptionMsg = in.readString();
        className = in.readString();
        fileName = in.readString();
        methodName = in.readString();
        lineNumber = in.readInt();
        exceptionType = in.readString();
        fullException = in.readString();
        time = in.readLong();
    }

    @Override
    public String toString() {
        // DeviceInfo defines no toString, so the device entry prints as its class name and hash
        // code, not its fields.
        return "CrashModel{"
                + "ex=" + ex + '\n'
                + "packageName='" + packageName + '\'' + '\n'
                + "exceptionMsg='" + exceptionMsg + '\'' + '\n'
                + "className='" + className + '\'' + '\n'
                + "fileName='" + fileName + '\'' + '\n'
                + "methodName='" + methodName + '\'' + '\n'
                + "lineNumber=" + lineNumber + '\n'
                + "exceptionType='" + exceptionType + '\'' + '\n'
                + "fullException='" + fullException + '\'' + '\n'
                + "time=" + time + '\n'
                + "device=" + deviceInfo
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The throwable goes through Java serialization, so it and everything it references, such
        // as its cause chain, must be serializable or writing fails.
        dest.writeSerializable(ex);
        dest.writeString(exceptionMsg);
        dest.writeString(className);
        dest.writeString(fileName);
        dest.writeString(methodName);
        dest.writeInt(lineNumber);
        dest.writeString(exceptionType);
        dest.writeString(fullException);
        dest.writeLong(time);
    }
}
