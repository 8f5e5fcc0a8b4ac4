/*
 * Runs a five-option purchase screen as a small state machine driven by the shared `state` byte.
 * State 0 is the option menu, state 1 is a detail page that sends paid SMS messages through an
 * `SmsSender`, state 3 is a success notice that returns to the menu after a short delay, and state
 * 2 grants the selected reward on a confirm without sending. `update` reads pointer and key input,
 * changes the shared counters (`selected`, `remaining`, `freeSmsCount`, `pageIndex`) and returns a
 * screen index. `paint` only renders from those counters, apart from recording the page split and
 * text position for the next frame. `load` must run before any send, because `hitArea` is only
 * assigned there.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import com.topdgame.aquarius.RecordTable;
import com.topdgame.aquarius.SmsSender;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single instance reached through `getInstance`; the constructor is private.
 */
public final class PurchaseScreen extends BaseScene {
    /**
     * Creates the screen on the first call and hands back that same object on every later call.
     */
    public static PurchaseScreen getInstance() {
        if (instance == null) {
            instance = new PurchaseScreen();
        }
        return instance;
    }

    /**
     * Opens the detail page for the option at index 2 directly, loading its SMS count and text
     * from record slot 3 the same way a menu confirm does.
     */
    public final void startPurchase(byte mode, int index) {
        this.state = 1;
        this.selected = 2;
        // Both fields were set just above, so execution always continues past this check.
        if (this.state != 1 || this.selected != 2) {
            return;
        }
        // Record slots are numbered from 1, so option index `selected` reads slot `selected + 1`;
        // the value becomes the number of paid messages to send.
        this.smsCount = Globals.instance.recordTable.getAverage(this.selected + 1);
        this.message = Globals.instance.recordTable.getName(this.selected + 1);
        this.state = 1;
        this.pageIndex = 0;
        // `remaining` starts at the full count and is decremented on each successful paid send;
        // the reward is granted when a send succeeds while it is 1 or less.
        this.remaining = this.smsCount;
        RecordTable table = Globals.instance.recordTable;
        int slot = this.selected + 1;
        // Clearing both free counters makes the progress line in `paint` stay hidden until
        // something is actually sent.
        this.freeSmsCount = this.pendingSmsFree = 0;
    }

    /**
     * Builds the fixed option texts; `hitArea` stays null until `load` runs.
     */
    private PurchaseScreen() {
        super(14);
        this.hitArea = null;
        this.freeSmsCount = 0;
        this.pendingSmsFree = 0;
        this.multiPage = 0;
        this.pageIndex = 0;
        this.textBottom = 0;
        // Headings drawn in the bottom panel of the menu, indexed by `selected` (0 to 4).
        this.optionTitles = new String[]{"\u8d2d\u4e7050000\u6e38\u620f\u5e01", "\u5f00\u542f\u6c38\u4e45\u65e0\u9650\u5b50\u5f39\u529f\u80fd", "\u7acb\u5373\u589e\u52a010\u4e2a\u6280\u80fd\u70b9", "\u5f00\u542f\u6c38\u4e45\u53cc\u500d\u7ecf\u9a8c\u529f\u80fd", "\u8fdb\u5165\u968f\u8eab\u5546\u5e97"};
        // Row labels for the five menu entries; their order matches the touch rows and `selected`
        // indices used in `update`.
        this.optionLabels = new String[]{"\u8d2d\u4e70\u6e38\u620f\u5e01", "\u8d2d\u4e70\u65e0\u9650\u5b50\u5f39", "\u8d2d\u4e70\u6280\u80fd\u70b9", "\u8d2d\u4e70\u53cc\u500d\u7ecf\u9a8c", "\u8fdb\u5165\u968f\u8eab\u5546\u5e97"};
        String[] array = new String[]{"\u6e38\u620f\u5e01", "\u65e0\u9650\u5b50\u5f39", "\u6280\u80fd\u70b9", "\u53cc\u500d\u7ecf\u9a8c", "\u968f\u8eab\u5546\u5e97"};
        byte[] array2 = new byte[]{7, 8, 9, 10, 11, 12};
        this.remaining = 0;
        // Default count used until a record slot is read; `load` copies it into `remaining`.
        this.smsCount = 2;
        int[] array4 = new int[]{14, 15, 16};
    }

