/*
 * Immutable description of a title bar: a label, an image reference, image names for the close and
 * refresh buttons, and two bitmasks saying which title parts and which buttons to show.
 */
package sg.vallavio.views.base;

public class TitleSpec
{
	/**
	 * Flag values are ORed into the masks; title flags and button flags are tested against
	 * separate fields, so showLabel and showClose can share the value 1.
	 */
	public static byte flagNone = 0;
	
	//-- Title-Flags
	public static byte showLabel  	= 1;
	public static byte showImage  	= 2;
	public static byte showImageUrl = 4;
	
	//-- Button-Flags
	public static byte showClose 	= 1;
	public static byte showRefresh 	= 2;
	
	private byte titleFlags, buttonFlags;
	private String label, image, closeImage, refreshImage;
	
	public TitleSpec(String label, String image, String closeImage, String refreshImage, byte titleFlags, byte buttonFlags)
	{
		this.label 		 = label;
		this.image 		 = image;
		this.closeImage  = closeImage;
		this.refreshImage= refreshImage;
		
		this.titleFlags	 = titleFlags;
		this.buttonFlags = buttonFlags;
	}

	public final String  getLabel() 			{ return label; } 
	
	public final String  getImage() 			{ return image; } 

	public final String  getCloseImage() 		{ return closeImage;   } 

	/**
	 * Copies by passing the same references to a new instance, which suffices because every field
	 * is a String or a byte.
	 */
	@Override
	public Object  clone() 
	{
		return new TitleSpec(this.label, this.image, this.closeImage, this.refreshImage, this.titleFlags, this.buttonFlags);
	} 
	   
	public final String  getRefreshImage() 		{ return refreshImage; } 

	public final byte    getTitleFlags()   		{ return titleFlags;   } 

	public final byte	 getButtonFlags()  		{ return buttonFlags;  } 
}
