/*
 * Shows one chapter of the current book page by page on a canvas, optionally rotated for sideways
 * reading. The constructor measures the logical page, swapping width and height for side layouts,
 * and stores the line width and lines per page in static fields. open records the book, chapter
 * and page, adds commands, and starts a thread. That thread's run decodes the chapter and
 * paginates it, using the callback to check for cancellation and to repaint when the visible page
 * is laid out. paint shows a placeholder until that page exists, then renders it off-screen and
 * draws it. Static state assumes one active screen at a time.
 */
package book;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class AbstractChapterScreen extends Canvas implements CommandListener,
		Runnable {

	private static final int MARGIN = 2;

	private static final int PROGRESS_BAR_SIZE = 3;

	/**
	 * Shared by every screen; it reads the static closed, visiblePage and instance fields.
	 */
	private static ChapterCallback callback = new ChapterCallback();

	/**
	 * Set by commandAction before joining the thread and read through the callback, so pagination
	 * can stop early.
	 */
	private static boolean closed;

	private static int linesOnPage;

	/**
	 * Width reserved on each line for the "n/m" page label; passed to calculatePages.
	 */
	private static int pageNumberWidth = 0;

	/**
	 * Zero-based page being shown; static so the callback can compare against it.
	 */
	private static int visiblePage = 0;

	private static int maxLineWidth;

	private static AbstractChapterScreen instance;

	private static int logicalHeight;

	private static int logicalWidth;

	/**
	 * Line width that still leaves room for a trailing hyphen.
	 */
	private static int maxHyphenLineWidth;

	private Command cmdBack;

	private Command cmdNextChapter;

	private Chapter chapter;

	private AbstractBook book;

	private int chapterNumber;

	/**
	 * Off-screen buffer in logical orientation, rotated when drawn for side layouts.
	 */
	private Image img;

	private Thread thread;

	protected Displayable parent;

	protected AbstractChapterScreen(final Displayable parent) {
		this.parent = parent;
		final Command cmdExit = new Command("Выход", Command.EXIT, 1);
		setCommandListener(this);
		addCommand(cmdExit);
		cmdBack = new Command("Назад", Command.BACK, 1);
		if (Settings.fullScreen) {
			setFullScreenMode(true);
		}
		if (Settings.layout == Layout.TOP_BOTTOM) {
			logicalWidth = getWidth();
			logicalHeight = getHeight();
		} else {
			logicalWidth = getHeight();
			logicalHeight = getWidth();
		}
		img = Image.createImage(logicalWidth, logicalHeight);
		if (Settings.progress == Settings.PAGE_NUMBER) {
			// Width of "/000" in the small font plus a margin.
			pageNumberWidth = Settings.getFontSmall().stringWidth("/000")
					+ MARGIN;
		}
		maxLineWidth = logicalWidth - MARGIN * 2;
		if (Settings.progress == Settings.PROGRESS_BAR) {
			maxLineWidth -= PROGRESS_BAR_SIZE;
		}
		// Example: a width of 176 minus two margins gives 172, a progress bar makes it 169, and
		// then the width of '-' is subtracted.
		maxHyphenLineWidth = maxLineWidth - Settings.getFont().charWidth('-');
		final int innerLogicalHeight = logicalHeight - MARGIN * 2;
		// Example: a height of 208 less margins is 204; with a 16-pixel line that gives 12 lines
		// and 12 pixels spare. If a small-font line fits in that spare height, the bottom-right
		// label sits there and no line width is reserved for it.
		linesOnPage = innerLogicalHeight / Settings.getLineHeight();
		if (innerLogicalHeight - linesOnPage * Settings.getLineHeight() >= Settings
				.getLineSmallHeight()) {
			pageNumberWidth = 0;
		}
	}

	/**
	 * book and chapterNumber must be set first. The next-chapter command is offered only outside
	 * search results and before the last chapter, and its label uses the 1-based number of the
	 * next chapter. removeCommands tests the same condition so the two stay paired.
	 */
	protected void addCommands() {
		addCommand(cmdBack);
		if (!(parent instanceof FoundScreen)
				&& chapterNumber != book.chapters.length - 1) {
			cmdNextChapter = new Command(book.chapterText + (chapterNumber + 2),
					Command.SCREEN, 1);
			addCommand(cmdNextChapter);
		}
	}

	/**
	 * Exit stores the page being shown (except for search results) and quits. Every other command
	 * resets the saved page to 0 and stops the pagination thread before going back or moving on.
	 */
	public void commandAction(final Command command, final Displayable d) {
		if (command.getCommandType() == Command.EXIT) {
			if (!(parent instanceof FoundScreen)) {
				Book.getBook().pageNumber = visiblePage;
			}
			BookMIDlet.quitApp();
			return;
		}
		if (!(parent instanceof FoundScreen)) {
			Book.getBook().pageNumber = 0;
		}
		removeCommands();
		// Joining ensures the old thread has finished before chapter and instance are cleared or a
		// new thread is started.
		if (thread.isAlive()) {
			closed = true;
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (command == cmdBack) {
			if (parent instanceof IndexScreen) {
				((IndexScreen) parent).open();
			} else {
				BookMIDlet.setCurrent(parent);
			}
			instance = null;
			chapter = null;
		} else if (command == cmdNextChapter && !(parent instanceof FoundScreen)) {
			// open() reads this incremented chapter and the page just reset to 0, so the next
			// chapter starts at its first page.
			Book.getBook().chapterNumber++;
			open();
		}
		System.gc();
	}

	/**
	 * Each line's characters are drawn with their own font: small-font characters are top-aligned
	 * and others sit on the baseline. x advances by each character's width.
	 */
	private Image getScreen() {
		final Graphics g = img.getGraphics();
		GraphicsUtil.setBgColor(g);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		GraphicsUtil.setFontColor(g);
		int x = MARGIN, y = MARGIN;
		final Vector[] chars = chapter.getChars(visiblePage);
		for (int i = 0; i < chars.length; i++) {
			Chapter.Char ch = null;
			for (int j = 0; j < chars[i].size(); j++) {
				ch = (Chapter.Char) chars[i].elementAt(j);
				g.setFont(ch.font);
				if (ch.font == Settings.getFontSmall()) {
					g.drawChar(ch.ch, x, y, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawChar(ch.ch, x, y + g.getFont().getBaselinePosition(),
							Graphics.BASELINE | Graphics.LEFT);
				}
				x += ch.width;
			}
			// ch is the line's last character; when it is not breakable, the word continues on the
			// next line, so a hyphen is added unless one is already there.
			if (!ch.breakable && ch.ch != '-') {
				g.drawChar('-', x, y + g.getFont().getBaselinePosition(),
						Graphics.BASELINE | Graphics.LEFT);
			}
			y += Settings.getLineHeight();
			x = MARGIN;
		}
		// The total page count is final only once the thread has ended, so the label waits until
		// then.
		if (Settings.progress == Settings.PAGE_NUMBER && !thread.isAlive()) {
			g.setFont(Settings.getFontSmall());
			g.drawString((visiblePage + 1) + "/" + chapter.countPages(),
					img.getWidth() - MARGIN, img.getHeight() - MARGIN,
					Graphics.BOTTOM | Graphics.RIGHT);
		}
		return img;
	}

	/**
	 * Back and forward keys depend on rotation: up/down for TOP_BOTTOM, right/left for RIGHT_LEFT,
	 * and left/right for LEFT_RIGHT.
	 */
	protected void keyReleased(int keyCode) {
		final int gameAction = getGameAction(keyCode);
		if ((Settings.layout == Layout.TOP_BOTTOM && gameAction == UP)
				|| (Settings.layout == Layout.RIGHT_LEFT && gameAction == RIGHT)
				|| (Settings.layout == Layout.LEFT_RIGHT && gameAction == LEFT)) {
			if (visiblePage > 0) {
				visiblePage--;
				repaint();
			}
		} else if ((Settings.layout == Layout.TOP_BOTTOM && gameAction == DOWN)
				|| (Settings.layout == Layout.RIGHT_LEFT && gameAction == LEFT)
				|| (Settings.layout == Layout.LEFT_RIGHT && gameAction == RIGHT)) {
			// While pagination runs, paging past the counted pages is allowed; paint shows the
			// placeholder until the callback reports that page ready.
			if (thread.isAlive() || visiblePage < chapter.countPages() - 1) {
				visiblePage++;
				repaint();
			}
		}
	}

	void open() {
		final AbstractBook book = Book.getBook();
		open(book, book.chapterNumber, book.pageNumber);
	}

	/**
	 * closed is cleared before the thread starts so the new pagination is not cancelled at once.
	 */
	void open(final AbstractBook book, final int chapterNumber,
			final int pageNumber) {
		this.book = book;
		this.chapterNumber = chapterNumber;
		visiblePage = pageNumber;
		instance = this;
		addCommands();
		closed = false;
		thread = new Thread(this);
		thread.start();
		BookMIDlet.setCurrent(this);
	}

	/**
	 * The placeholder covers both an undecoded chapter and a page not yet laid out. Every real
	 * paint also saves the position, except for search results.
	 */
	protected void paint(final Graphics g) {
		final Image img;
		if (chapter == null || visiblePage >= chapter.countPages()) {
			GraphicsUtil.setBgColor(g);
			g.fillRect(0, 0, getWidth(), getHeight());
			GraphicsUtil.setFontColor(g);
			g.setFont(Settings.getFont());
			g.drawString(book.chapterText + " " + (chapterNumber + 1), MARGIN,
					g.getFont().getBaselinePosition(), Graphics.BASELINE
							| Graphics.LEFT);
			g.drawString("открывается...", MARGIN, Settings.getLineHeight()
					+ g.getFont().getBaselinePosition(), Graphics.BASELINE
					| Graphics.LEFT);
			return;
		}
		if (!(parent instanceof FoundScreen)) {
			Book.getBook().pageNumber = visiblePage;
			Book.save();
		}
		img = getScreen();
		if (Settings.layout == Layout.TOP_BOTTOM) {
			g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			// img is in logical orientation, so RIGHT_LEFT rotates it by 90 degrees and LEFT_RIGHT
			// by 270.
			final int transform = (Settings.layout == Layout.RIGHT_LEFT ? Sprite.TRANS_ROT90
					: Sprite.TRANS_ROT270);
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform,
					0, 0, Graphics.TOP | Graphics.LEFT);
		}
		if (!thread.isAlive() && Settings.progress == Settings.PROGRESS_BAR) {
			GraphicsUtil.setFontColor(g);
			// Example: a logical height of 200 gives a maximum of 199; page 4 of 10 gives 199*4/10
			// = 79 by integer division.
			final int slidebarMaxLength = logicalHeight - 1;
			int slidebarLength = slidebarMaxLength * (visiblePage + 1)
					/ chapter.countPages();
			if (visiblePage == chapter.countPages() - 1) {
				slidebarLength = slidebarMaxLength;
			}
			if (Settings.layout == Layout.TOP_BOTTOM) {
				g
						.drawRect(logicalWidth - PROGRESS_BAR_SIZE, 0, 2,
								slidebarLength);
			} else if (Settings.layout == Layout.RIGHT_LEFT) {
				// For RIGHT_LEFT the bar ends at the far edge and grows back toward the start as
				// pages advance.
				g
						.drawRect(slidebarMaxLength - slidebarLength,
								logicalWidth - PROGRESS_BAR_SIZE,
								slidebarLength, 2);
			} else {
				g.drawRect(0, 0, slidebarLength, 2);
			}
		}
	}

	protected void removeCommands() {
		removeCommand(cmdBack);
		if (!(parent instanceof FoundScreen)
				&& chapterNumber != book.chapters.length - 1) {
			removeCommand(cmdNextChapter);
		}
	}

	/**
	 * Runs on the background thread. The visible page is clamped to the last page, e.g. when a
	 * stored page lies beyond this chapter's count.
	 */
	public void run() {
		chapter = book.getChapter(chapterNumber);
		chapter.calculatePages(linesOnPage, pageNumberWidth, maxLineWidth,
				maxHyphenLineWidth, callback);
		if (visiblePage >= chapter.countPages()) {
			visiblePage = chapter.countPages() - 1;
		}
		if (!closed) {
			repaint();
		}
	}

	static class ChapterCallback {

		boolean closed() {
			return AbstractChapterScreen.closed;
		}

		void ready(final int pageNumber) {
			if (pageNumber == visiblePage) {
				instance.repaint();
			}
		}
	}

}
