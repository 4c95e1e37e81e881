/*
 * Opens a detail page for a tapped cell of a program grid and adds it as a child view of the main
 * activity.
 */
package views.feed;

import android.view.View;
import android.widget.AdapterView;

import sg.bravofen.XMainActivity;

final class ProgramClickListener
  implements AdapterView.OnItemClickListener
{
  final SubProgramPage page;
  
  ProgramClickListener(SubProgramPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    FeedItem item = (FeedItem)((SubProgramGridAdapter)this.page.gridView.getAdapter()).getItem(position);
    // Nothing opens while the page's listener reference yields null.
    if (this.page.listener.get() != null) {
      ((XMainActivity)this.page.mainActivity).addChildView(this.page.createItemPage(item));
    }
  }
}
