/*
 * Title-bar spec for submenu screens; flagVideo is the button-flag bit that makes
 * VideoTitleBarView show its video button.
 */
package views.submenu;

import sg.vallavio.views.base.TitleSpec;

public final class SubmenuItem extends TitleSpec {
	public static byte flagVideo = 4;
		
	public SubmenuItem(String label, String image, String closeImage, String refreshImage, byte titleFlags, byte buttonFlags) {
		super(label, image, closeImage, refreshImage, titleFlags, buttonFlags);
	}
}
