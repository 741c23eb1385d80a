package book;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Runs BookMIDlet in MicroEmulator with no window and works its screens as the
 * emulator does: their own commandAction and keyReleased, on the event thread.
 * The record stores are files in a folder of this JVM's own, so that they
 * outlive a start of the MIDlet.
 */
class Phone {

	private static final File HOME = new File("target/phone/" + System.nanoTime());

	static {
		System.setProperty("user.home", HOME.getAbsolutePath());
	}

	/** A first start: no record store kept from before. */
	static Displayable start() throws Exception {
		wipe(HOME);
		return restart();
	}

	private static void wipe(File f) {
		final File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			wipe(files[i]);
		f.delete();
	}

	/** A new start of the MIDlet over the record stores it kept. */
	static Displayable restart() throws Exception {
		BookMIDlet.instance = null;
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "book.BookMIDlet" });
		for (int i = 0; i < 100 && (BookMIDlet.instance == null || current() == null); i++)
			Thread.sleep(100);
		return settle();
	}

	static Displayable current() {
		return Display.getDisplay(BookMIDlet.instance).getCurrent();
	}

	/** Runs the action on the event thread and waits for the screen it shows; null once the MIDlet has ended. */
	static Displayable run(final Runnable action) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		final Display display = Display.getDisplay(BookMIDlet.instance);
		display.callSerially(new Runnable() {
			public void run() {
				action.run();
				if (BookMIDlet.instance == null)
					done.countDown();
				else
					display.callSerially(new Runnable() {
						public void run() {
							done.countDown();
						}
					});
			}
		});
		done.await(10, TimeUnit.SECONDS);
		return BookMIDlet.instance == null ? null : current();
	}

	static Displayable settle() throws InterruptedException {
		return run(new Runnable() {
			public void run() {
			}
		});
	}

	static Displayable select(final int index) throws Exception {
		final List list = (List) current();
		list.setSelectedIndex(index, true);
		return run(new Runnable() {
			public void run() {
				((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
			}
		});
	}

	/** Gives the current screen its command of that label, as the phone's soft key does. */
	static Displayable command(String label) throws Exception {
		final Displayable d = current();
		for (Object c : commands(d))
			if (((Command) c).getLabel().equals(label)) {
				final Command command = (Command) c;
				return run(new Runnable() {
					public void run() {
						((CommandListener) d).commandAction(command, d);
					}
				});
			}
		throw new AssertionError("no command " + label + " in " + labels(d));
	}

	static Vector labels(Displayable d) throws Exception {
		final Vector labels = new Vector();
		for (Object c : commands(d))
			labels.addElement(((Command) c).getLabel());
		return labels;
	}

	private static Vector commands(Displayable d) throws Exception {
		final Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector) m.invoke(d);
	}

	/** Presses and releases the key of that game action; gives the page saved as shown. */
	static int press(final AbstractChapterScreen screen, final int gameAction) throws Exception {
		run(new Runnable() {
			public void run() {
				screen.keyReleased(screen.getKeyCode(gameAction));
			}
		});
		settle();
		return Book.getBook().pageNumber;
	}

	private static Object field(Object o, String name) throws Exception {
		final Field f = AbstractChapterScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Waits until the chapter screen has laid its chapter out, and gives the chapter. */
	static Chapter laidOut(AbstractChapterScreen screen) throws Exception {
		for (int i = 0; i < 300 && ((Thread) field(screen, "thread")).isAlive(); i++)
			Thread.sleep(100);
		settle();
		return (Chapter) field(screen, "chapter");
	}

	/** Selects the item that opens a chapter, and waits until its pages are laid out. */
	static AbstractChapterScreen read(int index) throws Exception {
		final AbstractChapterScreen screen = (AbstractChapterScreen) select(index);
		laidOut(screen);
		return screen;
	}

	static byte[] record(String name) throws Exception {
		final RecordStore rs = RecordStore.openRecordStore(name, false);
		try {
			return rs.enumerateRecords(null, null, false).nextRecord();
		} finally {
			rs.closeRecordStore();
		}
	}
}
