package com.garlatec.cobalt.googleplay;

public final class R {
	private R() {}
	
    public static final class drawable {
        private drawable() {}

		public static int notification_large = 0x7f0801ce;
		public static int notification_small = 0x7f0801d0;
	};
	
	public static final class string {
		private string() {}
		
		public static int app_name                            = 0x7f12001d;
		public static int app_name_premium                    = 0x7f12001e;
		public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f120040;
		public static int default_web_client_id               = 0x7f120054;
		public static int firebase_database_url               = 0x7f120070;
		public static int game_services_project_id            = 0x7f120071;
		public static int gcm_defaultSenderId                 = 0x7f120072;
		public static int google_api_key                      = 0x7f120074;
		public static int google_app_id                       = 0x7f120075;
		public static int google_crash_reporting_api_key      = 0x7f120076;
		public static int google_storage_bucket               = 0x7f120077;
		public static int project_id                          = 0x7f12012a;
    };

    public static final class mipmap {
        private mipmap() {}
        
        public static int icon                                = 0x7f0f0000;
        public static int icon_background                     = 0x7f0f0001;
        public static int icon_foreground                     = 0x7f0f0002;
    };

    public static final class array {
        private array() {}

        public static int com_google_firebase_crashlytics_build_ids_arch = 0x7f030000;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 0x7f030001;
        public static int com_google_firebase_crashlytics_build_ids_lib = 0x7f030002;
    }
};
