package com.mivaro.ottstatistics.tools;

public class StatisticConstant {
    /** viewtp of events that come from an H5 page. */
    public static final String FROM_H5 = "h5";
    public static final String FROM_NATIVE = "native";

    /** Where the page that sets its type params is built: native views or an H5 page. */
    public enum DataType {
        NATIVE(FROM_NATIVE), H5(FROM_H5);

        public final String value;

        DataType(String value) {
            this.value = value;
        }
    }
}
