/*
 * Keeps a stack of BaseViewControllers inside its own view, which must be a ViewGroup, and
 * attaches only the top controller's view at any time. push and pop rebuild the child views
 * through refreshTop. pop and replace call onClose on the controllers they drop. Emptying the
 * stack through pop also asks this controller to close, via onCloseRequired.
 */
package sg.vallavio.app.common;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The ControllerStack is to handle a "stack" of BaseViewControllers.
 * The BaseViewControllers will be nested / stacked onto one another,
 * they can be easily removed (and this will uninstall the controller,
 * notifying it with el.onClose() )
 * 
 *
 */

public final class ControllerStack 
  extends BaseViewController {

    public final ArrayList <BaseViewController> controllers;


    
    public ControllerStack
        (RadioactiveActivity activity, View view,
                    ViewEventListener eventListener) {
        super(activity, view, eventListener, false);
        
        controllers = new ArrayList <BaseViewController> ();

    }   

	@Override
	public final void View__closeChild(BaseViewController child) {
		// Whichever child asks to close, the top controller is the one popped.
		pop();
	} private void clearViews() {
        // Removes every child without a layout request. refreshTop relies on this so that exactly
        // one controller view is attached.
        ViewGroup vg = (ViewGroup) controllerView;
        vg.removeAllViewsInLayout();
	}
    private void refreshTop() {
        clearViews();
        
        if ( !controllers.isEmpty() ) {
            BaseViewController controller = controllers.get(
                    controllers.size()-1);
            ViewGroup vg = (ViewGroup) controllerView;
            vg.addView(controller.controllerView);
            vg.bringChildToFront( controller.controllerView );

        }      
    }

    /**
     * Returns null on an empty stack.
     */
    public final BaseViewController peek() {
        BaseViewController controller = controllers.isEmpty() ? null : 
                    (BaseViewController) controllers.get(controllers.size()-1);                    
        return (controller);
    }

    public final void push(BaseViewController controller) {
        
        controllers.add(controller);

        refreshTop();
    }


    /**
     * On an empty stack only the playback stop runs, and null is returned.
     */
    public final BaseViewController pop() {
        stopSpecialMediaPlaybackIfNeeded();
        BaseViewController controller = null;

    	if (!controllers.isEmpty()) {
            controller = controllers.remove(controllers.size() - 1);
            controller.onClose();
            
            if (controllers.isEmpty()) {
            	clearViews();
            	onCloseRequired();
            } else {
            	refreshTop();
            }
    	}
    
    	return (controller);
    }

    /**
     * Unlike pop, this never triggers onCloseRequired, because the new root is pushed right after
     * the old controllers are closed.
     */
    public final void replace(BaseViewController newRoot) {
        stopSpecialMediaPlaybackIfNeeded();
    	clearViews();
    	
        synchronized (controllers) {
			for (Iterator <BaseViewController> it = controllers.iterator();
								it.hasNext(); ) {
		    	BaseViewController el = (BaseViewController) it.next();
		    	if (el!=null)
		    		el.onClose();
			}
        }
    	
    	controllers.clear();

    	
    	push(newRoot);    	    
    
    }
}
