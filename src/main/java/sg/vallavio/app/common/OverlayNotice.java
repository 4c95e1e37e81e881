/*
 * Fills a notice layout with a title, a message and a banner, and wires a dismiss button. The
 * button starts hidden until an OverlayNoticeShowTask, posted on the notice's own handler, reveals
 * it 3000 ms later.
 */
package sg.vallavio.app.common;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import sg.vallavio.util.StringUtils;

public final class OverlayNotice extends BaseViewController {

	public final Handler handler = new Handler();
	protected final Button dismissButton;

	public OverlayNotice(RadioactiveActivity context, View base, int titleId, int messageId, int buttonId, int bannerId, Drawable banner, ViewEventListener listener, String title, String message) {
		super(context, base, listener, false);
		((TextView)findViewById(titleId)).setText(StringUtils.emptyIfNull(title));
		((TextView)findViewById(messageId)).setText(StringUtils.emptyIfNull(message));
		((ImageView)findViewById(bannerId)).setImageDrawable(banner);
		dismissButton = (Button)findViewById(buttonId);
		// Hidden at first so the notice cannot be dismissed during its first three seconds.
		dismissButton.setVisibility(View.INVISIBLE);
		dismissButton.setText(RadioactiveApp.instance.getStringByName("App_Msg__dismissText"));
		setOnClickListener(dismissButton);
		handler.postDelayed(new OverlayNoticeShowTask(this), 3000);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// Only the dismiss button triggers a close request; clicks on any other view are ignored.
		if (v == dismissButton) {
			onCloseRequired();
		}
	}

}
