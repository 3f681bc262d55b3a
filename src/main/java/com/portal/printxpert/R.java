package com.portal.printxpert;

public final class R {

    private R() { }

    public static final class drawable {

        private drawable() { }

        public static int bg = 0x7f07007a;
        public static int button_bg = 0x7f070083;
        public static int ic_launcher_background = 0x7f0700a8;
        public static int ic_launcher_foreground = 0x7f0700a9;
        public static int icon = 0x7f0700b2;
        public static int keys = 0x7f0700b4;
        public static int keysicon = 0x7f0700b5;
        public static int usvbg = 0x7f070101;
    }

    public static final class id {

        private id() { }

        public static int btnshowall = 0x7f080067;
        public static int idBtnRegister = 0x7f0800e2;
        public static int idDeviceID = 0x7f0800e3;
        public static int idEdtUserName = 0x7f0800e4;
        public static int idLVCourses = 0x7f0800e5;
        public static int idTVHeader = 0x7f0800e6;
        public static int idbtnwhatsapp = 0x7f0800e7;
        public static int idmobilenumber = 0x7f0800e8;
        public static int idnotreg = 0x7f0800e9;
        public static int idupdatebutton = 0x7f0800ea;
        public static int lblastrology = 0x7f0800fb;
        public static int lbldistributor = 0x7f0800fc;
        public static int mainlayout = 0x7f080107;
        public static int mobilenumber = 0x7f080124;
        public static int sv = 0x7f0801c3;
    }

    public static final class layout {

        private layout() { }

        public static int activity_main = 0x7f0b001c;
        public static int activity_userdetails = 0x7f0b001d;
        public static int activity_userregister = 0x7f0b001e;
        public static int activity_userview = 0x7f0b001f;
    }

    public static final class mipmap {

        private mipmap() { }

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;
    }

    public static final class string {

        private string() { }

        public static int app_name = 0x7f10001c;
        public static int firebase_database_url = 0x7f100046;
        public static int gcm_defaultSenderId = 0x7f100047;
        public static int google_api_key = 0x7f100048;
        public static int google_app_id = 0x7f100049;
        public static int google_crash_reporting_api_key = 0x7f10004a;
        public static int google_storage_bucket = 0x7f10004b;
        public static int project_id = 0x7f1000b8;
    }

    public static final class style {

        private style() { }

        public static int Base_Theme_EPro13 = 0x7f110059;
        public static int Theme_EPro13 = 0x7f110228;
    }

    public static final class color {

        private color() { }

        public static int black = 0x7f050021;
        public static int white = 0x7f050311;
    }

    public static final class xml {

        private xml() { }

        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
    }
}
