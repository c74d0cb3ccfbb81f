package com.evritro.android.kidsdoctor;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f040000;
        public static final int ga_reportUncaughtExceptions=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class integer {
        public static final int ga_dispatchPeriod=0x7f050000;
    }
    public static final class string {
        public static final int AnalyticsAppKEY=0x7f030006;
        public static final int AppAdForceAppID=0x7f030003;
        public static final int AppAdForceCryptoSALT=0x7f030005;
        public static final int AppAdForceServerURL=0x7f030004;
        public static final int GAKey=0x7f03000f;
        public static final int URL_SCHEME_HOST_A=0x7f03000a;
        public static final int URL_SCHEME_HOST_B=0x7f03000d;
        public static final int URL_SCHEME_PATHPREFIX_A=0x7f03000b;
        public static final int URL_SCHEME_PATHPREFIX_B=0x7f03000e;
        public static final int URL_SCHEME_SCHEME_A=0x7f030009;
        public static final int URL_SCHEME_SCHEME_B=0x7f03000c;
        public static final int app_name=0x7f030002;
        public static final int cancel_button=0x7f030015;
        public static final int confirm_button=0x7f030014;
        public static final int ga_logLevel=0x7f030001;
        public static final int ga_trackingId=0x7f030000;
        public static final int network_error=0x7f030013;
        public static final int network_error_title=0x7f030012;
        public static final int purchase_confirm=0x7f030011;
        public static final int purchase_error=0x7f030017;
        public static final int purchase_restore=0x7f030016;
        public static final int purchase_title=0x7f030010;
        public static final int restore_confirm=0x7f030018;
        public static final int restore_confirm_fail=0x7f030019;
        public static final int restore_confirm_not_purchase=0x7f03001a;
        public static final int sendConversionURL=0x7f030007;
        public static final int sendLtvConversionID=0x7f030008;
    }
    public static final class style {
        public static final int NewDialog=0x7f060000;
    }
}
