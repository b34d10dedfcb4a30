/*
 * Handles taps in the contents search result list by handing the tapped header back to the
 * activity that opened the contents screen.
 */
package com.valrovo.reader.gui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ResultClickListener
  implements AdapterView.OnItemClickListener
{
  final TocTreeFragment fragment;

  ResultClickListener(TocTreeFragment toctreefragment)
  {
    fragment = toctreefragment;
  }

  /**
   * Returns the chosen header's index under "pos" with RESULT_OK, then closes the screen.
   */
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    TocNode node = (TocNode)parent.getItemAtPosition(position);
    Intent intent = new Intent();
    // node.position is the header's index in the fragment's titles list, set when the search built
    // this result node.
    intent.putExtra("pos", node.position);
    this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
    this.fragment.getActivity().finish();
  }
}
