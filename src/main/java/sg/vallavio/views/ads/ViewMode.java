package sg.vallavio.views.ads;

/**
 * How PlayerView.openView presents a controller.
 */
public enum ViewMode
{
	/// <summary>
	/// Load the view in popup style
	/// </summary>
	POP_UP,

	/// <summary>
	/// Load the view as a dialog
	/// </summary>
	DIALOG,

	/// <summary>
	/// Add the view to the stack
	/// </summary>
	STACK_ADD,

	/// <summary>
	/// Add the view in a new stack
	/// </summary>
	STACK_NEW,
}
