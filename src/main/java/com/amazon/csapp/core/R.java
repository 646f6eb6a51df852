package com.amazon.csapp.core;

public final class R {
    public static final class xml {
        /**
         * strings_* are the per-Marketplace string resources, suffixed with that Marketplace's ID.
         */
        public static final int strings_a13v1ib3viyzzh = 2130968588;
        public static final int strings_a1805izsgtt6hs = 2130968589;
        public static final int strings_a1f83g8c2aro7p = 2130968590;
        public static final int strings_a1pa6795ukmfr9 = 2130968591;
        public static final int strings_a1rkkupihcs9hs = 2130968592;
        public static final int strings_a1vc38t7yxb528 = 2130968593;
        public static final int strings_a21tjruun4kgv   = 2130968594;
        public static final int strings_a2euq1wtgctbg2 = 2130968595;
        public static final int strings_a2q3y263d00kwc = 2130968596;
        public static final int strings_a39ibj37trp1c6 = 2130968597;
        public static final int strings_aahkv2x7afylw = 2130968598;
        public static final int strings_ad2emq3l3pg8s = 2130968599;
        public static final int strings_apj6jra9ng5v4 = 2130968600;
        public static final int strings_atvpdkikx0der = 2130968604;

        /**
         * list_page_tutorials is the list of strings used for the Tutorials page.
         */
        public static final int list_page_tutorials = 2130968583;

        public static final int package_disable_policies = 2130968584;

        public static final int sub_authenticator = 2130968613;
    }

    public static final class string {
        /**
         * This refers to the title to be used for the Favorites header.
         */
        public static final int CarouselFavoritesHeader = 2131427331;

        /**
         * Refers to the common Amazon domain string.
         */
        public static final int CommonAmazonDomain = 2131427341;
        /**
         * This refers to the header used in the LibraryToggle feature.
         */
        public static final int LibraryToggleHeader = 2131427332;

        /**
         * This refers to the Nitro header.
         */
        public static final int NitroHeader = 2131427333;

        /**
         * This refers to the Silk header.
         */
        public static final int SilkHeader = 2131427334;

        /**
         * This refers to the Tutorials header.
         */
        public static final int TutorialsHeader = 2131427335;

        /**
         * This refers to the description text of the Tutorials header page content.
         */
        public static final int TutorialsDescription = 2131427336;


        /**
         * TutorialsPageTitle refers to the page title for the Tutorials view
         */
        public static final int TutorialsPageTitle = 2131427328;

        /**
         * List title for the list of tutorials
         */
        public static final int Tutorials_Heading1 = 2131427329;

        /**
         * First list item for the list of tutorials
         */
        public static final int Tutorials_Content1 = 2131427330;
        public static final int InternalAppName = 2131427338;
        public static final int app_name = 2131427337;

        /**
         * broadcast_permission_label is the title displayed for CSApp's broadcasts
         */
            public static final int broadcast_permission_label = 2131427339;

        /**
         * broadcast_permission_description is the text that describes CSApp's broadcasts
         */
        public static final int broadcast_permission_description = 2131427340;
    }
}
