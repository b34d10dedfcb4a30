/*
 * Describes one media tag found in book text: its character span, the length of the whole tag, the
 * path it names, and a type code (0 image, 1 audio, 2 page break, -1 otherwise). At construction
 * an image is decoded into a Bitmap, and an audio path is resolved to a File under the book
 * directory. Layout code later sets placed once the tag has produced a line.
 */
package com.valrovo.reader.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valrovo.reader.engine.data.BookEntry;

import java.io.File;

public final class MediaInfo {
  public String path;
  public int start;
  public int end;
  public int pathLength;
  public int type;
  public Bitmap bitmap;
  public File file;
  public int margin;
  public boolean placed;

  public MediaInfo(int startWrapIndex, int endWrapIndex, int pathLength, String path, String type, BookEntry book) {
    this.placed = false;
    // Image lines add this margin above and below the bitmap height in TextLine.getHeight.
    this.margin = 15;
    this.start = startWrapIndex;
    this.end = endWrapIndex;
    this.pathLength = pathLength;
    this.path = path;
    // Any other type string, such as "none" on the list sentinel, gives -1, so none of the is*
    // tests match.
    this.type = (type.equals("image") ?
            0 :
            (type.equals("audio") ?
                    1 :
                    (type.equals("pagebreak") ?
                            2 :
                            -1)));
    if (this.type == 0) {
      // Backslashes in the path become forward slashes before the path is joined to book.dirPath;
      // an empty path leaves bitmap null.
      this.bitmap = TextUtils.isEmpty(this.path) ? null : BitmapFactory.decodeFile(book.dirPath+ File.separator+this.path.replaceAll("\\\\", "/"));

    }
    if (this.type == 1) {
      if (TextUtils.isEmpty(path)) {
        this.file = null;
      } else {
        this.file = new File(book.dirPath + File.separator + this.path.replaceAll("\\\\", "/"));
      }

    }
  }

  public final boolean isImage() {
    return this.type == 0;
  }

  public final boolean isAudio() {
    return this.type == 1;
  }

  public final boolean isPageBreak() {
    return this.type == 2;
  }

  public final String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("[PicInfo] type: ");
    stringBuilder.append(this.type);
    stringBuilder.append(" start:  ");
    stringBuilder.append(this.start);
    stringBuilder.append(" end:  ");
    stringBuilder.append(this.end);
    stringBuilder.append(" pathStringLength: ");
    stringBuilder.append(this.pathLength);
    stringBuilder.append(" path: ");
    stringBuilder.append(this.path);
    return stringBuilder.toString();
  }
}
