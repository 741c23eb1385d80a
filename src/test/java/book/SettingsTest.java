/*
 * These tests cover the settings list of seven items. Each item opens a choice list that returns
 * to the settings list when an item is picked, or a color form with a gauge. Font face and size
 * take effect at once. Назад from the settings stores them in the "settings" record. A rotation
 * setting changes which keys turn pages on the chapter screen.
 */
package book;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void eachSettingIsChosenOnItsScreenAndNazadStoresThem() throws Exception {
		Phone.start();
		final List settings = (List) Phone.command(Resources.SETTINGS);
		assertEquals(7, settings.size());
		assertEquals("Поворот экрана", ((List) Phone.select(0)).getTitle());
		// Picking an item on a choice list leads back to the same settings List object.
		assertSame(settings, Phone.select(2));
		assertEquals("На весь экран", ((List) Phone.select(1)).getTitle());
		Phone.select(1);
		assertEquals("Индикатор", ((List) Phone.select(2)).getTitle());
		Phone.select(1);
		assertEquals("Вид шрифта", ((List) Phone.select(3)).getTitle());
		Phone.select(1);
		assertEquals("Размер шрифта", ((List) Phone.select(4)).getTitle());
		// Item 1 on the face list and item 2 on the size list give monospace large, as the asserts
		// show.
		Phone.select(2);
		assertEquals(Font.FACE_MONOSPACE, Settings.getFont().getFace());
		assertEquals(Font.SIZE_LARGE, Settings.getFont().getSize());

		final Form fontColor = (Form) Phone.select(5);
		((Gauge) fontColor.get(0)).setValue(200);
		assertSame(settings, Phone.command(Resources.SAVE));
		final int[] swatch = new int[1];
		settings.getImage(5).getRGB(swatch, 0, 1, 0, 0, 1, 1);
		assertEquals(0xC8C8C8, swatch[0] & 0xFFFFFF);
		final Form bgColor = (Form) Phone.select(6);
		((Gauge) bgColor.get(0)).setValue(10);
		assertSame(settings, Phone.command(Resources.BACK));

		assertTrue(Phone.command(Resources.BACK) instanceof SelectBookScreen);
		// Leaving the settings list with Назад writes the record, which is compared byte for byte.
		assertArrayEquals(new byte[] { 2, 1, 2, (byte) 200, (byte) 255, 1, 0 }, Phone.record("settings"));
	}

	@Test
	public void theChapterScreenTurnsPagesWithTheKeysOfItsLayout() throws Exception {
		Phone.start();
		Phone.select(0);
		Phone.command(Resources.SETTINGS);
		Phone.select(0);
		// Item 1 of the rotation list is chosen and Назад returns to the index of book 0.
		Phone.select(1);
		Phone.command(Resources.BACK);
		final AbstractChapterScreen screen = Phone.read(4);
		// With this rotation DOWN no longer turns the page; LEFT goes forward and RIGHT back.
		assertEquals(0, Phone.press(screen, Canvas.DOWN));
		assertEquals(1, Phone.press(screen, Canvas.LEFT));
		assertEquals(2, Phone.press(screen, Canvas.LEFT));
		assertEquals(1, Phone.press(screen, Canvas.RIGHT));
	}
}
