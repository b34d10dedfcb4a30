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
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    TocNode localTocNode = (TocNode)paramAdapterView.getItemAtPosition(paramInt);
    Intent localIntent = new Intent();
    localIntent.putExtra("pos", localTocNode.position);
    this.fragment.getActivity().setResult(Activity.RESULT_OK, localIntent);
    this.fragment.getActivity().finish();
  }
}
