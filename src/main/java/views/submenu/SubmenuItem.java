package views.submenu;

import sg.vallavio.views.base.TitleSpec;

public final class SubmenuItem extends TitleSpec {
	/**
	 * Button flag bit that enables the video button; mutable, so changing it affects every check.
	 */
	public static byte defaultFlags = 4;
		
	public SubmenuItem(String caption, String style, String buttons, String icon, byte encodedId, byte flags) {
		super(caption, style, buttons, icon, encodedId, flags);
	}
}
