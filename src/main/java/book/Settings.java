/*
 * Keeps the reader's display settings in static fields, loads them from a record store once when
 * the class initializes, and derives fonts and line heights from them. The settings persist as one
 * 7-byte record that save writes in the same field order load reads; the store is opened and
 * closed within each call.
 */
package book;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

class Settings {
	final static int FONT_COLOR = 0,
			BG_COLOR = 1;
	final static int PROGRESS_BAR = 0,
			PAGE_NUMBER = 1;
    private static Font font,
            fontItalic,
            fontSmall;
    private static int lineHeight,
            lineSmallHeight;
    private static String RECORD_STORE_NAME = "settings";
    private static RecordStore recordStore;
    static int fontSizeIndex = 1,
			fontFaceIndex,
			layout = Layout.TOP_BOTTOM,
			progress = PROGRESS_BAR;
	// grey levels (0..255) of the font and the background
	static int[] colors = new int[2];
	static boolean fullScreen = true;

	static {
		// Black text on a white background are the defaults kept when no record exists; load runs
		// after them, and updateFont after load so the fonts reflect the stored indexes.
		colors[FONT_COLOR] = 0;
		colors[BG_COLOR] = 255;
		load();
		updateFont();
	}

    private static void close() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Font getFont() {
        return font;
    }

    static Font getFontItalic() {
        return fontItalic;
    }

    static Font getFontSmall() {
        return fontSmall;
    }

    static int getLineHeight() {
        return lineHeight;
    }

    static int getLineSmallHeight() {
        return lineSmallHeight;
    }

	private static void load() {
        try {
            recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
			if (recordEnumeration.hasNextElement()) {
				byte[] bytes = recordEnumeration.nextRecord();
				// Field order here must match save; the & 0xFF turns a stored byte back into
				// 0..255, so grey 255, saved as -1, reads back as 255.
				int i = 0;
				fontSizeIndex = bytes[i++] & 0xFF;
				fontFaceIndex = bytes[i++] & 0xFF;
				layout = bytes[i++] & 0xFF;
				for (int j = 0; j < colors.length; j++)
					colors[j] = bytes[i++] & 0xFF;
				progress = bytes[i++] & 0xFF;
				fullScreen = (bytes[i++] & 0xFF) == 1;
			}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

	static void save() {
        try {
            // Deleting and recreating the store leaves exactly one record, which load takes as the
            // first enumerated.
            recordStore.deleteRecordStore(RECORD_STORE_NAME);
            recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);

            byte[] bytes = new byte[7];
            int i = 0;

            bytes[i++] = (byte) fontSizeIndex;
            bytes[i++] = (byte) fontFaceIndex;
            bytes[i++] = (byte) layout;

            for (int j = 0; j < colors.length; j++)
                bytes[i++] = (byte) colors[j];

            bytes[i++] = (byte) progress;
            bytes[i++] = (byte) (fullScreen ? 1 : 0);
            // If space runs short no record is added, and the next load keeps the defaults.
            if (recordStore.getSizeAvailable() >= bytes.length)
				recordStore.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            close();
        }
    }

    static void updateFont() {
        int fontSize = FontSize.all[fontSizeIndex].size;
        int fontFace = FontFace.all[fontFaceIndex].face;
        font = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
        fontItalic = Font.getFont(fontFace, Font.STYLE_ITALIC, fontSize);
        fontSmall = Font.getFont(fontFace, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Lines fit the taller of the plain and italic fonts plus 4 pixels of spacing; the small
		// font ignores the size setting.
		lineHeight = Math.max(font.getHeight(), fontItalic.getHeight()) + 4;
		lineSmallHeight = fontSmall.getHeight();
    }
}
