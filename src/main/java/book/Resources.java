/*
 * Holds the user-visible labels for commands, screen titles and settings rows as shared string
 * constants.
 */
package book;

interface Resources {
	String BACK = "Назад",
			BG_COLOR = "Цвет фона",
			EXIT = "Выход",
			FIND = "Найти",
			FONT_COLOR = "Цвет шрифта",
			FONT_FACE = "Вид шрифта",
			FONT_SIZE = "Размер шрифта",
			FULL_SCREEN = "На весь экран",
			HOME = "Главная",
			INDICATOR = "Индикатор",
			LAYOUT = "Поворот экрана",
			PAGE_NUMBER = "Номер страницы",
			PROGRESS_BAR = "Полоса прогресса",
			SAVE = "Сохранить",
			SETTINGS = "Настройки",
			STOP = "Стоп";
}
