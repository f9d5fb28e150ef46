package com.dorsator;

public final class R$dimen {
	public static final int list_padding = 0x7f070001;
	public static final int slidingmenu_offset= 0x7f070000;
	public static final int shadow_width= 0x7f070002;
	public static final int edge_shadow_width= 0x7f070007;
	public static final int dialog_minWidth = 0x7f070003;
	public static final int buy_count = 0x7f070004;
	public static final int dialog_marginTop = 0x7f070005;
	public static final int dialog_marginBottom = 0x7f070006;
	
	public static final int activity_horizontal_margin = 0x7f070008;
	public static final int activity_vertical_margin = 0x7f070009;
	
	public static final int flow_query_tip_pading = 0x7f07000a;
	public static final int flow_query_tip_size = 0x7f07000b;
	public static final int recharge_history_title_size = 0x7f07000c;
	public static final int recharge_history_item_size = 0x7f07000d;
	public static final int textview_width = 0x7f07000e;
	
	public static final int bottom_tab_padding_bottom = 0x7f070010;
	public static final int bottom_tab_padding_drawable = 0x7f070011;
	public static final int bottom_tab_padding_up = 0x7f07000f;
	
	public static final int iread_detail_dote = 0x7f070012;
	public static final int share_dialog_height = 0x7f070013;
	public static final int HeadTitle = 0x7f070032;
	
	
	public static final int dip_2 = 0x7f070015;
	public static final int dip_5 = 0x7f070014;
	public static final int dimen_3 = 0x7f070016;
	
	
	public static final int dimen_4 = 0x7f070017;
	public static final int dimen_6 = 0x7f070018;
	public static final int dimen_8 = 0x7f070019;
	public static final int dimen_10 = 0x7f07001a;
	public static final int dimen_13 = 0x7f07001b;
	public static final int dimen_14 = 0x7f07001c;
	public static final int dimen_15 = 0x7f07001d;
	public static final int dimen_16 = 0x7f07001e;
	public static final int dimen_17 = 0x7f07001f;
	public static final int dimen_22 = 0x7f070020;
	public static final int dimen_25 = 0x7f070021;
	public static final int dimen_30 = 0x7f070022;
	public static final int dimen_32 = 0x7f070023;
	public static final int dimen_40 = 0x7f070024;
	public static final int dimen_42 = 0x7f070025;
	public static final int dimen_44 = 0x7f070026;
	public static final int dimen_46 = 0x7f070027;
	public static final int dimen_50 = 0x7f070028;
	public static final int dimen_60 = 0x7f07002a;
	public static final int dimen_45 = 0x7f070029;
	public static final int dimen_80 = 0x7f07002b;
	public static final int dimen_92 = 0x7f07002c;
	public static final int dimen_110 = 0x7f07002d;
	public static final int dimen_120 = 0x7f07002e;
	public static final int dimen_130 = 0x7f07002f;
	public static final int dimen_140 = 0x7f070030;
	public static final int dimen_166 = 0x7f070031;
	
	public static final int dialog_radius = 0x7f070048;
	public static final int _marginright = 0x7f070046;
	public static final int edge_marginleft = 0x7f070047;
	public static final int icon_menu = 0x7f070044;
	public static final int icon_menu_service = 0x7f070045;
	public static final int btn_radius = 0x7f070049;
	public static final int dialog_textsize = 0x7f07004a;
	public static final int stroke_grey_line_width = 0x7f07004b;
	public static final int bar_height = 0x7f07004c;
	
	
	public static final int login_up_height = 0x7f07004d;
	public static final int login_down_height = 0x7f07004e;
	public static final int login_logo_magring = 0x7f07004f;
	public static final int login_submit_magring = 0x7f070050;
	
	public static final int main_maginTop = 0x7f070033;
	

	public static final int size_16px = 0x7f070034;
	public static final int size_20px = 0x7f070035;
	public static final int size_22px = 0x7f070036;
	public static final int size_24px = 0x7f070037;
	public static final int size_27px = 0x7f070038;
	public static final int size_28px = 0x7f070039;
	public static final int size_30px = 0x7f07003a;
	public static final int size_32px = 0x7f07003b;
	public static final int size_34px = 0x7f07003c;
	public static final int size_36px = 0x7f07003d;
	public static final int size_38px = 0x7f07003e;
	public static final int size_40px = 0x7f07003f;
	public static final int size_48px = 0x7f070040;
	public static final int size_98px = 0x7f070041;
	public static final int size_90px = 0x7f070042;
	public static final int size_120px = 0x7f070043;
}
