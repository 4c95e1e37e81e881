/*
 * Holds one int constant per named drawable, with values that climb by one in declaration order
 * from 2130837504 to 2130837685, so the 182 fields take 182 distinct values. Every field except
 * facebook_icon is set from a literal, so it is a compile-time constant that the Java compiler
 * copies into any class reading it. Changing such a value therefore means recompiling those
 * readers. facebook_icon is set in the static block instead, so readers fetch it at run time. The
 * class holds no methods and no mutable state.
 */
package sg.vallavio;

/** Drawable resource ids */
public final class DrawableIds 
{
	
	 
  /**
   * Start of the run: a field's value is 2130837504 plus its position counting from zero, so
   * btn_seedetails, at position 1, is 2130837505.
   */
  public static final int  bnr_default 		 = 2130837504;
  public static final int  btn_seedetails 	   = 2130837505;
  /**
   * Most variant ids are declared right after their base name, one value higher, as
   * btn_submenu_bg_h is here.
   */
  public static final int  btn_submenu_bg 		 = 2130837506;
  public static final int  btn_submenu_bg_h 		 = 2130837507;
  public static final int  charts__ico_arrow_dwn 		 = 2130837508;
  public static final int  charts__ico_arrow_up 		 = 2130837509;
  /**
   * The addtofav, sharethissong, thumbdwn and thumbup groups each take three consecutive values in
   * the order plain, _d, _h, e.g. 2130837516 to 2130837518 for thumbdwn.
   */
  public static final int  common__btn_addtofav 	   = 2130837510;
  public static final int  common__btn_addtofav_d 		 = 2130837511;
  public static final int  common__btn_addtofav_h 		 = 2130837512;
  public static final int  common__btn_sharethissong 		 = 2130837513;
  public static final int  common__btn_sharethissong_d 		 = 2130837514;
  public static final int  common__btn_sharethissong_h 		 = 2130837515;
  public static final int  common__btn_thumbdwn 		 = 2130837516;
  public static final int  common__btn_thumbdwn_d 	   = 2130837517;
  public static final int  common__btn_thumbdwn_h 		 = 2130837518;
  public static final int  common__btn_thumbup 		 = 2130837519;
  public static final int  common__btn_thumbup_d 		 = 2130837520;
  public static final int  common__btn_thumbup_h 		 = 2130837521;
  public static final int  common__icon 	   = 2130837522;
  public static final int  common__interface_bg 		 = 2130837523;
  public static final int  common__menu_bg 		 = 2130837524;
  public static final int  common__menu_cover 		 = 2130837525;
  public static final int  common__menu_inner_ovrlay 		 = 2130837526;
  public static final int  common__menu_inner_shdw 		 = 2130837527;
  /**
   * common__nocover and common__nocover2 are two separate ids, 2130837528 and 2130837529.
   */
  public static final int  common__nocover 		 = 2130837528;
  public static final int  common__nocover2 	   = 2130837529;
  public static final int  contact__btn_call 		 = 2130837530;
  public static final int  contact__btn_call_h 	   = 2130837531;
  /**
   * This extra selector id pushes every later contact id up by one, so contact__btn_email is
   * 2130837533 rather than the 2130837532 that two ids per button would give.
   */
  public static final int  contact__btn_call_selector 		 = 2130837532;
  public static final int  contact__btn_email 		 = 2130837533;
  public static final int  contact__btn_email_h 		 = 2130837534;
  public static final int  contact__btn_facebook 		 = 2130837535;
  public static final int  contact__btn_facebook_h 		 = 2130837536;
  public static final int  contact__btn_sms 		 = 2130837537;
  public static final int  contact__btn_sms_h 	   = 2130837538;
  public static final int  contact__btn_twitter 		 = 2130837539;
  public static final int  contact__btn_twitter_h 		 = 2130837540;
  public static final int  contact__btn_website 	   = 2130837541;
	public static final int  contact__btn_website_h 		 = 2130837542;
  /**
   * The coupon_ ids form the longest stretch, 2130837543 to 2130837617, and like every value here
   * each is used once, so a new constant needs a number not already taken.
   */
  public static final int  coupon_banner_default 		 = 2130837543;
  public static final int  coupon_banner_loading_default 		 = 2130837544;
  public static final int  coupon_bg 		 = 2130837545;
  /**
   * The back, completed, faq, maxout, refresh and terms buttons each come as a triple of plain, _h
   * and _s ids.
   */
  public static final int  coupon_btn_back 		 = 2130837546;
  public static final int  coupon_btn_back_h 		 = 2130837547;
  public static final int  coupon_btn_back_s 		 = 2130837548;
  public static final int  coupon_btn_completed 		 = 2130837549;
  public static final int  coupon_btn_completed_h 	   = 2130837550;
  public static final int  coupon_btn_completed_s 		 = 2130837551;
  public static final int  coupon_btn_faq 		 = 2130837552;
  public static final int  coupon_btn_faq_h 		 = 2130837553;
  public static final int  coupon_btn_faq_s 		 = 2130837554;
  public static final int  coupon_btn_maxout 		 = 2130837555;
  public static final int  coupon_btn_maxout_h 		 = 2130837556;
  public static final int  coupon_btn_maxout_s 	   = 2130837557;
  /**
   * Numbered ids are grouped by kind, not by number: redeem_1 to redeem_3 are 2130837558 to
   * 2130837560, and redeem_h_1 follows at 2130837561, three above redeem_1. The reserve ids below
   * repeat this layout.
   */
  public static final int  coupon_btn_redeem_1 		 = 2130837558;
  public static final int  coupon_btn_redeem_2 		 = 2130837559;
  public static final int  coupon_btn_redeem_3 		 = 2130837560;
  public static final int  coupon_btn_redeem_h_1 	   = 2130837561;
  public static final int  coupon_btn_redeem_h_2 		 = 2130837562;
  public static final int  coupon_btn_redeem_h_3 		 = 2130837563;
  public static final int  coupon_btn_refresh 		 = 2130837564;
  public static final int  coupon_btn_refresh_h 		 = 2130837565;
  public static final int  coupon_btn_refresh_s 		 = 2130837566;
  public static final int  coupon_btn_reserve_1 		 = 2130837567;
  public static final int  coupon_btn_reserve_2 	   = 2130837568;
  public static final int  coupon_btn_reserve_3 		 = 2130837569;
  public static final int  coupon_btn_reserve_h_1 		 = 2130837570;
  public static final int  coupon_btn_reserve_h_2 		 = 2130837571;
  public static final int  coupon_btn_reserve_h_3 		 = 2130837572;
  public static final int  coupon_btn_terms 		 = 2130837573;
  public static final int  coupon_btn_terms_h 		 = 2130837574;
  public static final int  coupon_btn_terms_s 		 = 2130837575;
  public static final int  coupon_frame_bg 		 = 2130837576;
  public static final int  coupon_frame_bottom 	   = 2130837577;
  public static final int  coupon_frame_top 		 = 2130837578;
  /**
   * The fullyredeemed, fullyreserved and redeemed images add three numbered ids each, nine values
   * from 2130837579 to 2130837587.
   */
  public static final int  coupon_img_fullyredeemed_1 		 = 2130837579;
  public static final int  coupon_img_fullyredeemed_2 		 = 2130837580;
  public static final int  coupon_img_fullyredeemed_3 		 = 2130837581;
  public static final int  coupon_img_fullyreserved_1 		 = 2130837582;
  public static final int  coupon_img_fullyreserved_2 	   = 2130837583;
  public static final int  coupon_img_fullyreserved_3 		 = 2130837584;
  public static final int  coupon_img_redeemed_1 		 = 2130837585;
  public static final int  coupon_img_redeemed_2 		 = 2130837586;
	public static final int  coupon_img_redeemed_3 		 = 2130837587;
  /**
   * Popup buttons have two or three ids each: cancel and submit have a plain and an _h id, while
   * no and yes also have _s.
   */
  public static final int  coupon_ppup_btn_cancel 		 = 2130837588;
  public static final int  coupon_ppup_btn_cancel_h 		 = 2130837589;
  public static final int  coupon_ppup_btn_no 		 = 2130837590;
  public static final int  coupon_ppup_btn_no_h 		 = 2130837591;
  public static final int  coupon_ppup_btn_no_s 	   = 2130837592;
  public static final int  coupon_ppup_btn_submit 		 = 2130837593;
  public static final int  coupon_ppup_btn_submit_h 		 = 2130837594;
  public static final int  coupon_ppup_btn_yes 		 = 2130837595;
  public static final int  coupon_ppup_btn_yes_h 		 = 2130837596;
  public static final int  coupon_ppup_btn_yes_s 		 = 2130837597;
  public static final int  coupon_ppup_confirmation_img_bg 		 = 2130837598;
  public static final int  coupon_ppup_img_base_1a 		 = 2130837599;
  public static final int  coupon_ppup_img_base_1b 		 = 2130837600;
  public static final int  coupon_ppup_img_base_2a 	   = 2130837601;
  public static final int  coupon_ppup_img_base_2b 		 = 2130837602;
  public static final int  coupon_ppup_img_btm_scrollhdr 		 = 2130837603;
  public static final int  coupon_ppup_img_mandatory_ico 		 = 2130837604;
  public static final int  coupon_ppup_img_top_scrollhdr 		 = 2130837605;
  public static final int  coupon_ppup_information_img_bg  		 = 2130837606;
  public static final int  coupon_status_bar_full 		 = 2130837607;
  public static final int  coupon_thumbnail_default 	   = 2130837608;
  public static final int  coupon_thumbnail_loading_default 		 = 2130837609;
  public static final int  coupon_thumbnail_overlay_new 		 = 2130837610;
  /**
   * The redeemed and reserved overlays take 2130837611 to 2130837616, and the selector id follows
   * at 2130837617.
   */
  public static final int  coupon_thumbnail_overlay_redeemed_1 	   = 2130837611;
  public static final int  coupon_thumbnail_overlay_redeemed_2 		 = 2130837612;
  public static final int  coupon_thumbnail_overlay_redeemed_3 		 = 2130837613;
  public static final int  coupon_thumbnail_overlay_reserved_1 	   = 2130837614;
  public static final int  coupon_thumbnail_overlay_reserved_2 		 = 2130837615;
	public static final int  coupon_thumbnail_overlay_reserved_3 		 = 2130837616;
	public static final int  coupon_thumbnail_overlay_selector 		 = 2130837617;
  public static final int  custom_info_bar 		 = 2130837618;
  public static final int  dj__screen 	   = 2130837619;
  /**
   * A blank final with no initialiser, so it is not a constant expression and cannot serve as a
   * switch case label. The static block fills in 2130837620, the one value missing between
   * dj__screen and ico_sonar_logo.
   */
  public static final int  facebook_icon;
  public static final int  ico_sonar_logo 		 =  2130837621;
  public static final int  juice_screen 		 = 2130837622;
  public static final int  loading__bg 		 = 2130837623;
  public static final int  main__btn_lucky 		 =  2130837624;
  public static final int  main__btn_lucky_h 		 =  2130837625;
  public static final int  main__btn_menu 		 = 2130837626;
  public static final int  main__btn_menu_h 	   = 2130837627;
  /**
   * main__btn_ok has four ids (plain, _d, _h, _shdw), as does main__btn_play (plain, _b, _d, _h),
   * while main__btn_stop has three.
   */
  public static final int  main__btn_ok 		 = 2130837628;
	public static final int  main__btn_ok_d 		 = 2130837629;
  public static final int  main__btn_ok_h 		 = 2130837630;
  public static final int  main__btn_ok_shdw 		 = 2130837631;
	public static final int  main__btn_play 		 = 2130837632;
  public static final int  main__btn_play_b 		 = 2130837633;
  public static final int  main__btn_play_d 		 = 2130837634;
  public static final int  main__btn_play_h 		 = 2130837635;
  public static final int  main__btn_stop 		 = 2130837636;
  public static final int  main__btn_stop_d 		 = 2130837637;
	public static final int  main__btn_stop_h 		 = 2130837638;
	/**
	 * The ten maintitle_ ids take 2130837639 to 2130837648.
	 */
	public static final int  maintitle_about 		 = 2130837639;
	public static final int  maintitle_charts 		 = 2130837640;
	public static final int  maintitle_contact 		 = 2130837641;
	public static final int  maintitle_djs 		 = 2130837642;
	public static final int  maintitle_favourites 		 = 2130837643;
	public static final int  maintitle_info 		 = 2130837644;
	public static final int  maintitle_juice 		 = 2130837645;
	public static final int  maintitle_more 		 = 2130837646;
	public static final int  maintitle_onair 		 = 2130837647;
	public static final int  maintitle_schedule 		 = 2130837648;
	public static final int  more__screen 		 = 2130837649;
	public static final int  player__album_info 		 = 2130837650;
	public static final int  player__bg 		 = 2130837651;
	public static final int  player__bg_bottom 		 = 2130837652;
	public static final int  player__btn_ad_close 		 = 2130837653;
	public static final int  player__btn_ad_close_h 		 = 2130837654;
	public static final int  player__screen 		 = 2130837655;
	/**
	 * Scroll thumb and track each have a gradient and a solid id, four values from 2130837656 to
	 * 2130837659.
	 */
	public static final int  scroll_thumb_gradient 		 = 2130837656;
	public static final int  scroll_thumb_solid 		 = 2130837657;
	public static final int  scroll_track_gradient 		 = 2130837658;
	public static final int  scroll_track_solid 		 = 2130837659;
	public static final int  service__icon_notify 		 = 2130837660;
	/**
	 * The share__ email, facebook and twitter ids, 2130837661 to 2130837666, are distinct from the
	 * contact__ ids of the same names.
	 */
	public static final int  share__btn_email 		 = 2130837661;
	public static final int  share__btn_email_h 		 = 2130837662;
	public static final int  share__btn_facebook 		 = 2130837663;
	public static final int  share__btn_facebook_h 		 = 2130837664;
	public static final int  share__btn_twitter 		 = 2130837665;
	public static final int  share__btn_twitter_h 		= 2130837666;
	public static final int  subpg_bg 		 = 2130837667;
	public static final int  subpg_bg_h 		 = 2130837668;
	/**
	 * The twelve subpg_hdr_ ids run from 2130837669 to 2130837680, and subpg_subhdr_lyrics follows
	 * at 2130837681.
	 */
	public static final int  subpg_hdr_abtsonar 		 =  2130837669;
	public static final int  subpg_hdr_charts 		 =  2130837670;
	public static final int  subpg_hdr_contest 		 = 2130837671;
	public static final int  subpg_hdr_events 		 =  2130837672;
	public static final int  subpg_hdr_fashion 		 = 2130837673;
	public static final int  subpg_hdr_features 		 = 2130837674;
	public static final int  subpg_hdr_gotw 		 = 2130837675;
	public static final int  subpg_hdr_music 		 =  2130837676;
	public static final int  subpg_hdr_news 		 = 2130837677;
	public static final int  subpg_hdr_reports 		 = 2130837678;
	public static final int  subpg_hdr_scene 		 = 2130837679;
	public static final int  subpg_hdr_share 		 =  2130837680;
	public static final int  subpg_subhdr_lyrics 		 = 2130837681;
	public static final int  thumbnail_defaulticon 		 = 2130837682;
	public static final int  title__btn_back 		 =  2130837683;
	public static final int  title__btn_refresh 		 = 2130837684;
	/**
	 * Highest value in the class, 2130837504 + 181.
	 */
	public static final int  title__btn_videoclip 		 = 2130837685;

	static {
		// Runs once, during class initialisation, and is the only assignment the blank final
		// allows.
		facebook_icon = 2130837620;
	}
}
