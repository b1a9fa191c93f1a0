package com.garlatec.cobalt.googleplay;

public final class R {

    public static final class array {
        public static int com_google_firebase_crashlytics_build_ids_arch = 0x7f030002;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 0x7f030003;
        public static int com_google_firebase_crashlytics_build_ids_lib = 0x7f030004;

        private array() {
        }
    }

    public static final class drawable {
        public static int notification_large = 0x7f080213;
        public static int notification_small = 0x7f080214;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int icon = 0x7f100000;
        public static int icon_background = 0x7f100001;
        public static int icon_foreground = 0x7f100002;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f130052;
        public static int app_name_premium = 0x7f130053;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f13006d;
        public static int default_web_client_id = 0x7f130081;
        public static int firebase_database_url = 0x7f13009c;
        public static int gcm_defaultSenderId = 0x7f13009d;
        public static int google_api_key = 0x7f13009f;
        public static int google_app_id = 0x7f1300a0;
        public static int google_crash_reporting_api_key = 0x7f1300a1;
        public static int google_storage_bucket = 0x7f1300a2;
        public static int project_id = 0x7f13013c;

        private string() {
        }
    }

    private R() {
    }
}
