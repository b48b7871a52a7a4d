package com.QuaneLix;

public final class R {
	public static final class drawable {
		public static final int droid=0x7f020000;
		public static final int icon=0x7f020001;
		public static final int phonehole=0x7f020002;
		public static final int promowhite=0x7f020003;
		public static final int spider1frame1=0x7f020004;
		public static final int spider1frame2=0x7f020005;
		public static final int spider1frame3=0x7f020006;
		public static final int spider2frame1=0x7f020007;
		public static final int spider2frame2=0x7f020008;
		public static final int spider2frame3=0x7f020009;
		public static final int spider3frame1=0x7f02000a;
		public static final int spider3frame2=0x7f02000b;
		public static final int spider3frame3=0x7f02000c;
		public static final int spider4frame1=0x7f02000d;
		public static final int spider4frame2=0x7f02000e;
		public static final int spider4frame3=0x7f02000f;
	}
	public static final class layout {
		public static final int promo_dialog_layout=0x7f030000;
	}
	public static final class attr {
		public static final int redPrefix = 0x7f010000;
		public static final int bluePrefix = 0x7f010001;
		public static final int greenPrefix = 0x7f010002;
		public static final int redDefaultValue = 0x7f010003;
		public static final int blueDefaultValue = 0x7f010004;
		public static final int greenDefaultValue = 0x7f010005;
		public static final int backgroundColor = 0x7f010006;
		public static final int primaryTextColor = 0x7f010007;
		public static final int secondaryTextColor = 0x7f010008;
		public static final int keywords = 0x7f010009;
		public static final int refreshInterval = 0x7f01000a;
	}
	public static final class styleable {
		/** Attributes that can be used with a ColorPickerPreference. */
		public static final int[] ColorPickerPreference = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
			0x7f010005
		};
		public static final int ColorPickerPreference_redPrefix = 0;
		public static final int ColorPickerPreference_bluePrefix = 1;
		public static final int ColorPickerPreference_greenPrefix = 2;
		public static final int ColorPickerPreference_redDefaultValue = 3;
		public static final int ColorPickerPreference_blueDefaultValue = 4;
		public static final int ColorPickerPreference_greenDefaultValue = 5;
		/** Attributes that can be used with a com_admob_android_ads_AdView. */
		public static final int[] com_admob_android_ads_AdView = {
			0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
		};
		public static final int com_admob_android_ads_AdView_backgroundColor = 0;
		public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
		public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
		public static final int com_admob_android_ads_AdView_keywords = 3;
		public static final int com_admob_android_ads_AdView_refreshInterval = 4;
	};
	public static final class xml {
		public static final int spider_settings=0x7f040000;
		public static final int wallpaper=0x7f040001;
	}
	public static final class array {
		public static final int roach_image_descriptions=0x7f050000;
		public static final int roach_image_values=0x7f050001;
		public static final int flood_speed_descriptions=0x7f050002;
		public static final int flood_speed_values=0x7f050003;
		public static final int scatter_speed_descriptions=0x7f050004;
		public static final int scatter_speed_values=0x7f050005;
		public static final int stalk_speed_descriptions=0x7f050006;
		public static final int stalk_speed_values=0x7f050007;
	}
	public static final class string {
		public static final int app_name=0x7f060000;
		public static final int spider_description=0x7f060001;
		public static final int spider_settings=0x7f060002;
		public static final int spider_index_title=0x7f060003;
		public static final int spider_index_summary=0x7f060004;
		public static final int scatter_speed_title=0x7f060005;
		public static final int scatter_speed_summary=0x7f060006;
		public static final int stalk_speed_title=0x7f060007;
		public static final int stalk_speed_summary=0x7f060008;
		public static final int flood_speed_title=0x7f060009;
		public static final int flood_speed_summary=0x7f06000a;
	}
	public static final class id {
		public static final int imagehost=0x7f070001;
		public static final int promoimage=0x7f070002;
		public static final int promoHeaderText=0x7f070003;
		public static final int promoBodyText=0x7f070004;
		public static final int promoGetProButton=0x7f070005;
		public static final int promoMoreAppsButton=0x7f070006;
		public static final int promoVisitWebsite=0x7f070007;
		public static final int promoCloseButton=0x7f070008;
		public static final int ad=0x7f070000;
	}
}
