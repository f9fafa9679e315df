package com.taldator.swatcrisis;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int buttonbg = 0x7f020000;
		public static final int close = 0x7f020001;
		public static final int icon = 0x7f020002;
		public static final int menu = 0x7f020003;
		public static final int resume = 0x7f020004;
		public static final int retry = 0x7f020005;
	}

	public static final class layout {
		public static final int pause = 0x7f030000;
		public static final int pause_portrait = 0x7f030001;
		public static final int popup_new = 0x7f030002;
	}

	public static final class id {
		public static final int close_pro = 0x7f050005;
		public static final int into_pro = 0x7f050004;
		public static final int pause_menu_menu = 0x7f050002;
		public static final int pause_menu_promotion = 0x7f050003;
		public static final int pause_menu_resume = 0x7f050000;
		public static final int pause_menu_retry = 0x7f050001;
	}

	public static final class string {
		public static final int app_name = 0x7f040001;
		public static final int cancel = 0x7f040004;
		public static final int ga_trackingId = 0x7f040000;
		public static final int recommend = 0x7f040002;
		public static final int try_now = 0x7f040003;
	}

	public static final class style {
		public static final int BokuModal = 0x7f060002;
		public static final int pause_dialog = 0x7f060003;
		public static final int pop_dialog = 0x7f060000;
		public static final int sl_dialog = 0x7f060001;
	}

	public static final class bool {
		public static final int ga_autoActivityTracking = 0x7f070000;
		public static final int ga_reportUncaughtExceptions = 0x7f070001;
	}
}
