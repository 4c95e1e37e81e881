package sg.vallavio.views.ads;

/**
 * How PlayerView.openView presents a controller.
 */
public enum ViewMode
{
	/** Load the view in popup style */
	POP_UP,

	/** Load the view as a dialog */
	DIALOG,

	/** Add the view to the stack */
	STACK_ADD,

	/** Add the view in a new stack */
	STACK_NEW,
}