    /**
     * Draws the view for the current `state`; states without a case here draw nothing.
     */
    public final void paint(final Graphics graphics) {
        // State 1 is the detail page with a paid-message summary, state 3 the success notice, and
        // state 0 the menu.
        switch (this.state) {
            case 1: {
                graphics.setColor(0);
                graphics.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
                graphics.fillRect(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
                graphics.setColor(16777215);
                graphics.setFont(BaseScene.font);
                // The widths of a CJK character and of a digit are passed to `BitmapFont.wrapText`
                // so it can measure mixed text against a width of screen minus 20 pixels.
                final int cjkWidth = graphics.getFont().charWidth('\u9700');
                final int digitWidth = graphics.getFont().charWidth('2');
                // Each option builds its description with the total message count (`smsCount +
                // pendingSmsFree`), the free count and the record text appended, then wraps it and
                // lays it out the same way.
                switch (this.selected) {
                    case 0: {
                        // The wrapped text is rebuilt on every frame, so counts changed in
                        // `update` show up on the next paint.
                        final String[] lines = BitmapFont.wrapText("\u9700\u8981\u66f4\u5f3a\u529b\u9707\u64bc\u7684\u6b66\u5668\u5417?\u60a8\u53ea\u9700\u70b9\u51fb\u70b9\u64ad,\u5c06\u83b7\u5f9750000\u6e38\u620f\u5e01,\u8ba9\u60a8\u8f7b\u677e\u8d2d\u4e70\u5f3a\u529b\u7684\u6b66\u5668.\u53e6\u989d\u5916\u8d60\u900110000\u6e38\u620f\u5e01.\n\u8d44\u8d392\u5143,\u9700\u53d1\u9001" + (this.smsCount + this.pendingSmsFree) + "\u6761\u6263\u8d39\u77ed\u4fe1.\uff08\u5176\u4e2d" + this.pendingSmsFree + "\u6761\u662f\u514d\u8d39\u77ed\u4fe1\uff09\n" + this.message, BaseScene.screenWidth - 20, cjkWidth, digitWidth);
                        // Splits into two pages when the text plus four spare lines would reach
                        // the bottom edge. For example, with a 16-pixel font and 320-pixel screen,
                        // 16 lines give 6 + 20*16 = 326 >= 320, so `multiPage` becomes 1.
                        if (6 + (lines.length + 4) * graphics.getFont().getHeight() >= BaseScene.screenHeight) {
                            this.multiPage = 1;
                        }
                        else {
                            this.multiPage = 0;
                        }
                        // Single page: draw every line from y = 6, then place the progress text
                        // two lines below the last row.
                        if (this.multiPage == 0) {
                            for (int i = 0; i < lines.length; ++i) {
                                graphics.drawString(lines[i], 10, 6 + i * graphics.getFont().getHeight(), 20);
                            }
                            this.textBottom = 16 + (lines.length + 2) * graphics.getFont().getHeight();
                            break;
                        }
                        if (this.pageIndex == 0) {
                            // `textBottom` is not updated on this page, because the progress text
                            // is only drawn when `pageIndex == multiPage`.
                            for (int i = 0; i < lines.length - lines.length / 3; ++i) {
                                graphics.drawString(lines[i], 10, 6 + i * graphics.getFont().getHeight(), 20);
                            }
                            break;
                        }
                        // Page 1 draws the last `lines.length / 3` lines from the top;
                        // `textBottom` ends up two rows below the last one drawn.
                        for (int i = 0; i < lines.length / 3; ++i) {
                            graphics.drawString(lines[lines.length - lines.length / 3 + i], 10, 6 + i * graphics.getFont().getHeight(), 20);
                            // Reassigned on each pass, so only the final iteration's value
                            // survives; with zero lines the loop leaves `textBottom` as it was.
                            this.textBottom = 6 + (i + 2) * graphics.getFont().getHeight();
                        }
                        break;
                    }
                    case 1: {
                        final String[] lines = BitmapFont.wrapText("\u8d2d\u4e70\u540e\u53ef\u7acb\u5373\u83b7\u5f97\u6c38\u4e45\u65e0\u9650\u5b50\u5f39\uff0c\u8ba9\u60a8\u611f\u53d7\u66f4\u9163\u7545\u6dcb\u6f13\u7684\u5c04\u51fb\u5feb\u611f\uff01\n\u8d44\u8d392\u5143,\u9700\u53d1\u9001" + (this.smsCount + this.pendingSmsFree) + "\u6761\u6263\u8d39\u77ed\u4fe1.\uff08\u5176\u4e2d" + this.pendingSmsFree + "\u6761\u662f\u514d\u8d39\u77ed\u4fe1\uff09\n" + this.message, BaseScene.screenWidth - 20, cjkWidth, digitWidth);
                        if (6 + (lines.length + 4) * graphics.getFont().getHeight() >= BaseScene.screenHeight) {
                            this.multiPage = 1;
                        }
                        else {
                            this.multiPage = 0;
                        }
                        if (this.multiPage == 0) {
                            for (int i = 0; i < lines.length; ++i) {
                                graphics.drawString(lines[i], 10, 6 + i * graphics.getFont().getHeight(), 20);
                            }
                            this.textBottom = 6 + (lines.length + 2) * graphics.getFont().getHeight();
                            break;
                        }
                        if (this.pageIndex == 0) {
                            for (int i = 0; i < lines.length - lines.length / 3; ++i) {
                                graphics.drawString(lines[i], 10, 6 + i * graphics.getFont().getHeight(), 20);
                            }
                            break;
                        }
                        for (int i = 0; i < lines.length / 3; ++i) {
                            graphics.drawString(lines[lines.length - lines.length / 3 + i], 10, 16 + i * graphics.getFont().getHeight(), 20);
                            this.textBottom = 6 + (i + 2) * graphics.getFont().getHeight();
                        }
                        break;
                    }
                    case 2: {
                        final String[] lines = BitmapFont.wrapText("\u8d2d\u4e70\u540e\u53ef\u7acb\u5373\u83b7\u5f9710\u4e2a\u6280\u80fd\u70b9,\u5b66\u4e60\u6280\u80fd\u8ba9\u60a8\u66f4\u52a0\u7684\u5f3a\u529b!.\n\u8d44\u8d392\u5143,\u9700\u53d1\u9001" + (this.smsCount + this.pendingSmsFree) + "\u6761\u6263\u8d39\u77ed\u4fe1.\uff08\u5176\u4e2d" + this.pendingSmsFree + "\u6761\u662f\u514d\u8d39\u77ed\u4fe1\uff09\n" + this.message, BaseScene.screenWidth - 20, cjkWidth, digitWidth);
                        if (6 + (lines.length + 4) * graphics.getFont().getHeight() >= BaseScene.screenHeight) {
                            this.multiPage = 1;
                        }
                        else {
                            this.multiPage = 0;
                        }
                        if (this.multiPage == 0) {
                            for (int i = 0; i < lines.length; ++i) {
                                graphics.drawString(lines[i], 10, 16 + i * graphics.getFont().getHeight(), 20);
                            }
                            this.textBottom = 16 + (lines.length + 2) * graphics.getFont().getHeight();
                            break;
                        }
                        if (this.pageIndex == 0) {
                            for (int i = 0; i < lines.length - lines.length / 3; ++i) {
                                graphics.drawString(lines[i], 10, 16 + i * graphics.getFont().getHeight(), 20);
                            }
                            break;
                        }
                        for (int i = 0; i < lines.length / 3; ++i) {
                            graphics.drawString(lines[lines.length - lines.length / 3 + i], 10, 16 + i * graphics.getFont().getHeight(), 20);
                            this.textBottom = 16 + (i + 2) * graphics.getFont().getHeight();
                        }
                        break;
                    }
                    case 3: {
                        final String[] lines = BitmapFont.wrapText("\u8d2d\u4e70\u540e\u53ef\u7acb\u5373\u83b7\u5f97\u6c38\u4e45\u53cc\u500d\u7ecf\u9a8c,\u8ba9\u60a8\u5347\u7ea7\u72b9\u5982\u98de\u901f!\n\u8d44\u8d392\u5143,\u9700\u53d1\u9001" + (this.smsCount + this.pendingSmsFree) + "\u6761\u6263\u8d39\u77ed\u4fe1.\uff08\u5176\u4e2d" + this.pendingSmsFree + "\u6761\u662f\u514d\u8d39\u77ed\u4fe1\uff09\n" + this.message, BaseScene.screenWidth - 20, cjkWidth, digitWidth);
                        if (6 + (lines.length + 4) * graphics.getFont().getHeight() >= BaseScene.screenHeight) {
                            this.multiPage = 1;
                        }
                        else {
                            this.multiPage = 0;
                        }
                        if (this.multiPage == 0) {
                            for (int i = 0; i < lines.length; ++i) {
                                graphics.drawString(lines[i], 10, 16 + i * graphics.getFont().getHeight(), 20);
                            }
                            this.textBottom = 16 + (lines.length + 2) * graphics.getFont().getHeight();
                            break;
                        }
                        if (this.pageIndex == 0) {
                            for (int i = 0; i < lines.length - lines.length / 3; ++i) {
                                graphics.drawString(lines[i], 10, 16 + i * graphics.getFont().getHeight(), 20);
                            }
                            break;
                        }
                        for (int i = 0; i < lines.length / 3; ++i) {
                            graphics.drawString(lines[lines.length - lines.length / 3 + i], 10, 16 + i * graphics.getFont().getHeight(), 20);
                            this.textBottom = 16 + (i + 2) * graphics.getFont().getHeight();
                        }
                        break;
                    }
                }
                // `pageIndex` equals `multiPage` only on the last page: 0 and 0 for a single page,
                // 1 and 1 for page 2. Only there does the left soft label read as confirm;
                // otherwise it reads as next page.
                if (this.pageIndex == this.multiPage) {
                    graphics.drawString("\u70b9\u64ad", 5, BaseScene.screenHeight, 36);
                }
                else {
                    graphics.drawString("\u4e0b\u4e00\u9875", 5, BaseScene.screenHeight, 36);
                }
                // Right-aligns the back label 5 pixels from the right edge, bottom-anchored
                // (anchor 36 is BOTTOM|LEFT applied to the computed x).
                graphics.drawString("\u8fd4\u56de", BaseScene.screenWidth - graphics.getFont().stringWidth("\u8fd4\u56de") - 5, BaseScene.screenHeight, 36);
                graphics.setColor(16711680);
                // Shows progress only after at least one send has changed a counter, and only on
                // the page where sending is allowed.
                if ((this.remaining != this.smsCount || this.pendingSmsFree != this.freeSmsCount) && this.pageIndex == this.multiPage) {
                    // Sent = total shown minus what is left. For example, smsCount 3, no free
                    // messages and remaining 2 gives 3 + 0 - 0 - 2 = 1 sent and 2 + 0 = 2 left.
                    final String[] lines = BitmapFont.wrapText("\u5df2\u7ecf\u6210\u529f\u53d1\u9001" + (this.smsCount + this.pendingSmsFree - this.freeSmsCount - this.remaining) + "\u6761,\u8fd8\u5269\u4f59" + (this.remaining + this.freeSmsCount) + "\u6761", BaseScene.screenWidth - 20, cjkWidth, digitWidth);
                    for (int i = 0; i < lines.length; ++i) {
                        // Centres each progress line horizontally; `>>` binds looser than `-`, so
                        // this is (screenWidth - width) / 2.
                        graphics.drawString(lines[i], BaseScene.screenWidth - graphics.getFont().stringWidth(lines[i]) >> 1, this.textBottom + i * graphics.getFont().getHeight(), 20);
                    }
                    break;
                }
                break;
            }
            // The success notice draws a heading at y = 6 and the wrapped body from the next text
            // row; `update` leaves this state after about 30 updates.
            case 3: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
                graphics.setColor(16777215);
                graphics.setFont(BaseScene.font);
                final int cjkWidth = graphics.getFont().charWidth('\u9700');
                final int digitWidth = graphics.getFont().charWidth('2');
                // Uses the same option indices as the detail page; index 4 has no notice because
                // that option switches to the shop instead.
                switch (this.selected) {
                    case 0: {
                        graphics.drawString("\u8d2d\u4e70\u6e38\u620f\u5e01\u6210\u529f:", 10, 6, 20);
                        final String[] lines = BitmapFont.wrapText("\u60a8\u597d,\u60a8\u5df2\u7ecf\u6210\u529f\u8d2d\u4e70\u6e38\u620f\u5e0150000(\u53e6\u989d\u5916\u8d60\u9001\u6e38\u620f\u5e0110000),\u53ef\u4ee5\u7ee7\u7eed\u6e38\u620f,\u795d\u60a8\u6e38\u620f\u6109\u5feb!\n\u8bf7\u5c3d\u5feb\u4fdd\u5b58\u6e38\u620f,\u5728\u6b7b\u4ea1\u6216\u79bb\u5f00\u6e38\u620f\u540e\u5c06\u4e22\u5931\u6240\u6709\u672a\u4fdd\u5b58\u7684\u6570\u636e.", BaseScene.screenWidth - 20, cjkWidth, digitWidth);
                        for (int i = 0; i < lines.length; ++i) {
                            // `(i + 1)` shifts the body one row down so it starts under the
                            // heading drawn at y = 6.
                            graphics.drawString(lines[i], 10, 6 + graphics.getFont().getHeight() * (i + 1), 20);
                        }
                        break;
                    }
                    case 1: {
                        graphics.drawString("\u8d2d\u4e70\u65e0\u9650\u5b50\u5f39\u6210\u529f:", 10, 6, 20);
                        final String[] lines = BitmapFont.wrapText("\u60a8\u597d,\u60a8\u5df2\u7ecf\u6210\u529f\u8d2d\u4e70\u65e0\u9650\u5b50\u5f39,\u53ef\u4ee5\u7ee7\u7eed\u6e38\u620f,\u795d\u60a8\u6e38\u620f\u6109\u5feb!\n\u8bf7\u5c3d\u5feb\u4fdd\u5b58\u6e38\u620f,\u5728\u6b7b\u4ea1\u6216\u79bb\u5f00\u6e38\u620f\u540e\u5c06\u4e22\u5931\u6240\u6709\u672a\u4fdd\u5b58\u7684\u6570\u636e.", BaseScene.screenWidth - 20, cjkWidth, digitWidth);
                        for (int i = 0; i < lines.length; ++i) {
                            graphics.drawString(lines[i], 10, 6 + graphics.getFont().getHeight() * (i + 1), 20);
                        }
                        break;
                    }
                    case 2: {
                        graphics.drawString("\u8d2d\u4e70\u6280\u80fd\u70b9\u6210\u529f:", 10, 6, 20);
                        final String[] lines = BitmapFont.wrapText("\u60a8\u597d,\u60a8\u5df2\u7ecf\u6210\u529f\u8d2d\u4e70\u6280\u80fd\u70b9,\u53ef\u4ee5\u7ee7\u7eed\u6e38\u620f,\u795d\u60a8\u6e38\u620f\u6109\u5feb!\n\u8bf7\u5c3d\u5feb\u4fdd\u5b58\u6e38\u620f,\u5728\u6b7b\u4ea1\u6216\u79bb\u5f00\u6e38\u620f\u540e\u5c06\u4e22\u5931\u6240\u6709\u672a\u4fdd\u5b58\u7684\u6570\u636e.", BaseScene.screenWidth - 20, cjkWidth, digitWidth);
                        for (int i = 0; i < lines.length; ++i) {
                            graphics.drawString(lines[i], 10, 6 + graphics.getFont().getHeight() * (i + 1), 20);
                        }
                        break;
                    }
                    case 3: {
                        graphics.drawString("\u8d2d\u4e70\u53cc\u500d\u7ecf\u9a8c\u6210\u529f:", 10, 6, 20);
                        final String[] lines = BitmapFont.wrapText("\u60a8\u597d,\u60a8\u5df2\u7ecf\u6210\u529f\u5f00\u542f\u53cc\u500d\u7ecf\u9a8c,\u8ba9\u60a8\u5347\u7ea7\u72b9\u5982\u98de\u901f,\u795d\u60a8\u6e38\u620f\u6109\u5feb!\n\u8bf7\u5c3d\u5feb\u4fdd\u5b58\u6e38\u620f,\u5728\u6b7b\u4ea1\u6216\u79bb\u5f00\u6e38\u620f\u540e\u5c06\u4e22\u5931\u6240\u6709\u672a\u4fdd\u5b58\u7684\u6570\u636e.", BaseScene.screenWidth - 20, cjkWidth, digitWidth);
                        for (int i = 0; i < lines.length; ++i) {
                            graphics.drawString(lines[i], 10, 6 + graphics.getFont().getHeight() * (i + 1), 20);
                        }
                        break;
                    }
                }
                break;
            }
            // Menu view: mirrored background corners, a cursor behind the selected row, five
            // labels, a bottom panel with the selected heading, and decorative sprite frames.
            case 0: {
                final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
                // A single image is drawn four times with Nokia `DirectGraphics` flips to fill
                // each corner. This one is unflipped and anchored TOP|RIGHT at the top-right
                // corner.
                directGraphics.drawImage(this.backgroundImage, BaseScene.screenWidth, 0, 24, 0);
                // 8192 is FLIP_HORIZONTAL, mirroring the image into the top-left corner.
                directGraphics.drawImage(this.backgroundImage, 0, 0, 20, 8192);
                // 24576 combines horizontal and vertical flips for the bottom-left corner, which
                // is bottom-anchored (36).
                directGraphics.drawImage(this.backgroundImage, 0, BaseScene.screenHeight, 36, 24576);
                // 16384 is FLIP_VERTICAL, anchored BOTTOM|RIGHT (40) at the bottom-right corner.
                directGraphics.drawImage(this.backgroundImage, BaseScene.screenWidth, BaseScene.screenHeight, 40, 16384);
                // Rows are 40 pixels apart, so the cursor for row n is centred at y = 23 + 40n,
                // seven pixels above that row's label at 30 + 40n.
                graphics.drawImage(Globals.instance.menuCursor, BaseScene.screenWidth >> 1, 23 + 40 * this.selected, 17);
                // The selected row uses the highlight font and the rest the plain font; both are
                // shared objects on `Globals.instance`.
                for (int i = 0; i < this.optionLabels.length; ++i) {
                    if (i == this.selected) {
                        Globals.instance.highlightFont.drawString(graphics, this.optionLabels[i], 39, 30 + i * 40, 20, 0);
                    }
                    else {
                        Globals.instance.plainFont.drawString(graphics, this.optionLabels[i], 39, 30 + i * 40, 20, 0);
                    }
                }
                // Bottom panel is 46 pixels tall starting 50 pixels above the screen bottom; the
                // heading and arrows below sit at screenHeight - 37 inside it.
                BitmapFont.fillPanel(graphics, 0, BaseScene.screenHeight - 50, BaseScene.screenWidth, 46, 2909022, 3, 4076338);
                graphics.setColor(16777215);
                graphics.setFont(BaseScene.font);
                // `selected` must stay within 0 to 4 here; `update` wraps it within that range.
                graphics.drawString(this.optionTitles[this.selected], BaseScene.screenWidth >> 1, BaseScene.screenHeight - 37, 17);
                // Frame 5 is drawn at both ends of the panel, at x = 10 and at screenWidth - 25.
                Globals.instance.uiSprite.drawFrame(graphics, 5, 10, BaseScene.screenHeight - 37, 0);
                Globals.instance.uiSprite.drawFrame(graphics, 5, BaseScene.screenWidth - 15 - 10, BaseScene.screenHeight - 37, 0);
                Globals.instance.uiSprite.drawFrame(graphics, 6, 0, BaseScene.screenHeight, 0);
                Globals.instance.uiSprite.drawFrame(graphics, 8, BaseScene.screenWidth, BaseScene.screenHeight, 0);
                break;
            }
        }
    }

