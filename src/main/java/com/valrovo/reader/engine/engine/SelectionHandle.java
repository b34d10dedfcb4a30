/*
 * Holds one of a pair of draggable selection handles, drawn as a ball bitmap at a word's edge.
 * snapTo moves a touch point to the nearest word in lines, then updates isLeft for this handle and
 * its pair from their rows and x order. draw centres the bitmap on position shifted down by
 * yOffset, and contains tests touches against that same box. AppSettings.enableAnimation decides
 * which edge of a word each handle uses.
 */
package com.valrovo.reader.engine.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import com.valrovo.reader.R;
import com.valrovo.reader.gui.settings.AppSettings;

final class SelectionHandle {
    private Context context;
    private Bitmap ball;
    private int halfHeight;
    public int halfWidth;
    /**
     * Anchor on the word's baseline. The bitmap is drawn yOffset pixels below it.
     */
    public Point position;
    public boolean enabled = false;
    public boolean visible = false;
    public boolean dragging;
    public Word activeBox;
    /**
     * Starts at 40. snapTo resets it to the text size of the line plus half the ball height
     * whenever it finds a closer word.
     */
    public int yOffset = 40;
    public Line[] lines;
    public boolean isLeft;
    public int color;
    private float density;
    private SelectionHandle pairedHandle;

    SelectionHandle(boolean isLeft, Context ctx) {
        this.position = new Point(0, 0);
        this.color = Color.BLACK;
        this.isLeft = isLeft;
        this.context = ctx;
        this.ball = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ball);
        this.density = ctx.getResources().getDisplayMetrics().density;
        this.halfWidth = this.ball.getWidth() / 2;
        this.halfHeight = this.ball.getHeight() / 2;
    }

    /**
     * Draws nothing while hidden. When a word is attached, the anchor is recomputed from that word
     * first, so it follows the word's current layout.
     */
    public final void draw(Canvas canvas) {
        if (this.visible) {
            if (this.activeBox != null) {
                if (AppSettings.enableAnimation) {
                    // With enableAnimation, the left handle sits at xPos + width and the right
                    // at xPos. Without it, the left sits at xPos and the right at xPos - width.
                    this.position.x = (this.isLeft ? this.activeBox.xPos + this.activeBox.width : this.activeBox.xPos);
                } else {
                    this.position.x = (this.isLeft ? this.activeBox.xPos : this.activeBox.xPos - this.activeBox.width);
                }
                this.position.y = this.activeBox.yPos;
            }
            int x = this.ball.getWidth() / 2;
            int y = this.ball.getHeight() / 2;
            // The bitmap is centred horizontally on position.x and vertically on position.y +
            // yOffset.
            canvas.drawBitmap(this.ball, this.position.x - x, this.position.y + this.yOffset - y, null);
        }
    }

    /**
     * Draws only when enabled and lines have been set. The given point is snapped first, and
     * snapTo changes its y.
     */
    public final void drawAt(Canvas canvas, Point position) {
        if (this.enabled && this.lines != null) {
            snapTo(position);
            draw(canvas);
        }

    }

    /**
     * Changes the caller's point: y is moved up by yOffset so a touch on the ball maps back to the
     * text line above it. It then finds the closest word, starting from the first word of the
     * first line.
     */
    public final void snapTo(Point position) {
        position.y -= this.yOffset;
        if (this.lines != null && this.lines[0].words != null) {
            Word closest = this.lines[0].words[0];
            // The vertical offset weighs more than the horizontal one
            double distance = Math.sqrt(((position.x - closest.xPos) * (position.x - closest.xPos)) + (position.y - closest.yPos) * 8 * (position.y - closest.yPos));
            for (Line line : this.lines) {
                if (line.words != null) {
                    for (Word word : line.words) {
                        int x1;
                        if (AppSettings.enableAnimation) {
                            // Candidate x is xPos moved by half of gap + width. For xPos 100,
                            // gap 20 and width 40, this gives 130, or 70 without animation.
                            x1 = word.xPos + (word.gap + word.width) / 2;
                        } else {
                            x1 = word.xPos - (word.gap + word.width) / 2;
                        }
                        double distance1 = Math.sqrt(((position.x - x1) * (position.x - x1)) + (position.y - word.yPos) * 8 * (position.y - word.yPos));
                        if (distance1 < distance) {
                            distance = distance1;
                            closest = word;
                            // Only a strictly closer word replaces the current one, so on a tie
                            // the earlier word stays.
                            this.yOffset = (int) line.style.paint.getTextSize() + halfHeight;
                        }
                    }
                }
            }

            // The anchor is placed before the pair check, because that check compares this
            // handle's position with its pair's.
            if (this.visible) {
                if (AppSettings.enableAnimation) {
                    this.position.x = closest.xPos + (this.isLeft ? closest.width : 0);
                    this.position.y = closest.yPos;
                    this.activeBox = closest;
                } else {
                    this.position.x = closest.xPos - (this.isLeft ? 0 : closest.width);
                    this.position.y = closest.yPos;
                    this.activeBox = closest;
                }
            }

            if (this.pairedHandle != null) {
                // On the same row, the handle with the smaller x gets isLeft false and the other
                // gets true. On different rows, the lower handle, with the larger y, gets isLeft
                // false. Equal positions change nothing.
                if (this.position.y == this.pairedHandle.position.y && this.position.x < this.pairedHandle.position.x) {
                    this.isLeft = false;
                    this.pairedHandle.isLeft = true;
                } else if (this.position.y == this.pairedHandle.position.y && this.position.x > this.pairedHandle.position.x) {
                    this.isLeft = true;
                    this.pairedHandle.isLeft = false;
                } else if (this.position.y > this.pairedHandle.position.y) {
                    this.isLeft = false;
                    this.pairedHandle.isLeft = true;
                } else if (this.position.y < this.pairedHandle.position.y) {
                    this.isLeft = true;
                    this.pairedHandle.isLeft = false;
                }
            }

            // Placed again because isLeft may have just flipped, which moves the anchor to the
            // other edge of the same word.
            if (this.visible) {
                if (AppSettings.enableAnimation) {
                    this.position.x = closest.xPos + (this.isLeft ? closest.width : 0);
                    this.position.y = closest.yPos;
                    this.activeBox = closest;
                } else {
                    this.position.x = closest.xPos - (this.isLeft ? 0 : closest.width);
                    this.position.y = closest.yPos;
                    this.activeBox = closest;
                }
            }
        }
    }

    public final void setPair(SelectionHandle pair) {
        this.pairedHandle = pair;
    }

    /**
     * Hit test against the ball's box. It uses the same yOffset shift as draw, so it matches what
     * is drawn, with exclusive bounds.
     */
    final boolean contains(Point point) {
        return point.x > this.position.x - this.halfWidth && point.x < this.position.x + this.halfWidth && point.y > this.position.y - this.halfHeight + this.yOffset && point.y < this.position.y + this.yOffset + this.halfHeight;
    }
}
