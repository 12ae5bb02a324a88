package app.core;

public class Constants {

    interface Flags {
        public static final int VALUE_2 = 2;
        public static final int VALUE_4 = 4;
        public static final int VALUE_3 = 3;
    }

    interface ResultCodes {
        public static final String CODE_3000 = "3000";
        public static final String CODE_6000 = "6000";
        public static final String CODE_1100 = "1100";
        public static final String CODE_2500 = "2500";
        public static final String CODE_9000 = "9000";
    }

}