    /**
     * Nothing to release; the background image is only borrowed from `Globals.instance`.
     */
    public final void unload() {
    }

    /**
     * Must run before the detail page can send, since `hitArea` is null until assigned here.
     */
    public final void load() {
        this.backgroundImage = Globals.instance.backgroundImage;
        this.remaining = this.smsCount;
        // One sender is built from the shared record table; it performs every send in state 1.
        this.hitArea = SmsSender.create(Globals.instance.recordTable);
    }

    /**
     * Handles one frame of input for the current state and returns `STAY`, or another screen index
     * when leaving: 16 for the shop placed in `Zombie.screens[16]`, or 6 to exit.
     */
    public final int update() {
        switch (this.state) {
            case 0: {
                // Touch rows are hard-coded boxes 141 by 30 pixels at x = 51, one per option,
                // tested from top to bottom; the first hit both selects the option and opens its
                // detail page.
                if (BaseScene.isPointerPressed()) {
                    // Each branch here repeats the same setup: load count and text from slot
                    // `selected + 1`, reset paging, refill `remaining`, and clear both free
                    // counters.
                    if (SmsSender.containsPoint(51, 28, 141, 30, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                        this.selected = 0;
                        this.smsCount = Globals.instance.recordTable.getAverage(this.selected + 1);
                        this.message = Globals.instance.recordTable.getName(this.selected + 1);
                        this.state = 1;
                        this.pageIndex = 0;
                        this.remaining = this.smsCount;
                        RecordTable table = Globals.instance.recordTable;
                        int selected = this.selected + 1;
                        this.pendingSmsFree = 0;
                        this.freeSmsCount = 0;
                    }
                    else if (SmsSender.containsPoint(51, 70, 141, 30, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                        this.selected = 1;
                        this.smsCount = Globals.instance.recordTable.getAverage(this.selected + 1);
                        this.message = Globals.instance.recordTable.getName(this.selected + 1);
                        this.state = 1;
                        this.pageIndex = 0;
                        this.remaining = this.smsCount;
                        RecordTable table = Globals.instance.recordTable;
                        int selected2 = this.selected + 1;
                        this.pendingSmsFree = 0;
                        this.freeSmsCount = 0;
                    }
                    else if (SmsSender.containsPoint(51, 109, 141, 30, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                        this.selected = 2;
                        this.smsCount = Globals.instance.recordTable.getAverage(this.selected + 1);
                        this.message = Globals.instance.recordTable.getName(this.selected + 1);
                        this.state = 1;
                        this.pageIndex = 0;
                        this.remaining = this.smsCount;
                        RecordTable table = Globals.instance.recordTable;
                        int selected3 = this.selected + 1;
                        this.pendingSmsFree = 0;
                        this.freeSmsCount = 0;
                    }
                    else if (SmsSender.containsPoint(51, 150, 141, 30, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                        this.selected = 3;
                        this.smsCount = Globals.instance.recordTable.getAverage(this.selected + 1);
                        this.message = Globals.instance.recordTable.getName(this.selected + 1);
                        this.state = 1;
                        this.pageIndex = 0;
                        this.remaining = this.smsCount;
                        RecordTable table = Globals.instance.recordTable;
                        int selected4 = this.selected + 1;
                        this.pendingSmsFree = 0;
                        this.freeSmsCount = 0;
                    }
                    else {
                        // The fifth row does not open a detail page; it registers the shop screen
                        // in slot 16 and switches there at once.
                        if (SmsSender.containsPoint(51, 190, 141, 30, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                            this.selected = 4;
                            Zombie.screens[16] = ShopScreen.getInstance();
                            return 16;
                        }
                        // A 24 by 16 box at the bottom-right of a 240-pixel-wide layout returns 6,
                        // the same result as the back key below.
                        if (SmsSender.containsPoint(216, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                            return 6;
                        }
                        // The bottom-left box confirms whatever is currently highlighted, so it
                        // behaves like the confirm keys.
                        if (SmsSender.containsPoint(0, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                            if (this.selected == 4) {
                                Zombie.screens[16] = ShopScreen.getInstance();
                                return 16;
                            }
                            // Unlike the row taps, this path leaves `freeSmsCount` and
                            // `pendingSmsFree` at whatever a previous purchase left them.
                            this.smsCount = Globals.instance.recordTable.getAverage(this.selected + 1);
                            this.message = Globals.instance.recordTable.getName(this.selected + 1);
                            this.state = 1;
                            this.pageIndex = 0;
                            this.remaining = this.smsCount;
                        }
                    }
                }
                // Any of these three keys confirms the highlighted option; this check runs even if
                // a touch already changed state this frame.
                if (BaseScene.isKeyPressed(16) || BaseScene.isKeyPressed(131072) || BaseScene.isKeyPressed(1024)) {
                    if (this.selected == 4) {
                        Zombie.screens[16] = ShopScreen.getInstance();
                        return 16;
                    }
                    this.smsCount = Globals.instance.recordTable.getAverage(this.selected + 1);
                    this.message = Globals.instance.recordTable.getName(this.selected + 1);
                    this.state = 1;
                    this.pageIndex = 0;
                    this.remaining = this.smsCount;
                    RecordTable table = Globals.instance.recordTable;
                    int selected5 = this.selected + 1;
                    this.pendingSmsFree = 0;
                    this.freeSmsCount = 0;
                }
                // Moving up from the first option wraps to the last (index 4).
                if (BaseScene.isKeyHeld(1)) {
                    this.selected = ((this.selected <= 0) ? 4 : (this.selected - 1));
                }
                // Moving down from index 4 (the only value above 3) wraps to 0.
                if (BaseScene.isKeyHeld(2)) {
                    this.selected = ((this.selected > 3) ? 0 : (this.selected + 1));
                }
                // This key leaves the purchase screen entirely by returning 6.
                if (BaseScene.isKeyPressed(262144)) {
                    return 6;
                }
                break;
            }
            // Detail page: back returns to the menu; confirm sends one SMS only on the last page,
            // and on earlier pages the left soft key turns to the next page.
            case 1: {
                // Soft-key boxes are 40 by 20 pixels at y = 300, on the left for confirm or next
                // page and on the right for back.
                if (BaseScene.isPointerPressed()) {
                    if (SmsSender.containsPoint(BaseScene.screenWidth - 40, 300, 40, 20, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                        this.state = 0;
                    }
                    else if (this.pageIndex == this.multiPage && SmsSender.containsPoint(0, 300, 40, 20, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                        // Free messages are spent first. Each successful free send lowers
                        // `freeSmsCount` only, and the reward does not depend on it.
                        if (this.freeSmsCount > 0) {
                            // Slot numbering is 1-based, matching the record slots read when the
                            // page opened.
                            if (this.hitArea.sendSms(this.selected + 1, true)) {
                                --this.freeSmsCount;
                            }
                        }
                        else if (this.hitArea.sendSms(this.selected + 1, false)) {
                            // Counts down paid sends. With `remaining` at 2, the first success
                            // drops it to 1 and the next success grants the reward, so a count of
                            // 0 or 1 grants on the first success.
                            if (this.remaining > 1) {
                                --this.remaining;
                            }
                            else {
                                // Option 0 adds 60000 gold; options 1 to 3 each add 5000 gold plus
                                // their own effect and `Globals` callback.
                                switch (this.selected) {
                                    case 0: {
                                        final int money = ReviveScene.player.getGold();
                                        ReviveScene.player.setGold(60000 + money);
                                        Globals.instance.onCoinsBought();
                                        break;
                                    }
                                    case 1: {
                                        final int money = ReviveScene.player.getGold();
                                        ReviveScene.player.setGold(5000 + money);
                                        Globals.instance.onInfiniteAmmoBought();
                                        break;
                                    }
                                    case 2: {
                                        final int money = ReviveScene.player.getGold();
                                        ReviveScene.player.setGold(5000 + money);
                                        ReviveScene.player.addSkillPoints(10);
                                        Globals.instance.onSkillPointsBought();
                                        break;
                                    }
                                    case 3: {
                                        final int money = ReviveScene.player.getGold();
                                        ReviveScene.player.setGold(5000 + money);
                                        Globals.instance.onDoubleExpBought();
                                        break;
                                    }
                                }
                                // Switches to the success notice with a fresh timer so it stays
                                // visible for the full delay.
                                this.state = 3;
                                this.timer = 0;
                                // Called after the reward has been applied to the player.
                                Globals.instance.commitPurchase();
                            }
                        }
                    }
                    else if (SmsSender.containsPoint(0, 300, 40, 20, BaseScene.getPointerX(), BaseScene.getPointerY()) && this.pageIndex <= 0 && this.multiPage == 1) {
                        // Page advance only happens from page 0 of a two-page text, so `pageIndex`
                        // never passes 1 here.
                        ++this.pageIndex;
                    }
                }
                // The back key returns to the menu and skips any confirm in the same frame.
                if (BaseScene.isKeyPressed(262144)) {
                    this.state = 0;
                    break;
                }
                // Keyboard mirror of the touch confirm above, with the same free-first order and
                // reward rules.
                if (this.pageIndex == this.multiPage && (BaseScene.isKeyPressed(16) || BaseScene.isKeyPressed(131072) || BaseScene.isKeyPressed(1024))) {
                    if (this.freeSmsCount > 0) {
                        if (this.hitArea.sendSms(this.selected + 1, true)) {
                            --this.freeSmsCount;
                            break;
                        }
                        break;
                    }
                    else {
                        // A failed paid send leaves `remaining` unchanged, so the same message is
                        // retried on the next confirm.
                        if (!this.hitArea.sendSms(this.selected + 1, false)) {
                            break;
                        }
                        if (this.remaining > 1) {
                            --this.remaining;
                            break;
                        }
                        // Same reward table as the touch path; it must stay in step with it and
                        // with state 2.
                        switch (this.selected) {
                            case 0: {
                                final int money = ReviveScene.player.getGold();
                                ReviveScene.player.setGold(60000 + money);
                                Globals.instance.onCoinsBought();
                                break;
                            }
                            case 1: {
                                final int money = ReviveScene.player.getGold();
                                ReviveScene.player.setGold(5000 + money);
                                Globals.instance.onInfiniteAmmoBought();
                                break;
                            }
                            case 2: {
                                final int money = ReviveScene.player.getGold();
                                ReviveScene.player.setGold(5000 + money);
                                ReviveScene.player.addSkillPoints(10);
                                Globals.instance.onSkillPointsBought();
                                break;
                            }
                            case 3: {
                                final int money = ReviveScene.player.getGold();
                                ReviveScene.player.setGold(5000 + money);
                                Globals.instance.onDoubleExpBought();
                                break;
                            }
                        }
                        this.state = 3;
                        this.timer = 0;
                        Globals.instance.commitPurchase();
                        break;
                    }
                }
                else {
                    // On a page where confirm is not allowed, this key mask advances from page 0
                    // to page 1 of a split text.
                    if (BaseScene.isKeyPressed(16777215) && this.pageIndex <= 0 && this.multiPage == 1) {
                        ++this.pageIndex;
                        break;
                    }
                    break;
                }
            }
            // Success notice: the post-increment compares the old value, so the screen returns to
            // the menu on the 30th update after `timer` was reset to 0.
            case 3: {
                if (this.timer++ > 28) {
                    this.state = 0;
                    break;
                }
                break;
            }
            // State 2 grants rewards without calling the sender; the bottom-left box counts down
            // `remaining`, while the confirm keys grant at once.
            case 2: {
                // Same 24 by 16 soft-key boxes as the menu, bottom-left to confirm and
                // bottom-right to return to the menu.
                if (BaseScene.isPointerPressed()) {
                    if (SmsSender.containsPoint(0, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                        // With `remaining` above 1, a tap only counts down; the grant happens on
                        // the tap that finds it at 1 or less.
                        if (this.remaining > 1) {
                            --this.remaining;
                        }
                        else {
                            switch (this.selected) {
                                case 0: {
                                    final int money = ReviveScene.player.getGold();
                                    ReviveScene.player.setGold(60000 + money);
                                    Globals.instance.onCoinsBought();
                                    break;
                                }
                                case 1: {
                                    final int money = ReviveScene.player.getGold();
                                    ReviveScene.player.setGold(5000 + money);
                                    Globals.instance.onInfiniteAmmoBought();
                                    break;
                                }
                                case 2: {
                                    final int money = ReviveScene.player.getGold();
                                    ReviveScene.player.setGold(5000 + money);
                                    ReviveScene.player.addSkillPoints(10);
                                    Globals.instance.onSkillPointsBought();
                                    break;
                                }
                                case 3: {
                                    final int money = ReviveScene.player.getGold();
                                    ReviveScene.player.setGold(5000 + money);
                                    Globals.instance.onDoubleExpBought();
                                    break;
                                }
                            }
                            this.state = 3;
                            this.timer = 0;
                        }
                    }
                    else if (SmsSender.containsPoint(216, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                        this.state = 0;
                    }
                }
                // Setting state 0 here does not stop the confirm check below from granting in the
                // same frame.
                if (BaseScene.isKeyPressed(262144)) {
                    this.state = 0;
                }
                // Without a confirm key this frame, nothing more happens in state 2.
                if (!BaseScene.isKeyPressed(16) && !BaseScene.isKeyPressed(131072) && !BaseScene.isKeyPressed(1024)) {
                    break;
                }
                // A confirm key grants the reward immediately, whatever `remaining` holds.
                switch (this.selected) {
                    case 0: {
                        final int money = ReviveScene.player.getGold();
                        ReviveScene.player.setGold(60000 + money);
                        Globals.instance.onCoinsBought();
                        break;
                    }
                    case 1: {
                        final int money = ReviveScene.player.getGold();
                        ReviveScene.player.setGold(5000 + money);
                        Globals.instance.onInfiniteAmmoBought();
                        break;
                    }
                    case 2: {
                        final int money = ReviveScene.player.getGold();
                        ReviveScene.player.setGold(5000 + money);
                        ReviveScene.player.addSkillPoints(10);
                        Globals.instance.onSkillPointsBought();
                        break;
                    }
                    case 3: {
                        final int money = ReviveScene.player.getGold();
                        ReviveScene.player.setGold(5000 + money);
                        Globals.instance.onDoubleExpBought();
                        break;
                    }
                }
                // Unlike the state 1 paths, this grant does not call
                // `Globals.instance.commitPurchase`.
                this.state = 3;
                this.timer = 0;
                break;
            }
        }
        // Returned whenever no branch above switched to another screen.
        return STAY;
    }

    /**
     * Record-table text for the opened option, appended to the detail page description.
     */
    private String message;
    /**
     * Sender built in `load`; null before that.
     */
    private SmsSender hitArea;
    /**
     * Free messages still to send on the open detail page; shown as part of the remaining total in
     * `paint`.
     */
    private int freeSmsCount;
    /**
     * Free messages included in the displayed total; `paint` compares it with `freeSmsCount` to
     * tell whether a free send happened.
     */
    private int pendingSmsFree;
    /**
     * Update counter for the success notice in state 3.
     */
    private int timer;
    /**
     * Current view: 0 menu, 1 detail page, 2 grant without sending, 3 success notice.
     */
    private byte state;
    /**
     * 1 when the detail text is split over two pages, else 0; written by `paint` and read by
     * `update`.
     */
    private int multiPage;
    /**
     * Current detail page, 0 or 1; reset to 0 whenever a detail page opens.
     */
    private int pageIndex;
    /**
     * Y position for the progress text, computed by `paint` from the last text row drawn.
     */
    private int textBottom;
    private String[] optionTitles;
    private String[] optionLabels;
    /**
     * Highlighted option, 0 to 4; index 4 leads to the shop and has no reward or detail page.
     */
    private int selected;
    private Image backgroundImage;
    private static PurchaseScreen instance;
    /**
     * Paid sends still needed before the reward is granted.
     */
    private int remaining;
    /**
     * Paid message count for the opened option, read from its record slot.
     */
    private int smsCount;
}
