/*
 * Keeps the static catalog of books, the current book index and each book's reading position, and
 * decodes a book's text on demand. A book's resource file is a byte array in which each byte is an
 * index into the shared letters string. readFile loads it once, getChapter turns one chapter's
 * byte range into display text with italic positions, and getChapterToFind turns it into lowercase
 * search text. load and save persist every book's chapter and page plus the current index as one
 * record of 2n+1 bytes. books and letters must be set before any of these are called.
 */
package book;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

class AbstractBook {

	/**
	 * Default heading prefix; getChapter appends the 1-based chapter number to it.
	 */
	private static final String CHAPTER_TEXT = "Глава ";

	private static final String RECORD_STORE_NAME = "book";

	private static final char EMPTY_CHAR = '^'; // это не символ в книге

	static String TITLE;

	/**
	 * Shared by all books: byte values from a book file are used directly as indices into this
	 * string, so it must cover every value the files contain.
	 */
	protected static String letters;

	protected static AbstractBook[] books;

	/**
	 * Built lazily once and shared by all books, so it is derived from whatever letters holds at
	 * the first search.
	 */
	protected static String findLetters;

	/**
	 * Position of the current book in books; stored as the last byte of the saved record.
	 */
	protected static int index;

	/**
	 * Start offset in bytes of each chapter, in ascending order; the last chapter runs to the end
	 * of the file.
	 */
	protected int[] chapters;

	protected String fileName;

	/**
	 * Exact byte length of the resource; readFully throws if the file is shorter, leaving read
	 * false.
	 */
	protected int size;

	int chapterNumber = 0;

	protected String chapterText = CHAPTER_TEXT;

	int pageNumber = 0;

	/**
	 * Set only after a complete read, so a failed read is retried on the next readFile call.
	 */
	private boolean read;

	private byte[] bytes;

	String shortTitle;

	String title;

	protected AbstractBook(final String fileName, final String title,
			final String shortTitle) {
		this(fileName, title);
		this.shortTitle = shortTitle;
	}

	protected AbstractBook(final String fileName, final String title) {
		this.fileName = fileName;
		this.title = title;
	}

	protected AbstractBook() {
	}

	/**
	 * Opened and closed again within each load and save, never left open between them.
	 */
	private static RecordStore rs = null;

	private static void close() {
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static AbstractBook getBook() {
		return books[index];
	}

	/**
	 * Requires readFile to have filled bytes. A zero byte emits the heading, e.g. "Глава 3" and a
	 * newline for chapterNumber 2. An underscore toggles italic and is itself dropped. Every
	 * character written while italic is recorded by its offset in the output.
	 */
	Chapter getChapter(final int chapterNumber) {
		boolean italic = false;
		// Only the keys matter: the value is an empty string and the key set marks italic offsets.
		final Hashtable hashItalic = new Hashtable(); // Integer -> String
		final int startIndex = chapters[chapterNumber];
		final int endIndex = chapterNumber == chapters.length - 1 ? bytes.length
				: chapters[chapterNumber + 1];
		final StringBuffer sb = new StringBuffer();
		byte key;
		char ch;
		for (int i = startIndex; i < endIndex; i++) {
			key = bytes[i];
			ch = letters.charAt(key);
			if (key == 0) {
				sb.append(chapterText).append(chapterNumber + 1);
				key = bytes[i + 1];
				if (ch == '*') {
					sb.append(ch);
					i++;
				}
				sb.append('\n');
			} else if (ch == '_') {
				italic = !italic;
			} else {
				if (italic) {
					// sb.length() before the append is the offset this character will occupy.
					hashItalic.put(new Integer(sb.length()), "");
				}
				sb.append(ch);
			}
		}
		return new Chapter(sb.toString(), hashItalic);
	}

	Chapter getChapter() {
		return getChapter(chapterNumber);
	}

	/**
	 * Unlike getChapter, this loads the file itself. Characters listed in Find.noFindLetters are
	 * dropped rather than kept, and no heading is emitted, so offsets in the result do not line up
	 * with getChapter's text.
	 */
	String getChapterToFind(final int chapterNumber) {
		readFile();
		if (findLetters == null) { // буквы для поиска: цифры и знаки заменяются на EMPTY_CHAR
			final StringBuffer sb = new StringBuffer();
			char ch;
			for (int j = 0; j < letters.length(); j++) {
				ch = letters.charAt(j);
				if (Find.noFindLetters.indexOf(ch) < 0) {
					sb.append(ch);
				} else {
					sb.append(EMPTY_CHAR);
				}
			}
			findLetters = sb.toString().toLowerCase();
		}
		final int startIndex = chapters[chapterNumber];
		final int endIndex = chapterNumber == chapters.length - 1 ? bytes.length
				: chapters[chapterNumber + 1];
		final StringBuffer sb = new StringBuffer();
		char ch;
		for (int i = startIndex; i < endIndex; i++) {
			ch = findLetters.charAt(bytes[i]);
			if (ch != EMPTY_CHAR) {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	static int getIndex() {
		return index;
	}

	static String[] getTitles() {
		final String[] titles = new String[books.length];
		for (int i = 0; i < books.length; i++) {
			titles[i] = books[i].title;
		}
		return titles;
	}

	/**
	 * Only the first record is read. Its layout is chapter, page for each book in order, then the
	 * index, read unsigned as 0 to 255. For example, with two books, {3,1,0,0,1} puts book 0 at
	 * chapter 3 page 1, book 1 at chapter 0 page 0, and selects book 1. An empty store leaves the
	 * defaults, and errors are printed and swallowed.
	 */
	protected static void load() {
		try {
			rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			final RecordEnumeration records = rs.enumerateRecords(null, null,
					false);
			byte[] bytes = null;
			if (records.hasNextElement()) {
				bytes = records.nextRecord();
				int j = 0;
				for (int i = 0; i < books.length; i++) {
					books[i].chapterNumber = bytes[j++] & 0xff; // unsigned byte
					books[i].pageNumber = bytes[j++] & 0xff;
				}
				index = bytes[j] & 0xff;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	void readFile() {
		if (read) {
			return;
		}
		bytes = new byte[size];
		// The resource is located relative to the Book class under the name fileName + ".enc.txt".
		final InputStream is = new Book().getClass().getResourceAsStream(
				fileName + ".enc.txt");
		try {
			new DataInputStream(is).readFully(bytes);
			read = true;
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * The store is deleted and recreated so it holds just this one fresh record, which load reads
	 * as the first record. Each value keeps only its low 8 bits, so 256 would be stored as 0. The
	 * record is skipped when the store reports too little space.
	 */
	static void save() {
		try {
			RecordStore.deleteRecordStore(RECORD_STORE_NAME);
			rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			byte[] bytes = new byte[books.length * 2 + 1];
			int j = 0;
			for (int i = 0; i < books.length; i++) {
				bytes[j++] = (byte) books[i].chapterNumber;
				bytes[j++] = (byte) books[i].pageNumber;
			}
			bytes[j] = (byte) index;
			if (rs.getSizeAvailable() >= bytes.length) {
				rs.addRecord(bytes, 0, bytes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	static void setIndex(final int index) {
		AbstractBook.index = index;
	}

}
