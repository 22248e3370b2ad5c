package com.example.testjpg;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f020028;
	}

	public static final class string {
		public static final int app_name = 0x7f080006;
	}

	public static final class style {
		/**
    	Base application theme, dependent on API level. This theme is replaced
    	by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
    
        Theme customizations available in newer API levels can go in
        res/values-vXX/styles.xml, while customizations related to
            backward-compatibility can go here.
        

        Base application theme for API 11+. This theme completely replaces
        AppBaseTheme from res/values/styles.xml on API 11+ devices.
    
         API 11 theme customizations can go here. 

        Base application theme for API 14+. This theme completely replaces
        AppBaseTheme from BOTH res/values/styles.xml and
        res/values-v11/styles.xml on API 14+ devices.
    
         API 14 theme customizations can go here. 
         */
		public static final int AppBaseTheme = 0x7f090000;

		/** Application theme.
        All customizations that are NOT specific to a particular API-level can go here.
         */
		public static final int AppTheme = 0x7f090001;
	}
}
